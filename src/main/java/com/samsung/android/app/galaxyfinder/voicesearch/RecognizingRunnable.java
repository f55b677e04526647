/*
 * Posted task that switches the voice input screen to the RECOGNIZING state when it runs.
 */
package com.samsung.android.app.galaxyfinder.voicesearch;

class RecognizingRunnable implements Runnable {

    final VoiceInputActivity activity;

    RecognizingRunnable(VoiceInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.setState(VoiceState.RECOGNIZING);
    }
}
