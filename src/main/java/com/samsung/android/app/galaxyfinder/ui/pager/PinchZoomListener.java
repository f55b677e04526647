/*
 * Turns a pinch on a SearchScrollView into at most one onPinchEvent per gesture. onScaleBegin arms
 * the view's mPinchable flag and clears the recorded scale, onScale compares the first two
 * differing scale factors, and onScaleEnd disarms the flag.
 */
package com.samsung.android.app.galaxyfinder.ui.pager;

import android.util.secutil.Log;
import android.view.ScaleGestureDetector;

import com.samsung.android.app.galaxyfinder.util.FinderUtils;

class PinchZoomListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    private float previousScale;
    private float currentScale;
    final SearchScrollView scrollView;
    /**
     * Minimum change between the two sampled scale factors for a pinch to count.
     */
    final float scaleThreshold = 0.005f;

    PinchZoomListener(SearchScrollView view) {
        scrollView = view;
    }

    public boolean onScale(ScaleGestureDetector detector) {
        if (scrollView.mPinchable && detector.getScaleFactor() != previousScale) {
            // A zero previousScale marks the first sample since onScaleBegin, so that sample is
            // only recorded.
            if (previousScale == ((float) 0)) {
                previousScale = detector.getScaleFactor();
            } else {
                currentScale = detector.getScaleFactor();
                if (FinderUtils.isActive()) {
                    Log.secI(SearchScrollView.TAG, "Scale pre: " + previousScale + "  Cur: " + currentScale);
                }
                // Example: factors of 0.98 then 0.96 differ by 0.02, which passes the threshold.
                // Because the scale is below 1 and shrinking, a vertical span change above 30 px
                // reports onPinchEvent(true). A current factor above 1 reports false instead.
                if (Math.abs(previousScale - currentScale) > scaleThreshold) {
                    if (currentScale > 1.0f) {
                        if (scrollView.mTouchEventListener != null) {
                            scrollView.mTouchEventListener.onPinchEvent(false, (int) detector.getFocusY());
                        }
                    } else if (previousScale < 1.0f && previousScale > currentScale && Math.abs(detector.getCurrentSpanY() - detector.getPreviousSpanY()) > 30.0f && scrollView.mTouchEventListener != null) {
                        scrollView.mTouchEventListener.onPinchEvent(true, (int) detector.getFocusY());
                    }
                }
                // The flag is cleared after the second sample whatever was reported, so the rest
                // of the gesture is ignored.
                scrollView.mPinchable = false;
            }
        }
        return true;
    }

    public boolean onScaleBegin(ScaleGestureDetector detector) {
        super.onScaleBegin(detector);
        scrollView.mPinchable = true;
        previousScale = 0.0f;
        return true;
    }

    public void onScaleEnd(ScaleGestureDetector detector) {
        super.onScaleEnd(detector);
        scrollView.mPinchable = false;
    }
}
