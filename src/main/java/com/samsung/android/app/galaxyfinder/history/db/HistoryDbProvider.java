/*
 * Exposes the history table through a content provider. The URI matcher knows two shapes:
 * "history" for the whole table and "history/#" for one row. For the single-row shape,
 * buildIdSelection ANDs the numeric id onto the caller's selection, and any other URI makes query,
 * getType, insert, delete and update throw IllegalArgumentException. The database helper is
 * fetched lazily through getDatabaseHelper, and writes run inside synchronized(this), so inserts,
 * deletes and updates on this provider run one at a time. SQLite errors are printed and yield a
 * null cursor, a null URI or a row count of 0.
 */
package com.samsung.android.app.galaxyfinder.history.db;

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
import android.text.TextUtils;
import android.util.secutil.Log;

import java.util.Arrays;

public class HistoryDbProvider extends ContentProvider {
	private static final String TAG = HistoryDbProvider.class.getSimpleName();
	
	private static final UriMatcher URI_MATCHER = new UriMatcher(
			UriMatcher.NO_MATCH);

	/**
	 * Codes returned by URI_MATCHER: MANY_ITEMS for the bare table path, SINGLE_ITEM for the table
	 * path followed by a numeric id.
	 */
	private static final int MANY_ITEMS = 1;
	private static final int SINGLE_ITEM = 2;

	/**
	 * Set on first use by getDatabaseHelper, not in onCreate.
	 */
	private HistoryDbHelper dbHelper = null;

	// for history
	static {
		URI_MATCHER.addURI("com.samsung.android.app.galaxyfinder.history", HistoryColumns.TABLE_NAME,
				MANY_ITEMS);

		// "#" matches only digits, so a path such as "history/abc" matches neither pattern.
		URI_MATCHER.addURI("com.samsung.android.app.galaxyfinder.history", HistoryColumns.TABLE_NAME
				+ "/#", SINGLE_ITEM);
	}

	@Override
	public boolean onCreate() {
		
		return false;
	}

	@Override
	public Cursor query(final Uri uri, final String[] projection,
			final String selection, final String[] selectionArgs,
			String sortOrder) {

		Log.secV(TAG, "query() - uri: " + uri + ", selection: " + selection
				+ ", args: " + Arrays.toString(selectionArgs) + ", order: "
				+ sortOrder);

		String finalSelection = null;

		int match = URI_MATCHER.match(uri);

		Cursor retCursor = null;

		// Optional "LIMIT" query parameter, for example history?LIMIT=5, passed to the builder as
		// its limit; when it is absent the value is null and no limit is applied.
		String limit = uri.getQueryParameter("LIMIT");
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		SQLiteDatabase db = getDatabaseHelper().getReadableDatabase();

		switch (match) {
		case MANY_ITEMS:
			finalSelection = selection;
			break;
		// This case falls into default, which only breaks, so the outcome is the same as ending
		// with a break.
		case SINGLE_ITEM:
			finalSelection = buildIdSelection(uri, selection);
		default:
			break;
		}

		String table = null;

		// This second switch picks the table and rejects unknown URIs, which the first switch let
		// through with a null selection.
		switch (match) {
		case MANY_ITEMS:
		case SINGLE_ITEM:
			table = HistoryColumns.TABLE_NAME;
			break;
		default:
			// If the URI doesn't match any of the known patterns, return not
			// support
			throw new IllegalArgumentException("Unknown URI : " + uri);
		}

		queryBuilder.setTables(table);

		try {
			// Group-by and having are null, and sortOrder is passed as given, including any LIMIT
			// text appended to it.
			retCursor = queryBuilder.query(db, projection, finalSelection,
					selectionArgs, null, null, sortOrder, limit);
		} catch (SQLiteException e) {
			e.printStackTrace();
		}

		return retCursor;
	}

	@Override
	public String getType(final Uri uri) {
		int match = URI_MATCHER.match(uri);

		String type = null;

		switch (match) {
		case MANY_ITEMS:
			type = "vnd.android.cursor.dir/vnd.com.samsung.android.app.galaxyfinder.history";
			break;
		case SINGLE_ITEM:
			type = "vnd.android.cursor.item/vnd.com.samsung.android.app.galaxyfinder.history";

			break;
		default:
			throw new IllegalArgumentException("Unknown URI : " + uri);
		}

		return type;
	}

