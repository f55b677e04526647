/*
 * Callback asking the listener to refresh.
 */
package com.samsung.android.app.galaxyfinder.ui.pager;

public interface RefreshListener {
    void onRefresh();
}
