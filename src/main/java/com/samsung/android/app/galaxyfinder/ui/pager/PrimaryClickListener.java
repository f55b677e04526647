/*
 * Reports any click, whichever view it came from, as onPanelShown to the search view's
 * customActionListener, which must already be set.
 */
package com.samsung.android.app.galaxyfinder.ui.pager;

import android.view.View;

class PrimaryClickListener implements View.OnClickListener {
    final CustomSearchView searchView;

    PrimaryClickListener(CustomSearchView view) {
        searchView = view;
    }

    public void onClick(View v) {
        searchView.customActionListener.onPanelShown();
    }
}