	@Override
	public Uri insert(final Uri uri, final ContentValues values) {
		int match = URI_MATCHER.match(uri);

		Uri retUri = null;

		String table = null;

		switch (match) {
		case MANY_ITEMS:
		case SINGLE_ITEM:
			table = HistoryColumns.TABLE_NAME;
			break;
		default:
			// If the URI doesn't match any of the known patterns, return not
			// support
			throw new IllegalArgumentException("Unknown URI : " + uri);
		}

		// SQLiteDatabase.insert returns -1 on failure, which leaves finalUri null and makes the
		// method return null.
		long insertedId = -1;

		String finalUri = null;
		
		synchronized (this) {

			try {
				SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
				insertedId = db.insert(table, null, values);

				if (insertedId != -1) {
					// The result is parsed from the bare id string, for example "12", rather than
					// being the content URI with the id appended.
					finalUri = Long.toString(insertedId);
				}
			} catch (SQLiteException e) {
				e.printStackTrace();
			}
		}

		if (finalUri != null) {
			retUri = Uri.parse(finalUri);
		}

		return retUri;
	}

	@Override
	public int delete(Uri uri, final String selection,
			final String[] selectionArgs) {

		int match = URI_MATCHER.match(uri);

		int rows = 0;
		
		String finalSelection = null;

		switch (match) {
		case MANY_ITEMS:
			// With a null selection this deletes every row, which is the call clearAll makes.
			finalSelection = selection;
			break;
		case SINGLE_ITEM:
			finalSelection = buildIdSelection(uri, selection);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI : " + uri);
		}

		synchronized (this) {
			try {
				SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
				rows = db.delete(HistoryColumns.TABLE_NAME, finalSelection,
						selectionArgs);
			} catch (SQLiteException e) {
				e.printStackTrace();
			}
		}

		return rows;
	}

	@Override
	public int update(final Uri uri, ContentValues values, String selection, final String[] selectionArgs) {
		int match = URI_MATCHER.match(uri);
	
		int rows = 0;
		
		String finalSelection = null;

		switch (match) {
		case MANY_ITEMS:
			finalSelection = selection;
			break;
		case SINGLE_ITEM:
			finalSelection = buildIdSelection(uri, selection);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI : " + uri);
		}
		
		synchronized (this) {
			try {
				SQLiteDatabase db = getDatabaseHelper().getWritableDatabase();
				rows = db.update(HistoryColumns.TABLE_NAME, values, finalSelection,
						selectionArgs);
				// Notifies observers of the exact URI that was updated, while still holding the
				// lock.
				getContext().getContentResolver().notifyChange(uri, null);
			} catch (SQLiteException e) {
				e.printStackTrace();
			}
		}
		 
		return rows;
	}

	/**
	 * Synchronized so that concurrent reads and writes obtain the same helper; the helper is given
	 * the application context.
	 */
	protected synchronized SQLiteOpenHelper getDatabaseHelper() {
		if (dbHelper == null) {
			dbHelper = HistoryDbHelper.getInstance(getContext().getApplicationContext());
		}

		return dbHelper;
	}
	
	/**
	 * ANDs the row id from the URI onto the caller's selection; history/7 with "keyword=?" becomes
	 * "(keyword=?) AND _id = 7". The id is parsed as a long, so only digits reach the SQL.
	 */
	private String buildIdSelection(final Uri uri, final String selection) {
		// For "history/7", itemId is 7; the matcher has already required the last segment to be
		// digits.
		long itemId = ContentUris.parseId(uri);

		String retSelection = null;
		if (itemId != -1) {
			StringBuilder selectionBuilder = new StringBuilder();

			if (TextUtils.isEmpty(selection)) {
				selectionBuilder.append(HistoryColumns._ID).append(" = ")
						.append(itemId);
			} else {
				selectionBuilder.append("(").append(selection).append(") AND ")
						.append(HistoryColumns._ID).append(" = ")
						.append(itemId);
			}

			retSelection = selectionBuilder.toString();
		}

		return retSelection;
	}

}
