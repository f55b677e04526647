/*
 * Hides the activity's action bar when the attached view gains focus. Losing focus does nothing.
 */
package com.samsung.android.app.galaxyfinder;

import android.view.View;

class ActionBarAutoHideFocusListener implements android.view.View.OnFocusChangeListener {
    final GalaxyFinderActivity activity;

    ActionBarAutoHideFocusListener(GalaxyFinderActivity galaxyfinderactivity) {
        this.activity = galaxyfinderactivity;
    }

    @Override
    public void onFocusChange(View view, boolean flag) {
        // The search controller is notified only when a visible bar was actually hidden, so
        // further focus events while it is hidden cause no second notification.
        if (flag && activity.getActionBar() != null && activity.getActionBar().isShowing()) {
            activity.getActionBar().hide();
            activity.searchController.onActionBarHidden();
        }
    }
}
