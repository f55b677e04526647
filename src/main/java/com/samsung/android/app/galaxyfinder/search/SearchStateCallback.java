/*
 * Callbacks for search progress: tags retrieved, per-tag result updates, completion.
 */
package com.samsung.android.app.galaxyfinder.search;

public interface SearchStateCallback {
    public void onSearchTagRetrieved();
    public void onSearchResultUpdated(Object results, String tag);
    public void onSearchCompleted();
}
