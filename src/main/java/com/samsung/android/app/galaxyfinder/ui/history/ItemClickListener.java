package com.samsung.android.app.galaxyfinder.ui.history;

import android.view.View;

/**
 * Interface definition for a callback to be invoked when an item in this
 * HistoryListView has been clicked.
 */
public interface ItemClickListener {
    /**
     * v is the tapped row group; its tag holds that row's keyword.
     */
    void onItemClick(View v);
}
