/*
 * Alternates between two behaviours each time the pulse animation ends, using the static
 * forceScale flag. If the flag is clear when the animation ends, the listener sets it and calls
 * applyScale(1.0f, 200L). If the flag is set, the listener clears it without scaling.
 */
package com.samsung.android.app.galaxyfinder.voicesearch;

import android.animation.Animator;

class PulseAnimatorListener implements Animator.AnimatorListener {

    final VoiceInputActivity activity;

    PulseAnimatorListener(VoiceInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Start, cancel and repeat leave the flag untouched, so only ends flip it. As a result,
        // applyScale runs on at most every other end.
        if (VoiceInputActivity.forceScale == false) {
            VoiceInputActivity.forceScale = true;
            VoiceInputActivity.applyScale(1.0f, 200L);
        } else {
            VoiceInputActivity.forceScale = false;
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
