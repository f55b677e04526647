/*
 * Runs one provider query on a background thread and hands the parsed result to a callback when
 * done. doInBackground queries the URI with the stored selection and turns the cursor into a
 * SuggestCursorParser through the engine. It sets the parser's limit to the index given at
 * creation, adds its item count to the engine's current request and closes the cursor.
 * onPostExecute passes the parser, or null when the query failed, to the listener together with
 * that request.
 */
package com.samsung.android.app.galaxyfinder.search.engine;

import android.app.SearchableInfo;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.secutil.Log;

import com.samsung.android.app.galaxyfinder.suggest.item.SuggestCursorParser;

public class QueryTask extends AsyncTask {
    final ProviderSearchEngine engine;
    /**
     * Position of this provider in prepare2's accepted order, starting at 0; used as the parser
     * limit.
     */
    private int index = -1;
    private ResultCallback listener = null;
    private String query = null;
    private ContentResolver resolver = null;
    private String[] selectionArgs = null;
    private String selectionQuery = null;
    private Object info = null;
    private Uri uri = null;

    public QueryTask(ProviderSearchEngine engine, ContentResolver handler, String query, Uri uri, String selectionQuery, String[] selectionArgs, Object info, ResultCallback listener, int index) {
        super();
        this.engine = engine;
        this.resolver = handler;
        this.uri = uri;
        this.query = query;
        this.selectionQuery = selectionQuery;
        this.selectionArgs = selectionArgs;
        this.info = info;
        this.listener = listener;
        this.index = index;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        SuggestCursorParser parser = null;
        Cursor cursor = null;
        // Without a resolver nothing is queried and the result is null.
        if (this.resolver != null) {
            try {
                SearchableInfo info = (SearchableInfo) this.info;
                String suffix = this.engine.getSuffix(info.getSuggestPackage());
                cursor = this.resolver.query(this.uri, null, this.selectionQuery, this.selectionArgs, null);
                if (cursor != null) {
                    Log.d("SearchEngine" + suffix, "doInBackground() search result size [" + cursor.getCount() + "]");
                } else {
                    Log.w("SearchEngine" + suffix, "doInBackground() search result cursor has null value");
                }
                parser = this.engine.createResult(this.query, info, cursor);
                if (parser == null) {
                    Log.w("SearchEngine" + suffix, "doInBackground() returns null cursor");
                } else {
                    parser.setLimit(this.index);
                }
                if (parser != null) {
                    this.engine.request.setResultCount(this.engine.request.getResultCount() + parser.getItems().size());
                }
            } catch (Exception e) {
                Log.w("SearchEngine", "doInBackground() query exception (uri : " + this.uri + ")");
            } finally {
                // Closing in finally releases the cursor on both success and failure.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return parser;
    }

    @Override
    protected void onPostExecute(Object result) {
        // AsyncTask calls this on the main thread, and not at all for a cancelled task.
        if (this.listener != null) {
            this.listener.onResult(this.engine.request, result);
        }
    }
}
