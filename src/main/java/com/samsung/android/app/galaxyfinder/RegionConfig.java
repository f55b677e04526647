/*
 * Reads the build product and country-code system properties once, when the interface is first
 * initialized, and exposes them as constants alongside the column names of a search-history row.
 */
package com.samsung.android.app.galaxyfinder;

import android.os.SystemProperties;

public interface RegionConfig {
    static final String PRODUCT                 = SystemProperties.get("ro.build.product");
    static final boolean IS_CHINA               = "China".equalsIgnoreCase(SystemProperties.get("ro.csc.country_code"));
    /**
     * All three flags are copies of IS_CHINA, so they always agree; the country check ignores
     * case, so "CHINA" also matches.
     */
    static final boolean USE_BAIDU              = IS_CHINA;
    static final boolean isChina                = IS_CHINA;
    static final boolean isChinaModel           = IS_CHINA;
    static final String[] SUGGESTION_COLUMNS    = new String[] {
            "_id",
            "type",
            "history_keyword",
            "added_date"
    };
}
