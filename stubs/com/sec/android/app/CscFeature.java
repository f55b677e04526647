/*
 * Stand-in for the vendor framework's CSC (country/carrier) feature table, which android-all
 * lacks. A device reads these values from its firmware; here each feature is the Java system
 * property of the same name (e.g. -DCscFeature_Common_DisableGoogle=true), empty or false when
 * unset.
 */
package com.sec.android.app;

public class CscFeature {
    private static final CscFeature INSTANCE = new CscFeature();

    public static CscFeature getInstance() {
        return INSTANCE;
    }

    public String getString(String tag) {
        return System.getProperty(tag, "");
    }

    public boolean getEnableStatus(String tag) {
        return Boolean.parseBoolean(getString(tag));
    }
}
