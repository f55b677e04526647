/*
 * Dialog button listener that opens the app's system settings screen for the activity captured
 * when it was constructed.
 */
package com.samsung.android.app.galaxyfinder.util;

import android.app.Activity;
import android.content.DialogInterface;

final class SettingsClickListener implements DialogInterface.OnClickListener {
    final Activity activity;

    SettingsClickListener(Activity act) {
        activity = act;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PermissionHelper.openAppSettings(activity);
    }
}
