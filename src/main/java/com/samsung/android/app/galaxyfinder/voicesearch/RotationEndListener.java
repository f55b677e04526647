/*
 * Once the mic rotation animation ends, this listener sets the static sandglassDrawable to null.
 * Its other callbacks do nothing.
 */
package com.samsung.android.app.galaxyfinder.voicesearch;

import android.animation.Animator;

class RotationEndListener implements Animator.AnimatorListener {

    final RotateAnimationHelper owner;

    RotationEndListener(RotateAnimationHelper owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        VoiceInputActivity.sandglassDrawable = null;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
