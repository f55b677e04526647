package com.samsung.android.app.galaxyfinder.ui.history.adapter;

import android.view.View;

import com.samsung.android.app.galaxyfinder.history.HistoryManager;

/**
 * The delete icon of a history row: removes the keyword that bindView put on the icon as its tag.
 */
class DeleteClickListener implements View.OnClickListener {
    final HistoryAdapter adapter;

    DeleteClickListener(HistoryAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        HistoryManager.getInstance().deleteKeyword((String) v.getTag());
    }
}
