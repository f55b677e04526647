/*
 * Stand-in for the vendor framework's floating feature table, which android-all lacks. A device
 * reads these values from its firmware; here each feature is the Java system property of the
 * same name, and the caller's default (or false) when unset.
 */
package com.samsung.android.feature;

public class FloatingFeature {
    private static final FloatingFeature INSTANCE = new FloatingFeature();

    public static FloatingFeature getInstance() {
        return INSTANCE;
    }

    public boolean getEnableStatus(String tag) {
        return Boolean.parseBoolean(System.getProperty(tag));
    }

    public int getInteger(String tag, int defaultValue) {
        return Integer.getInteger(tag, defaultValue);
    }
}
