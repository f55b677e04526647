/*
 * Hides the activity's action bar when the attached view is clicked, but only if the bar exists
 * and is showing, and then tells the search controller that the bar was hidden.
 */
package com.samsung.android.app.galaxyfinder;

import android.view.View;

class ActionBarAutoHideClickListener implements android.view.View.OnClickListener {
    final GalaxyFinderActivity activity;

    ActionBarAutoHideClickListener(GalaxyFinderActivity galaxyfinderactivity) {
        this.activity = galaxyfinderactivity;
    }

    @Override
    public void onClick(View view) {
        if (activity.getActionBar() != null && activity.getActionBar().isShowing()) {
            activity.getActionBar().hide();
            activity.searchController.onActionBarHidden();
        }
    }
}
