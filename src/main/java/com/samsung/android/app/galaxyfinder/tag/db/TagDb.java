/*
 * Gives one content URI per tag database table, all under the same provider authority; each nested
 * class also inherits the _id and _count column names from BaseColumns.
 */
package com.samsung.android.app.galaxyfinder.tag.db;

import android.net.Uri;
import android.provider.BaseColumns;

public class TagDb {	
	public static final class TagsFts implements BaseColumns {
		/**
		 * Points at the fts3 table that TagDBHelper creates beside tags.
		 */
		public static final Uri CONTENT_URI = Uri.parse("content://com.samsung.android.app.galaxyfinder.tag/tags_fts");
	}
	
	public static final class Faces implements BaseColumns {	
		public static final Uri CONTENT_URI = Uri.parse("content://com.samsung.android.app.galaxyfinder.tag/faces");
	}
	
	public static final class Tags implements BaseColumns {	
		public static final Uri CONTENT_URI = Uri.parse("content://com.samsung.android.app.galaxyfinder.tag/tags");
	}
	
	public static final class Tagging implements BaseColumns {	
		public static final Uri CONTENT_URI = Uri.parse("content://com.samsung.android.app.galaxyfinder.tag/tagging");
	}
	
	public static final class Contents implements BaseColumns {	
		public static final Uri CONTENT_URI = Uri.parse("content://com.samsung.android.app.galaxyfinder.tag/contents");
	}
}
