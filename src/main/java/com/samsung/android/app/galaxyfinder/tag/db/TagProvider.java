/*
 * Routes content URIs under the tag authority either to one of five SQLite tables (contents,
 * tagging, tags, tags_fts, faces) or to four fixed join or count queries over them. Each public
 * operation first resolves the URI through sUrimatcher. It then does its database work while
 * holding the monitor on this provider, using the helper that getDbHelper fetches on first use.
 * Inserts and updates to tags are repeated on tags_fts with the same values, but deletes are not.
 * Successful writes call notifyChange on the written URI, and plain table queries register that
 * URI on their cursor so observers of the same URI see the change.
 */
package com.samsung.android.app.galaxyfinder.tag.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.util.secutil.Log;

import java.util.Arrays;

public class TagProvider extends ContentProvider {

    /**
     * Log tag, taken from the simple class name at class load.
     */
    private static final String TAG = TagProvider.class.getSimpleName();
    
//    ContentProvider Uri
    private static final int TABLE_CONTENTS 	= 1;
    private static final int TABLE_TAGGING 		= 2;
    private static final int TABLE_TAGS    		= 3;
    private static final int TABLE_TAGS_FTS    	= 4;
    private static final int TABLE_CONTENTS_RCNT = 5;
    
    /**
     * Faces is the only table whose plain query is not capped by DEFAULT_LIMIT; query passes a
     * null limit for it.
     */
    private static final int TABLE_FACES		= 11;
    
    /**
     * Codes for the fixed queries. query hands each one to its own private method instead of a
     * table select, and insert, update and delete reach their default branches and throw for these
     * codes.
     */
    private static final int TAG_SELECT_MY_TAG   		= 7;
    private static final int TAG_SELECT_ALL_TAG  		= 8;
    private static final int TAG_SELECT_APPS_TAG 		= 9;
    private static final int TAG_SELECT_APPS_TAG_COUNT 	= 10;

    /**
     * Plain table queries pass this to the builder as the LIMIT string "50", so at most 50 rows
     * come back.
     */
    private static final int DEFAULT_LIMIT 				= 50;

    /**
     * Static, so every provider instance shares it. Unmatched URIs return NO_MATCH and land in the
     * throwing default branch of each switch.
     */
    static final UriMatcher sUrimatcher = new UriMatcher(UriMatcher.NO_MATCH);
    
    static {
        // Paths have no wildcard segments, so only these exact paths match. For example,
        // ".../tags/5" is unknown, and "contents/recent" is separate from "contents".
        sUrimatcher.addURI("com.samsung.android.app.galaxyfinder.tag", "contents", 					TABLE_CONTENTS);
        sUrimatcher.addURI("com.samsung.android.app.galaxyfinder.tag", "tagging", 					TABLE_TAGGING);
        sUrimatcher.addURI("com.samsung.android.app.galaxyfinder.tag", "tags", 						TABLE_TAGS);
        sUrimatcher.addURI("com.samsung.android.app.galaxyfinder.tag", "tags_fts", 					TABLE_TAGS_FTS);
        sUrimatcher.addURI("com.samsung.android.app.galaxyfinder.tag", "contents/recent", 			TABLE_CONTENTS_RCNT);
        sUrimatcher.addURI("com.samsung.android.app.galaxyfinder.tag", "faces", 						TABLE_FACES);
        sUrimatcher.addURI("com.samsung.android.app.galaxyfinder.tag", "tags/mytag", 				TAG_SELECT_MY_TAG);
        sUrimatcher.addURI("com.samsung.android.app.galaxyfinder.tag", "tags/alltag", 				TAG_SELECT_ALL_TAG);
        sUrimatcher.addURI("com.samsung.android.app.galaxyfinder.tag", "tags/apptag", 				TAG_SELECT_APPS_TAG);
        sUrimatcher.addURI("com.samsung.android.app.galaxyfinder.tag", "tags/tagcount", 			TAG_SELECT_APPS_TAG_COUNT);
   }

