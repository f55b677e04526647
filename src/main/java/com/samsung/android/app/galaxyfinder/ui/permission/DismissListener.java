/*
 * Click handler for the card's OK button. It hides the card, records through PermissionHelper that
 * the pre-grant step was passed, then hides the whole permission view.
 */
package com.samsung.android.app.galaxyfinder.ui.permission;

import android.view.View;

import com.samsung.android.app.galaxyfinder.util.PermissionHelper;

class DismissListener implements View.OnClickListener {
    final OEMPermissionView permissionView;
    final View view;

    DismissListener(OEMPermissionView permissionView, View view) {
        this.permissionView = permissionView;
        this.view = view;
    }

    @Override
    public void onClick(View view) {
        this.view.setVisibility(View.GONE);
        PermissionHelper.setPregrantPassed(permissionView.context);
        permissionView.setVisibility(View.GONE);
    }
}
