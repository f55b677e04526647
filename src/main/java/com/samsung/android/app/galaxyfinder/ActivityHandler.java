/*
 * Turns messages posted to the activity's handler into searchController mode switches, a category
 * preference reload or window-closed handling. Mode messages are dropped while the controller is
 * null. A deferred, non-animated switch re-posts itself until the controller reports ready.
 */
package com.samsung.android.app.galaxyfinder;

import android.os.Handler;
import android.os.Message;

import com.samsung.android.app.galaxyfinder.util.CategoryPreferences;

/**
 * what 0 switches mode once the controller is ready, 1 switches at once, 2 reloads
 * the category preferences, and 3 handles the window closing unless arg1 is 1. For 0 and 1, arg1 is the
 * mode and a nonzero arg2 means animate.
 */
class ActivityHandler extends Handler {
    final GalaxyFinderActivity activity;

    ActivityHandler(GalaxyFinderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        switch(message.what) {
            case 0:
                if (activity.searchController != null) {
                    boolean animation = message.arg2 != 0;
                    // A copy is posted because the looper recycles the original once this call
                    // returns. The retry repeats every 1200 ms, with no limit, for as long as the
                    // controller is not ready. Animated requests skip this readiness check.
                    if (!animation && !activity.searchController.isReady()) {
                        message = obtainMessage(message.what, message.arg1, message.arg2);
                        activity.handler.sendMessageDelayed(message, 1200L);
                    } else {
                        // Clearing modeChangePending records that the queued switch has now been
                        // applied.
                        activity.modeChangePending = false;
                        animation = message.arg2 != 0;
                        activity.searchController.switchMode(message.arg1, animation);
                    }
                }
                break;
            case 1:
                if (activity.searchController != null) {
                    boolean animation1 = message.arg2 != 0;
                    activity.searchController.switchMode(message.arg1, animation1);
                }
                return;
            case 2:
                new CategoryPreferences().init();
                return;
            case 3:
                boolean winStatus = message.arg1 == 1;
                if(!winStatus) {
                    if(activity.searchController != null) {
                        activity.searchController.onWindowClosed();
                    }
                    activity.handleWindowClosed();
                }
                return;
            default:
                super.handleMessage(message);
                break;
        }
    }
}