    /**
     * Stays null until the first database call, because onCreate opens nothing.
     */
    private TagDBHelper mDbHelper = null;

    /**
     * This implementation is used to determine the MIME type for tag related data.
     * 
     * @param uri The URI to query.
     * @return the MIME type
     */
    @Override
    public String getType(Uri uri) {
        // Every recognised code maps to the same item MIME string, whatever the table or query.
        int match = sUrimatcher.match(uri);
        switch (match) {
        case TABLE_CONTENTS:
        case TABLE_TAGGING:
        case TABLE_TAGS:
        case TABLE_TAGS_FTS:
        case TABLE_CONTENTS_RCNT:
        case TAG_SELECT_MY_TAG:
        case TAG_SELECT_ALL_TAG:
        case TAG_SELECT_APPS_TAG:
        case TAG_SELECT_APPS_TAG_COUNT:
        case TABLE_FACES:
            return "vnd.android.cursor.item/vnd.com.samsung.android.app.galaxyfinder.tag.tags";
        default:
            throw new IllegalArgumentException("Unknown URI : " + uri);
        }
    }

    /**
     * This implementation is used to insert data into database.
     *
     * @param uri The URI to query.
     * @param values A set of column_name/value pairs to add to the database.
     */
    @Override	
    public Uri insert(Uri uri, ContentValues values) {
        // rawId starts at -1 and stays there unless a row is inserted or an existing row is found;
        // only positive values count as success in the finally block.
        Uri resultUri = null;

        String dbTableName = null;
        long rawId = -1;

        String selectRawId = null;
        String[] selectStr = null;

        // Returns before the URI is matched, so a null values set gives null even for an unknown
        // URI instead of an exception.
        if (values == null) {
            return null;
        }

        // Each table case prepares a lookup by the row's natural key, used only when the insert
        // hits a constraint. Faces prepares none, so a rejected faces insert returns null.
        switch (sUrimatcher.match(uri)) {
            case TABLE_CONTENTS :
                dbTableName = "contents";
                // If contenturi is absent, selectRawId stays null and a constraint failure cannot
                // be mapped to an existing row.
                String selectedStr = values.getAsString("contenturi");
                if (selectedStr != null) {
                    selectRawId = "select _id from contents where contenturi= ?";
                    selectStr = new String[]{selectedStr}; 
                }
                break;

            case TABLE_TAGGING :
                dbTableName = "tagging";
                String contentID = values.getAsString("content_id");
                String tagID = values.getAsString("tag_id");
                if (contentID != null && tagID != null) {
                    selectRawId = "select _id from tagging where content_id=? and tag_id=?";
                    selectStr = new String[]{contentID, tagID};
                }

                break;

            case TABLE_TAGS :
                dbTableName = "tags";
                String type = values.getAsString("type");
                String rawData = values.getAsString("rawdata");
                if (type != null && rawData != null) {
                    selectRawId = "select _id from tags where type= ? and rawdata= ?";
                    selectStr = new String[]{type,rawData};
                }

                break;

            case TABLE_FACES :
                dbTableName = "faces";
                break;

            default :
                throw new IllegalArgumentException("Unknown Uri : " + uri);
        }

        if (dbTableName != null) {
            // This is the same monitor the synchronized private query methods and getDbHelper use,
            // so all database work in this provider instance runs one call at a time.
            synchronized (this) {
                SQLiteDatabase db = null;
                try {
                    db = getDbHelper().getWritableDatabase();

                    // With CONFLICT_FAIL a constraint violation surfaces as
                    // SQLiteConstraintException, handled below, rather than the row being replaced
                    // or ignored.
                    rawId = db.insertWithOnConflict(dbTableName,
                            null,
                            values,
                            SQLiteDatabase.CONFLICT_FAIL);

                    // insert FTS dB
                    if ("tags".equals(dbTableName) && rawId > 0) {
                        db.insert("tags_fts", null /* nullColumnHack */, values);
                        Log.secD(TAG, "Tag Fts inserted!!");
                    }

                } catch (SQLiteConstraintException e) {
                    // Reaching here means the assignment to rawId never completed, so it is still
                    // -1. The natural-key query recovers the id of the row already stored. For
                    // example, inserting a tag with type "a" and rawdata "b" that already exists
                    // as _id 12 yields rawId 12 and result "12".
                    Log.secI(TAG, "already inserted value");
                    // look up the id of the existing row
                    if (rawId == -1 && selectRawId != null && selectStr != null) {
                        Cursor cursor = db.rawQuery(selectRawId, selectStr);
                        if (cursor != null) {
                            if (cursor.getCount() > 0) {
                                cursor.moveToFirst();
                                // The id is read with getInt, so it is narrowed to int before
                                // being widened back into rawId.
                                rawId = cursor.getInt(0);
                            }
                            cursor.close();
                        }   
                    }
                } catch (SQLiteException se) {
                    // Other SQLite errors are only printed; rawId stays -1 and insert returns
                    // null.
                    se.printStackTrace();
                } finally {
                    // Runs for both a fresh row and a recovered duplicate, so observers are
                    // notified even when the duplicate left the table unchanged. The result is the
                    // bare id parsed as a Uri, for example rawId 42 gives "42", not a path
                    // appended to uri.
                    if (rawId > 0) {
                        getContext().getContentResolver().notifyChange(uri, null);
                        resultUri = Uri.parse(Long.toString(rawId));
                        Log.secD(TAG, "insert(), dbTableName : " + dbTableName + ", resultUri : "
                                + resultUri + " inserted.");
                    }
                }
            }
        }

        return resultUri;
    }

