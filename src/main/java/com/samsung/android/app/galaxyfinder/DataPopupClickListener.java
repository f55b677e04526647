/*
 * Handles the confirm button of the data usage notice. When the shared checkbox is ticked, it
 * records a setting for the current connection type, then it starts the voice search components.
 */
package com.samsung.android.app.galaxyfinder;

import android.content.DialogInterface;
import android.util.secutil.Log;

import com.samsung.android.app.galaxyfinder.voicesearch.NuanceVoiceSettings;
import com.samsung.android.app.galaxyfinder.voicesearch.SpeechKitWrapper;

class DataPopupClickListener implements DialogInterface.OnClickListener {
    final GalaxyFinderActivity activity;

    DataPopupClickListener(GalaxyFinderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Mobile data takes precedence over Wi-Fi. When neither is connected, nothing is stored.
        if (GalaxyFinderActivity.dataPopupCheckBox.isChecked()) {
            if (NuanceVoiceSettings.isMobileConnected(activity)) {
                NuanceVoiceSettings.putIntSetting(activity, "show_data_info", 1);
            } else if (NuanceVoiceSettings.isWifiConnected(activity)) {
                NuanceVoiceSettings.putIntSetting(activity, "show_wifi_info", 1);
            }
        }

        if (GalaxyFinderActivity.isDebug) {
            Log.secI(GalaxyFinderActivity.TAG, "init - data popup ok");
        }

        // Both initializations run whether or not the box was ticked, and both use the application
        // context rather than the activity.
        NuanceVoiceSettings.initAppContext(activity.getApplicationContext());
        SpeechKitWrapper.initialize(activity.getApplicationContext());
    }
}
