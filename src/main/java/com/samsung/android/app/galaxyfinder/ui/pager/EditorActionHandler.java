/*
 * Handles any editor action on the search field by submitting the query and hiding the keypad, but
 * only when text is present.
 */
package com.samsung.android.app.galaxyfinder.ui.pager;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.TextView;

class EditorActionHandler implements TextView.OnEditorActionListener {
    final CustomSearchView searchView;

    EditorActionHandler(CustomSearchView view) {
        searchView = view;
    }

    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (!TextUtils.isEmpty(searchView.mEditQuery.getText())) {
            searchView.onQuerySubmit();
            searchView.hideKeypad();
        }
        // Returns true even for empty text, so the action is always consumed.
        return true;
    }
}