    /**
     * Reports success without touching the database; the helper is obtained lazily by getDbHelper.
     */
    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * This implementation is used to query database.
     * 
     * @param uri The URI to query.
     */
    @Override
    public Cursor query(Uri uri,
            String[] projection,
            String selection,
            String[] selectionArgs,
            String sortOrder) {

        Log.secV(TAG, "query() - uri: " + uri + 
                    ", selection: " + selection + 
                    ", args: " + Arrays.toString(selectionArgs));

        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        // Strict mode makes the builder validate the caller's selection before running it.
        queryBuilder.setStrict(true);
        Cursor c = null;
        String groupBy = null;
        String having = null;
        String sortBy = sortOrder;
        // groupBy and having stay null for table queries, so only the selection, the sort order
        // and the limit come from outside.
        String limit = Integer.toString(DEFAULT_LIMIT);

        switch (sUrimatcher.match(uri)) {
            case TABLE_CONTENTS:
                queryBuilder.setTables("contents");
                break;

            case TABLE_TAGGING:
                queryBuilder.setTables("tagging");
                break;

            case TABLE_TAGS:
                queryBuilder.setTables("tags");
                break;

            case TABLE_TAGS_FTS:
                queryBuilder.setTables("tags_fts");
                break;

            // The fixed queries return straight away. They get no LIMIT and no notification URI,
            // and they take the lock through their own synchronized methods.
            case TAG_SELECT_MY_TAG:
                c = getMyTagData(selection, selectionArgs);
                return c;

            case TAG_SELECT_ALL_TAG:
                c = getAllTagData(selection, selectionArgs);
                return c;

            case TAG_SELECT_APPS_TAG:
                c = getAppsTagData(selection, selectionArgs);
                return c;

            case TAG_SELECT_APPS_TAG_COUNT:
                c = getAppsTagCount(selection, selectionArgs);
                return c;

            case TABLE_FACES:
                queryBuilder.setTables("faces");
                limit = null;
                break;

            default:
                throw new UnsupportedOperationException("Operation not supported for uri:"
                        + uri.toString());
        }

        // If the query throws, c stays null and null is returned to the caller.
        synchronized (this) {
            try {
                SQLiteDatabase db = getDbHelper().getReadableDatabase();
                c = queryBuilder.query(db, projection, selection, selectionArgs, groupBy,
                        having, sortBy, limit);
            } catch (SQLiteException se) {
                se.printStackTrace();
            }
        }

        if (c != null) {
            // Registering the request URI lets this cursor be notified by the notifyChange calls
            // that insert, update and delete make on the same URI.
            c.setNotificationUri(getContext().getContentResolver(), uri);
        }

        return c;
    }

