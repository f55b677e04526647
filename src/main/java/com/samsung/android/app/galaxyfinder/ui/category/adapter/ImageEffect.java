/*
 * Post-processing choices an ImageRequest carries; NONE is the default.
 */
package com.samsung.android.app.galaxyfinder.ui.category.adapter;

public enum ImageEffect {
    NONE,
    SHADOW,
    CROP_TOP;
}
