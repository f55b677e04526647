/*
 * Puts the keyboard away when the result list is touched while it is showing. When isUsaCountry()
 * holds it is only minimized; otherwise the whole search view is reset.
 */
package com.samsung.android.app.galaxyfinder.ui.pager;

import android.view.MotionEvent;
import android.view.View;

import com.samsung.android.app.galaxyfinder.FeatureConfig;

class ListTouchListener implements View.OnTouchListener {
    final SearchListLayout listLayout;

    ListTouchListener(SearchListLayout layout) {
        listLayout = layout;
    }

    public boolean onTouch(View v, MotionEvent event) {
        if (listLayout.customSearchView.isKeyboardShown()) {
            if (FeatureConfig.isUsaCountry()) {
                listLayout.customSearchView.minimizeKeyboard();
            } else {
                listLayout.resetSearchView();
            }
        }
        // Returning false leaves the touch to the view's normal handling.
        return false;
    }
}
