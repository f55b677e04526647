/*
 * Forwards a click to the activity's shared data popup checkbox through performClick. The
 * checkbox's own click sound is switched off first, so only one sound plays.
 */
package com.samsung.android.app.galaxyfinder;

import android.view.View;

class ClearButtonClickListener implements View.OnClickListener {
    final GalaxyFinderActivity activity;

    ClearButtonClickListener(GalaxyFinderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        GalaxyFinderActivity.dataPopupCheckBox.setSoundEffectsEnabled(false);
        GalaxyFinderActivity.dataPopupCheckBox.performClick();
    }
}
