/*
 * Forwards search listener events (a query with its payload, search start and search cancel)
 * straight to the activity's searchController. That controller must already be set, because it is
 * not null-checked here.
 */
package com.samsung.android.app.galaxyfinder;

import com.samsung.android.app.galaxyfinder.search.SearchListener;
import com.samsung.android.app.galaxyfinder.search.SearchQuery;

class ActivityCallbacks implements SearchListener {
    final GalaxyFinderActivity activity;

    ActivityCallbacks(GalaxyFinderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void query(Object obj, SearchQuery searchQuery) {
        activity.searchController.onQuery(obj, searchQuery);
    }

    @Override
    public void start() {
        activity.searchController.onSearchStarted();
    }

    @Override
    public void cancel() {
        activity.searchController.onSearchCanceled();
    }
}
