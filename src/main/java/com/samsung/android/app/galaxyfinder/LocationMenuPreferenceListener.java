/*
 * Reacts to a changed preference by reading it as a boolean. When the value is true, it shows the
 * location search menu item, marks the pregrant check as passed, refreshes the search controller's
 * location without forcing it, and passes 0 to the activity's access$500.
 */
package com.samsung.android.app.galaxyfinder;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.MenuItem;

import com.samsung.android.app.galaxyfinder.util.PermissionHelper;

class LocationMenuPreferenceListener implements android.content.SharedPreferences.OnSharedPreferenceChangeListener {
    final GalaxyFinderActivity activity;

    LocationMenuPreferenceListener(GalaxyFinderActivity galaxyfinderactivity) {
        this.activity = galaxyfinderactivity;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedpreferences, String s) {
        if (sharedpreferences != null && !TextUtils.isEmpty(s)) {
            // Any changed key is read with a default of false, and a false value leaves the menu
            // item unchanged.
            boolean flag1 = sharedpreferences.getBoolean(s, false);
            // The activity's options menu is used directly, so it must already exist when a
            // preference changes.
            MenuItem menuitem = activity.optionsMenu.findItem(R.id.menu_search_location);
            if (flag1) {
                menuitem.setVisible(true);
                PermissionHelper.setPregrantPassed(activity.getApplicationContext());
                if (activity.searchController != null) {
                    activity.searchController.refreshLocation(false);
                }
                GalaxyFinderActivity.access$500(activity, 0L);
            }
        }
    }
}
