/*
 * Stand-in for the vendor's SineInOut33 interpolator: a sine ease-in-out curve, as the
 * platform's PathInterpolator draws it.
 */
package android.view.animation.interpolator;

import android.view.animation.PathInterpolator;

public class SineInOut33 extends PathInterpolator {
    public SineInOut33() {
        super(0.33f, 0f, 0.67f, 1f);
    }
}