    /**
     * This implementation is used to update database.
     *
     * @param uri The URI to update.
     */
    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        int affectedRows = 0;
        String dbTableName = null;

        Log.secV(TAG, "update() - uri: " + uri + ", selection: " + where + 
                    ", args: " + Arrays.toString(whereArgs));

        // There is no tags_fts case here, so the index table is updated only indirectly, through a
        // tags update.
        switch (sUrimatcher.match(uri)) {
            case TABLE_CONTENTS:
                dbTableName = "contents";
                break;

            case TABLE_TAGGING:
                dbTableName = "tagging";
                break;

            case TABLE_TAGS:
                dbTableName = "tags";
                break;

            case TABLE_FACES:
                dbTableName = "faces";
                break;

            default:
                throw new IllegalArgumentException("Unknown URI : " + uri);
        }

        synchronized (this) {
            try {
                SQLiteDatabase db = getDbHelper().getWritableDatabase();

                if (dbTableName != null) {
                    affectedRows = db.update(dbTableName, values, where, whereArgs);

                    // The caller's where clause and values are reused on tags_fts, so they must
                    // name only columns both tables share. If this second update throws, the catch
                    // below keeps the count from tags, and that change remains.
                    if ("tags".equals(dbTableName) && affectedRows > 0) {
                        int fts_updated_rows = db.update("tags_fts",
                                values,
                                where,
                                whereArgs);
                        Log.secD(TAG, "update(), dbTableName : "
                                + "tags_fts" + ", affectedRows = "
                                + fts_updated_rows + " updated");
                    }
                }
                Log.secD(TAG, "update(), dbTableName : " + dbTableName + ", affectedRows = "
                        + affectedRows + " updated");
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }

        // Notifies outside the lock and only when the tags or other primary update changed rows;
        // the tags_fts count never affects this.
        if (affectedRows > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }

        return affectedRows;
    }

    /**
     * This implementation is used to delete data from database.
     *
     * @param uri The URI to delete.
     */
    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        int affectedRows = 0;
        String dbTableName = null;

        // Unlike update, delete accepts tags_fts directly. Deleting from tags leaves tags_fts
        // untouched, so its rows must be removed through that URI.
        switch (sUrimatcher.match(uri)) {
            case TABLE_CONTENTS:
                dbTableName = "contents";
                break;

            case TABLE_TAGGING:
                dbTableName = "tagging";
                break;

            case TABLE_TAGS:
                dbTableName = "tags";
                break;

            case TABLE_TAGS_FTS:
                dbTableName = "tags_fts";
                break;

            case TABLE_FACES:
                dbTableName = "faces";
                break;

            default:
                throw new IllegalArgumentException("Unknown URI : " + uri);
        }

        synchronized (this) {
            try {
                SQLiteDatabase db = getDbHelper().getWritableDatabase();
                if (dbTableName != null) {
                    affectedRows = db.delete(dbTableName, where, whereArgs);
                }

                Log.secD(TAG, "delete(), dbTableName : " + dbTableName + ", affectedRows = "
                        + affectedRows + " deleted");
            } catch (SQLiteException e) {
                e.printStackTrace();
            }

            // Here the notification is sent while still holding the lock, unlike in update.
            if (affectedRows > 0) {
                getContext().getContentResolver().notifyChange(uri, null);
            }
        }

