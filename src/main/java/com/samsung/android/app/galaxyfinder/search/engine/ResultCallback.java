/*
 * Receives one search result object for a given SearchQuery.
 */
package com.samsung.android.app.galaxyfinder.search.engine;

import com.samsung.android.app.galaxyfinder.search.SearchQuery;

public interface ResultCallback {
    void onResult(SearchQuery searchQuery, Object obj);
}
