/*
 * Collects provider queries and fires them together through AsyncQueryHandler, reporting each
 * result to its ProviderSearchEngine. enqueue only records a request; runPending starts them all
 * and clears the list. onQueryComplete, called once per query, builds a parser from the cursor,
 * numbers it and adds its item count to the request's result count. It then passes the parser to
 * the engine's listener and closes the cursor. The engine's lastQueryTime is shared with it for
 * timing logs.
 */
package com.samsung.android.app.galaxyfinder.search.engine;

import android.app.SearchableInfo;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.util.secutil.Log;

import com.samsung.android.app.galaxyfinder.suggest.item.SuggestCursorParser;

import java.util.ArrayList;

public class QueryHandler extends AsyncQueryHandler {
    final ProviderSearchEngine engine;
    private ArrayList pending = new ArrayList();
    /**
     * One key for all pending requests; completed results are titled with whatever value it holds
     * when they arrive.
     */
    private String query = null;

    public QueryHandler(ProviderSearchEngine engine, ContentResolver cr) {
        super(cr);
        this.engine = engine;
    }

    public void setQuery(String text) {
        this.query = text;
    }

    /**
     * The token argument is not stored; runPending always starts queries with token 0.
     */
    public void enqueue(int token, Object cookie, Uri uri, String[] projection, String selection, String[] selectionArgs, String orderBy) {
        QueryRequest request = new QueryRequest(this);
        request.handler = this;
        request.uri = uri;
        request.projection = projection;
        request.selection = selection;
        request.selectionArgs = selectionArgs;
        request.sortOrder = orderBy;
        request.cookie = cookie;
        this.pending.add(request);
    }

    public void runPending() {
        if (this.pending != null && !this.pending.isEmpty()) {
            for (QueryRequest req : (ArrayList<QueryRequest>) this.pending) {
                startQuery(0, req.cookie, req.uri, req.projection, req.selection, req.selectionArgs, req.sortOrder);
            }
            this.pending.clear();
            // Stamped after all queries are launched, so the first completion logs time measured
            // from the launch.
            this.engine.lastQueryTime = System.currentTimeMillis();
        }
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        // The cookie is the SearchableInfo that ProviderSearchEngine passed to enqueue.
        SearchableInfo info = (SearchableInfo) cookie;
        String suffix = this.engine.getSuffix(info.getSuggestPackage());
        // Elapsed time counts from the last launch or completion, since lastQueryTime is reset at
        // the end of each completion.
        Log.i("SearchEngine" + suffix, "[PERFORMANCE] onQueryComplete() TIMEINFO(QueryTime) is [" + (System.currentTimeMillis() - this.engine.lastQueryTime) + " ms]");
        if (cursor != null) {
            Log.d("SearchEngine" + suffix, "onQueryComplete() search result size [" + cursor.getCount() + "]");
        } else {
            Log.w("SearchEngine" + suffix, "onQueryComplete() search result cursor has NULL value");
        }
        SuggestCursorParser parser = this.engine.createResult(this.query, info, cursor);
        if (parser == null) {
            Log.w("SearchEngine" + suffix, "onQueryComplete() returns null cursor");
        } else {
            // Ids follow completion order: the first result after a prepare gets 1, the second 2.
            parser.setLimit(this.engine.nextId());
            ProviderSearchEngine providerSearchEngine = this.engine;
            providerSearchEngine.request.setResultCount(providerSearchEngine.request.getResultCount() + parser.getItems().size());
        }
        // The listener is called even when parser is null.
        if (this.engine.listener != null) {
            this.engine.listener.onResult(this.engine.request, parser);
        }
        // The cursor is closed only after the parser has loaded it and the listener has run.
        if (cursor != null) {
            cursor.close();
        }
        this.engine.lastQueryTime = System.currentTimeMillis();
    }
}
