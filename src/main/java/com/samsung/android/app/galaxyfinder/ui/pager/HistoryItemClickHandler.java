/*
 * Turns a click on a history item whose tag is a String into a new query. The search view is reset
 * first, then the tag text is applied with the true flag; clicks with any other tag are ignored.
 */
package com.samsung.android.app.galaxyfinder.ui.pager;

import android.view.View;

import com.samsung.android.app.galaxyfinder.ui.history.ItemClickListener;

class HistoryItemClickHandler implements ItemClickListener {
    final SearchListLayout listLayout;

    HistoryItemClickHandler(SearchListLayout layout) {
        listLayout = layout;
    }

    public void onItemClick(View v) {
        if (v.getTag() instanceof String) {
            listLayout.resetSearchView();
            listLayout.applyQueryText((String) v.getTag(), true);
        }
    }
}
