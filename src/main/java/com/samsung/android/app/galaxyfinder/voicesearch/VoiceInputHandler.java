/*
 * Routes numbered messages to the voice input screen on the thread whose looper the handler was
 * built with. It holds the screen only through a weak reference, so queued messages do not keep
 * the screen alive. Messages are dropped once the screen is gone or finishing.
 */
package com.samsung.android.app.galaxyfinder.voicesearch;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class VoiceInputHandler extends Handler {

    private final WeakReference activityRef;

    VoiceInputHandler(VoiceInputActivity activity) {
        activityRef = new WeakReference(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        VoiceInputActivity activity = (VoiceInputActivity) activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // Message 0 starts recognition, 1 refreshes RMS and then the volume meter, 2 refreshes
        // only the meter, 3 updates the sandglass, and 4 finishes recognition. Any other code is
        // ignored.
        switch (msg.what) {
            case 0:
                activity.startRecognition();
                break;

            case 1:
                activity.updateRms();
                // falls through: the volume level is updated as for message 2
            case 2:
                if (activity.volumeMeter != null) {
                    activity.volumeMeter.updateVolumeLevel();
                }
                break;

            case 3:
                activity.updateSandglassAnimation();
                break;

            case 4:
                activity.onRecognitionDone();
                break;
        }
    }

}
