/*
 * Asks the activity for a type-2 refresh whenever any shared preference changes, whatever the key
 * and whatever preferences object is passed in.
 */
package com.samsung.android.app.galaxyfinder;

import android.content.SharedPreferences;

class ActivityRefreshListener implements android.content.SharedPreferences.OnSharedPreferenceChangeListener {
    final GalaxyFinderActivity activity;

    ActivityRefreshListener(GalaxyFinderActivity galaxyfinderactivity) {
        activity = galaxyfinderactivity;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedpreferences, String s) {
        activity.requestRefresh(2, false, true);
    }
}
