/*
 * Callbacks that test a query string, report query and state changes, and toggle searching.
 */
package com.samsung.android.app.galaxyfinder.ui.pager;

public interface QueryChangeListener {
    boolean canSearch(String str);

    boolean isSavedQuery(String str);

    void onQueryChanged(String str);

    void onStateChanged(String str);

    void setSearchEnabled(boolean z);
}
