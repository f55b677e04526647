/*
 * Dialog button listener that finishes the activity whichever button is pressed, since the button
 * index is never checked.
 */
package com.samsung.android.app.galaxyfinder;

import android.content.DialogInterface;

class FinishOnClickListener implements DialogInterface.OnClickListener {
    final GalaxyFinderActivity activity;

    FinishOnClickListener(GalaxyFinderActivity galaxyfinderactivity) {
        this.activity = galaxyfinderactivity;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        activity.finish();
    }
}
