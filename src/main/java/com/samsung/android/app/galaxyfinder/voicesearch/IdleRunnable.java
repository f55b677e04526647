/*
 * Posted task that switches the voice input screen to the IDLE state when it runs.
 */
package com.samsung.android.app.galaxyfinder.voicesearch;

class IdleRunnable implements Runnable {

    final VoiceInputActivity activity;

    IdleRunnable(VoiceInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.setState(VoiceState.IDLE);
    }
}
