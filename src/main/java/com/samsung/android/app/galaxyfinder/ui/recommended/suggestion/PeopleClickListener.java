/*
 * Handler for the Allow button on the suggested-people notice. It flags on the activity that
 * permissions were requested, then asks for contact permissions with request code 1. The loader's
 * context must be a GalaxyFinderActivity, or the casts fail.
 */
package com.samsung.android.app.galaxyfinder.ui.recommended.suggestion;

import android.view.View;

import com.samsung.android.app.galaxyfinder.GalaxyFinderActivity;
import com.samsung.android.app.galaxyfinder.util.PermissionHelper;

class PeopleClickListener implements View.OnClickListener {
    final SuggestionLoader loader;

    PeopleClickListener(SuggestionLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onClick(View view) {
        ((GalaxyFinderActivity) loader.context).setPermissionRequested(true);
        PermissionHelper.requestPermissions(loader.context, (GalaxyFinderActivity) loader.context, PermissionHelper.CONTACT_PERMISSIONS, 1);
    }
}
