/*
 * Posted task that shows a final message. It switches the screen to IDLE first, then puts the
 * given text in the message view and makes the retry button and bottom divider visible.
 */
package com.samsung.android.app.galaxyfinder.voicesearch;

import android.view.View;

class ShowResultRunnable implements Runnable {

    final VoiceInputActivity activity;
    final String text;

    ShowResultRunnable(VoiceInputActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void run() {
        activity.setState(VoiceState.IDLE);
        activity.messageView.setText(text);
        activity.retryButton.setVisibility(View.VISIBLE);
        activity.dividerBottom.setVisibility(View.VISIBLE);
    }
}
