/*
 * Exposes device feature flags. The query parser version is read once at class load, and survey
 * mode stays false until init2 runs. The Google and country checks query the platform on every
 * call.
 */
package com.samsung.android.app.galaxyfinder;

import android.os.SystemProperties;
import android.util.Log;

import com.samsung.android.feature.FloatingFeature;
import com.sec.android.app.CscFeature;

public class FeatureConfig {
    public static final int queryParserVersion;
    private static boolean surveyMode;

    static {
        FeatureConfig.surveyMode = false;
        // Defaults to 1 when the floating feature is not defined.
        queryParserVersion = FloatingFeature.getInstance().getInteger("SEC_FLOATING_FEATURE_SFINDER_CONFIG_QUERY_PARSER_VERSION", 1);
    }

    public static void init2() {
        loadSurveyMode();
    }

    private static void loadSurveyMode() {
        FeatureConfig.surveyMode = FloatingFeature.getInstance().getEnableStatus("SEC_FLOATING_FEATURE_CONTEXTSERVICE_ENABLE_SURVEY_MODE");
        Log.i("FeatureConfig", "init() SurveyMode[" + FeatureConfig.surveyMode + "]");
    }

    public static boolean isSurveyMode() {
        return FeatureConfig.surveyMode;
    }
    
    public static boolean isGoogleDisabled() {
        return CscFeature.getInstance().getEnableStatus("CscFeature_Common_DisableGoogle");
    }
    public static boolean isUsaCountry() {
         // An unset property yields an empty string, so the check returns false.
         String countryCode = SystemProperties.get("ro.csc.country_code");
        return "USA".equalsIgnoreCase(countryCode);
    }
    
}
