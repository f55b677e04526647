/*
 * Posted task that switches the voice input screen to the LISTENING state when it runs.
 */
package com.samsung.android.app.galaxyfinder.voicesearch;

class ListeningRunnable implements Runnable {

    final VoiceInputActivity activity;

    ListeningRunnable(VoiceInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.setState(VoiceState.LISTENING);
    }
}
