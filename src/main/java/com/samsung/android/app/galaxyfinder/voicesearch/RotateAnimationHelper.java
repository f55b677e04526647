/*
 * A frame animation that hands over to a view rotation when it ends. The recognizing image is
 * reset to 0 degrees, then rotated to 180 degrees after a 300 ms delay over 500 ms. A
 * RotationEndListener clears the shared sandglass drawable once that rotation ends.
 */
package com.samsung.android.app.galaxyfinder.voicesearch;

import android.graphics.drawable.AnimationDrawable;

class RotateAnimationHelper extends FrameAnimationDrawable {

    final VoiceInputActivity activity;

    RotateAnimationHelper(VoiceInputActivity activity, AnimationDrawable ad) {
        super(ad);
        this.activity = activity;
    }

    @Override
    void onAnimationEnd() {
        activity.recognizingImage.setRotation(0f);
        // The new animator replaces whatever the static micRotateAnimator held before.
        VoiceInputActivity.micRotateAnimator = activity.recognizingImage.animate();
        VoiceInputActivity.micRotateAnimator.setListener(new RotationEndListener(this));
        VoiceInputActivity.micRotateAnimator.setStartDelay(300).rotation(180f).setDuration(500)
                .start();
    }
}