        return affectedRows;
    }

    /**
     * Returns the tags attached to the contents matching the given selection.
     */
    private synchronized Cursor getMyTagData(String selection, String[] selectionArgs) {
        Cursor cursor = null;

        // Both selection and arguments are required; with either missing the method returns null
        // without querying.
        if (selection == null || selectionArgs == null) {
            return null;
        }

        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setStrict(true);
        // The join walks tags to tagging by tag_id and then to contents by content_id. The
        // selection can therefore filter on contents columns, and each tag appears once per link
        // to a matching content.
        queryBuilder.setTables("tags"
                + " inner join " + "tagging" + " on "
                + "tags.[_id]" + " = " + "tagging.[tag_id]"
                + " inner join " + "contents" + " on "
                + "tagging.[content_id]" + " = " + "contents.[_id]");
        String[] projection = new String[] {
                "tags.[type]",
                "tags.[rawdata]",
                "tags.[data]"
        };

        try {
            SQLiteDatabase db = getDbHelper().getReadableDatabase();
            cursor = queryBuilder.query(db, projection, selection, selectionArgs, null, null, null);
        } catch (SQLiteException se) {
            se.printStackTrace();
        }

        return cursor;
    }

    private synchronized Cursor getAllTagData(String selection, String[] selectionArgs) {
        Cursor cursor = null;
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setStrict(true);
        // No null check on selection here, so a null selection returns every tag that has at least
        // one link to an existing content row.
        queryBuilder.setTables("tags inner join tagging on tags.[_id] = tagging.[tag_id]"
                + " inner join contents on contents.[_id] = tagging.[content_id]");
        String[] projection = new String[] {
                "tags.[type] as tag_type",
                "tags.[data]",
                "tags.[rawdata]",
                "count(tagging.[_id]) as tag_count"
        };

        try {
            SQLiteDatabase db = getDbHelper().getReadableDatabase();
            // Grouping by tag_id gives one row per tag, with tag_count as the number of its links
            // surviving the join and selection. Rows are ordered by type, then count, both
            // descending. For example, with tags A on 3 contents and B on 1 of the same type, A
            // comes first with tag_count 3.
            cursor = queryBuilder.query(db, projection, selection, selectionArgs,
                    "tagging.[tag_id]", null, "tag_type desc, tag_count desc");
        } catch (SQLiteException se) {
            se.printStackTrace();
        }

        return cursor;
    }

    private synchronized Cursor getAppsTagData(String selection, String[] selectionArgs) {
        Cursor cursor = null;

        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setStrict(true);
        queryBuilder.setTables("tags inner join tagging on tags.[_id] = tagging.[tag_id] "
                + "inner join contents on contents.[_id] = tagging.[content_id]");
        // One row per tagging link that matches the selection, carrying the link's ids together
        // with the tag's type and rawdata.
        String[] projection = new String[] {
                "tagging.[_id]",
                "tagging.[content_id]",
                "tagging.[tag_id]",
                "tags.[type]",
                "tags.[rawdata]"
        };

        try {
            SQLiteDatabase db = getDbHelper().getReadableDatabase();
            cursor = queryBuilder.query(db, projection, selection, selectionArgs, null, null, null);
        } catch (SQLiteException se) {
            se.printStackTrace();
        }

        return cursor;
    }

    private synchronized Cursor getAppsTagCount(String selection, String[] selectionArgs) {
        Cursor cursor = null;

        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setStrict(true);
        queryBuilder.setTables("tagging");
        // The aggregate always yields exactly one row. Its recordcnt is 0 when no tagging row
        // matches the selection.
        String[] projection = new String[] {
                "count(_id) as recordcnt"
        };

        try {
            SQLiteDatabase db = getDbHelper().getReadableDatabase();
            cursor = queryBuilder.query(db, projection, selection, selectionArgs, null, null, null);
        } catch (SQLiteException se) {
            se.printStackTrace();
        }

        return cursor;
    }

    /**
     * Lazily obtains the shared database helper.
     */
    private synchronized TagDBHelper getDbHelper() {
        // Caches the helper so getInstance is called only until it first returns non-null. The
        // method locks the same monitor as the synchronized blocks that call it, and Java monitors
        // are reentrant, so those calls do not block themselves.
        if (mDbHelper == null) {
            mDbHelper = TagDBHelper.getInstance(getContext());
        }
        return mDbHelper;
    }
}
