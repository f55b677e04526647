/*
 * Ease-out curve sin(πx/2) that rises fast at the start and flattens as it reaches 1.
 */
package com.samsung.android.app.galaxyfinder.voicesearch;

import android.view.animation.Interpolator;

public class SineInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        // Example values: 0 gives 0, 0.5 gives about 0.707, and 1 gives 1.
        return 1 * (float) Math.sin(3.1415927F * (input / 1) * 0.5F) + 0;
    }
}
