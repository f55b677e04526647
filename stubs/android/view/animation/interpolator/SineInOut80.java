/*
 * Stand-in for the vendor's SineInOut80 interpolator: a sine ease-in-out curve, as the
 * platform's PathInterpolator draws it.
 */
package android.view.animation.interpolator;

import android.view.animation.PathInterpolator;

public class SineInOut80 extends PathInterpolator {
    public SineInOut80() {
        super(0.33f, 0f, 0.2f, 1f);
    }
}
