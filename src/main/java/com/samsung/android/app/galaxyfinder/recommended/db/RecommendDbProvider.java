/*
 * Exposes the recommend table through a content provider that accepts two URI shapes: the whole
 * table, and a single row addressed by a trailing numeric id. Each operation matches the URI first
 * and throws IllegalArgumentException for any other URI. For row URIs, query, update and delete
 * narrow the caller's selection through addIdToSelection. The database comes lazily from the
 * shared RecommendDbHelper via getDbHelper, and writes run inside synchronized(this) blocks.
 * SQLite errors are printed and swallowed, so callers get null or 0 rather than an exception.
 */
package com.samsung.android.app.galaxyfinder.recommended.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.secutil.Log;

import java.util.Arrays;

public class RecommendDbProvider extends ContentProvider {

    private static final String TAG = RecommendDbProvider.class.getSimpleName();

    /**
     * Match codes returned by sUriMatcher; any URI not registered below yields NO_MATCH (-1) and
     * reaches the throwing default branches.
     */
    private static final int RECOMMENDS = 1;
    private static final int RECOMMENDS_ID = 2;

    private static final UriMatcher sUriMatcher;

    /**
     * Created on first use by getDbHelper and guarded by that method's lock.
     */
    private RecommendDbHelper mDbHelper = null;

    static {
        sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

        // This authority and path must match RecommendedContract.CONTENT_URI, or that URI is not
        // recognised here.
        sUriMatcher.addURI("com.samsung.android.app.galaxyfinder.recommended",
            "recommend", RECOMMENDS);
        sUriMatcher.addURI("com.samsung.android.app.galaxyfinder.recommended",
            "recommend" + "/#", RECOMMENDS_ID);
    }

    /**
     * No setup happens here; the helper is opened lazily on the first query or write.
     */
    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        Log.secV(TAG, "query() - uri: " + uri + ", selection: " + selection + ", args: "
            + Arrays.toString(selectionArgs) + ", order: " + sortOrder);

        Cursor cursor = null;
        String newSelection = null;
        //Get LIMIT value from URI and forward
        String limit = uri.getQueryParameter("LIMIT");

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        int uriType = sUriMatcher.match(uri);
        SQLiteDatabase db = getDbHelper().getReadableDatabase();

        switch (uriType) {
            case RECOMMENDS:
                newSelection = selection;
                break;
            case RECOMMENDS_ID:
                newSelection = addIdToSelection(uri, selection);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI : " + uri);
        }

        qb.setTables("recommend");
        try {
            // Only the LIMIT parameter is read from the URI's query string: ...?LIMIT=5 caps the
            // result at five rows, and a missing parameter gives null, which means no limit.
            cursor = qb.query(db, projection, newSelection, selectionArgs, null,
                null, sortOrder, limit);
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        // After an SQLite error the cursor is still null, so null is returned to the caller.
        return cursor;
    }

    /**
     * Maps the table URI to a dir MIME type and a row URI to an item MIME type with the same
     * vendor subtype.
     */
    @Override
    public String getType(Uri uri) {
        String ret;
        int uriType = sUriMatcher.match(uri);
        switch (uriType) {
            case RECOMMENDS:
                ret = "vnd.android.cursor.dir/vnd.com.samsung.android.app.galaxyfinder.recommend";
                break;
            case RECOMMENDS_ID:
                ret = "vnd.android.cursor.item/vnd.com.samsung.android.app.galaxyfinder.recommend";
                break;
            default:
                throw new IllegalArgumentException("Unknown URI : " + uri);
        }
        return ret;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int uriType = sUriMatcher.match(uri);
        String resultId = null;
        switch (uriType) {
            case RECOMMENDS:
            // A row URI is accepted too, but its id is not used; the new row's id comes from the
            // values or from AUTOINCREMENT.
            case RECOMMENDS_ID:
                synchronized(this) {
                    try {
                        SQLiteDatabase db = getDbHelper().getWritableDatabase();
                        long rowId = db.insert("recommend", null, values);
                        if (rowId == -1) {
                            resultId = null;
                        } else {
                            resultId = Long.toString(rowId);
                        }
                    } catch (SQLiteException e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown URI : " + uri);
        }
        // The returned Uri holds only the row id text, so row 12 yields the Uri "12" rather than a
        // content URI for the row; null means nothing was inserted.
        return (resultId != null) ? Uri.parse(resultId) : null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String newSelection = null;

        int uriType = sUriMatcher.match(uri);
        switch (uriType) {
            case RECOMMENDS:
                newSelection = selection;
                break;
            case RECOMMENDS_ID:
                newSelection = addIdToSelection(uri, selection);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI : " + uri);
        }

        int affectedRows = 0;
        synchronized(this) {
            try {
                SQLiteDatabase db = getDbHelper().getWritableDatabase();
                affectedRows = db.delete("recommend",
                    newSelection, selectionArgs);
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
            // The count is returned from inside the lock and stays 0 when the delete throws.
            return affectedRows;
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        String newSelection = null;

        int uriType = sUriMatcher.match(uri);
        int affectedRows = 0;
        switch (uriType) {
            case RECOMMENDS:
                newSelection = selection;
                break;
            case RECOMMENDS_ID:
                newSelection = addIdToSelection(uri, selection);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI : " + uri);
        }
        synchronized (this) {
            try {
                SQLiteDatabase db = getDbHelper().getWritableDatabase();
                affectedRows = db.update("recommend",
                    values, newSelection, selectionArgs);
                // Observers of the passed uri are notified after every update call that does not
                // throw, even one that changed zero rows; insert and delete send no notification.
                getContext().getContentResolver().notifyChange(uri, null);
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }
        return affectedRows;
    }

    /**
     * If original selection is null or empty, create "_id = <id>".
     * or If original selection has data, append " AND _id = <id>" at the end of original selection.
     * Returns null if the uri carries no id.
     */
    private String addIdToSelection(Uri uri, String selection) {
        // Stays null when parseId returns -1, which it does for a URI whose path is empty.
        String newSelection = null;
        // parseId reads the last path segment. For ".../recommend/7" and selection "type = ?", the
        // result is "(type = ?) AND _id = 7".
        long id = ContentUris.parseId(uri);

        if (id != -1) {
            StringBuilder builder = new StringBuilder();
            if (TextUtils.isEmpty(selection)) {
                builder.append(BaseColumns._ID + " = ").append(id);
            } else {
                // The caller's selection is wrapped in parentheses so its own operators cannot
                // escape the id test: "a = 1 OR b = 2" becomes "(a = 1 OR b = 2) AND _id = 7"
                // instead of a clause that matches every row where b = 2.
                builder.append("(").append(selection).append(") AND ").append(BaseColumns._ID + " = ").append(id);
            }
            newSelection = builder.toString();
        }
        return newSelection;
    }

    /**
     * Synchronized so that concurrent first calls share one helper. The application context is
     * passed because the helper is a process-wide singleton that outlives any single caller's
     * context.
     */
    protected synchronized SQLiteOpenHelper getDbHelper() {
        if (mDbHelper == null) {
            mDbHelper = RecommendDbHelper.getInstance(getContext().getApplicationContext());
        }
        return mDbHelper;
    }
}
