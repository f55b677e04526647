/*
 * Names the content URI, table and columns that the history manager, database helper and provider
 * share; _ID comes from BaseColumns.
 */
package com.samsung.android.app.galaxyfinder.history.db;

import android.net.Uri;
import android.provider.BaseColumns;

public final class HistoryColumns implements BaseColumns {

	public static final Uri CONTENT_URI = Uri
			.parse("content://com.samsung.android.app.galaxyfinder.history/history");

	public static final String TABLE_NAME = "history";

	public static final String KEYWORD = "keyword";
	public static final String DATE_ADDED = "date_added";
}
