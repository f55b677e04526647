package com.samsung.android.app.galaxyfinder.search.engine;

import android.net.Uri;

/**
 * One provider query that QueryHandler holds until runPending starts it.
 */
class QueryRequest {
    QueryHandler handler;
    Uri uri;
    String[] projection;
    String selection;
    String[] selectionArgs;
    String sortOrder;
    Object cookie;

    QueryRequest(QueryHandler handler) {
        this.handler = handler;
    }
}
