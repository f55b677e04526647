/*
 * Rotation states; setRotation maps 0, 90, 180, 270 and 360 onto these.
 */
package com.samsung.android.app.galaxyfinder.ui.category.adapter;

public enum Orientation {
    ORIENTATION_0,
    ORIENTATION_90,
    ORIENTATION_180,
    ORIENTATION_270,
    ORIENTATION_ADJUST;
}
