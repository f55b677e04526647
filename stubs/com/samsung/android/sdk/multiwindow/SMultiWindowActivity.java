/*
 * Stand-in for the vendor multi-window SDK's per-activity object. The window state it reports is
 * the platform's own multi-window mode of the activity.
 */
package com.samsung.android.sdk.multiwindow;

import android.app.Activity;

public class SMultiWindowActivity {
    private final Activity mActivity;

    public SMultiWindowActivity(Activity activity) {
        mActivity = activity;
    }

    public boolean isMultiWindow() {
        return mActivity.isInMultiWindowMode();
    }

    public boolean isNormalWindow() {
        return !isMultiWindow();
    }
}
