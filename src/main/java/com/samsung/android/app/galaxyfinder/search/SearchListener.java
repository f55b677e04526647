/*
 * Declares three callbacks: start, cancel, and query taking an object with a SearchQuery.
 */
package com.samsung.android.app.galaxyfinder.search;

public interface SearchListener {
    void cancel();

    void query(Object obj, SearchQuery searchQuery);

    void start();
}
