/*
 * Handles taps on the permission card's allow button by requesting the storage permissions through
 * PermissionHelper with request code 3.
 */
package com.samsung.android.app.galaxyfinder.ui.category;

import android.view.View;

import com.samsung.android.app.galaxyfinder.GalaxyFinderActivity;
import com.samsung.android.app.galaxyfinder.util.PermissionHelper;

class PermissionAllowClickListener implements View.OnClickListener {

    final PermissionCategoryView permissionCard;

    PermissionAllowClickListener(final PermissionCategoryView permissionCard) {
        this.permissionCard = permissionCard;
    }

    @Override
    public void onClick(View view) {
        // The card's context is cast to GalaxyFinderActivity, so the card must be inflated in that
        // activity or the tap throws ClassCastException.
        PermissionHelper.requestPermissions(permissionCard.getContext(),
                (GalaxyFinderActivity) permissionCard.getContext(),
                PermissionHelper.STORAGE_PERMISSIONS,
                3);
    }
}
