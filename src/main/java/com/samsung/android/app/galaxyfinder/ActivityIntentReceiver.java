/*
 * Forwards each broadcast intent to the activity through sendRequest with request code 2.
 */
package com.samsung.android.app.galaxyfinder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ActivityIntentReceiver extends BroadcastReceiver {
    final GalaxyFinderActivity activity;

    ActivityIntentReceiver(GalaxyFinderActivity galaxyfinderactivity1) {
        activity = galaxyfinderactivity1;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent is dropped rather than forwarded.
        if (intent != null) {
            activity.sendRequest(2, intent);
        }
    }
}
