/*
 * Shared constants: a fixed table of integer pairs, the tag and predefined category enums, and a
 * flag read once from the system property ro.csc.country_code.
 */
package com.samsung.android.app.galaxyfinder;

import android.os.SystemProperties;

public interface Constants {
	public static final int[][] TAGCLOUD_DISPLAY_PRINCIPLE = {
        { 0, 3 },
        { 3, 3 },
        { 30, 3 },
        { 11, 3 },
        { 300, 3 },
        { 201, 3 },
        { 210, 3 },
        { 311, 5 },
        { 3000, 3 },
        { 2001, 3 },
        { 2010, 3 },
        { 3011, 5 },
        { 2100, 3 },
        { 3101, 5 },
        { 3110, 5 },
        { 2111, 5 },
    };
    
    public enum TagType {
        LOCATION,
        PEOPLE,
        WEATHER,
        USERDEF,
    };
    
    enum PreDefinedCategory {
        CATEGORY_COMMUNICATION,
        CATEGORY_NOTES,
        CATEGORY_HELP,
        CATEGORY_IMAGES,
        CATEGORY_PERSONAL,
        CATEGORY_MUSIC,
        CATEGORY_VIDEOS,
        CATEGORY_HANDWRITING,
        CATEGORY_INVALID,
    }

    /**
     * Computed once when the interface is initialised. It is true only when the property equals
     * China, ignoring case.
     */
    public static final boolean C_CHINA = "China".equalsIgnoreCase(SystemProperties.get("ro.csc.country_code"));
}
