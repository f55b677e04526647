package com.samsung.android.app.galaxyfinder.ui.history;

import android.database.DataSetObserver;

/**
 * A class that observes the data set within the adapter.
 */
class HistoryDataObserver extends DataSetObserver {
    final HistoryListView listView;

    HistoryDataObserver(HistoryListView listView) {
        super();
        this.listView = listView;
    }

    @Override
    public void onChanged() {
        super.onChanged();
        // Any data set change rebuilds every row of the list view.
        listView.populateItems();
    }
}
