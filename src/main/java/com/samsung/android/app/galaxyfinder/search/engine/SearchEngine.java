/*
 * Base for search engines: holds the application context, the result callback and the current
 * query, and declares the prepare2, start and cancel steps that subclasses implement. Subclasses
 * store the query in prepare2 and report results through the listener.
 */
package com.samsung.android.app.galaxyfinder.search.engine;

import android.content.Context;

import com.samsung.android.app.galaxyfinder.GalaxyFinderApplication;
import com.samsung.android.app.galaxyfinder.search.SearchQuery;

public abstract class SearchEngine {
    public final String TAG = "SearchEngine";
    public Context context = null;
    public ResultCallback listener = null;
    public SearchQuery request = null;

    public SearchEngine() {
        this.context = GalaxyFinderApplication.getInstance().getApplicationContext();
    }

    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }

    public abstract void cancel();

    public abstract int prepare2(SearchQuery searchQuery);

    public abstract void start();
}
