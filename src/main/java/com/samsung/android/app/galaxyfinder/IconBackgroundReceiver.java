package com.samsung.android.app.galaxyfinder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class IconBackgroundReceiver extends BroadcastReceiver {
    
    /**
     * For icon background change receiver
     * @param context application context 
     * @param intent broadcast intent
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // handle event
        Log.d(GalaxyFinderCategoryActivity.TAG, "IconBackgroundChangeReceiver" + intent.getAction());
        // Only sets a static flag; the category screen reloads its icons on its next resume.
        if ("com.samsung.settings.ICON_BACKGROUNDS_CHANGED".equals(intent.getAction())) {
            GalaxyFinderCategoryActivity.iconBackgroundChanged = true;
        }
    }
}
