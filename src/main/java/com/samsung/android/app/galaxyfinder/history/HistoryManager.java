/*
 * Keeps a search-keyword history through the history content provider: saveKeyword inserts a new
 * keyword or refreshes the timestamp of an existing one matched without regard to case,
 * getRecentKeywords reads back the newest entries, and deleteKeyword and clearAll remove rows.
 * Every write path ends with notifyChange on the history URI, and the cursor from
 * getRecentKeywords registers for that URI, so an observer of that cursor is told after each
 * change. The singleton takes its resolver from the application's base context when it is first
 * created.
 */
package com.samsung.android.app.galaxyfinder.history;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.secutil.Log;

import com.samsung.android.app.galaxyfinder.GalaxyFinderApplication;
import com.samsung.android.app.galaxyfinder.util.TimeFilterHelper;
import com.samsung.android.app.galaxyfinder.history.db.HistoryColumns;

import java.util.ArrayList;
import java.util.List;

public class HistoryManager {
	private static final String TAG = HistoryManager.class.getSimpleName();
	
	private static HistoryManager sInstance = null;
	
	private Context mContext = null;
	private ContentResolver mResolver = null;

	private HistoryManager() {
		mContext = GalaxyFinderApplication.getInstance().getBaseContext();
		mResolver = mContext.getContentResolver();
	}
	
	/**
	 * Lazily creates the single instance on the first call and returns that same instance on every
	 * later call.
	 */
	public static HistoryManager getInstance() {
		if (sInstance == null)
			sInstance = new HistoryManager();

		return sInstance;
	}
	
	/**
	 * Returns true for any non-empty keyword, whether it went down the update or the insert path,
	 * and false only for null or empty input. Example: saving "Camera" when "camera" is stored
	 * rewrites that row's keyword to "Camera" and its date to now, so it moves to the top of the
	 * recent list instead of being added twice.
	 */
	public boolean saveKeyword(String keyword) {
		boolean isSucceed = false;
		if (TextUtils.isEmpty(keyword) == false){
			ContentValues values = new ContentValues();
			long currentDate = System.currentTimeMillis();
			
			// Check existing word
			StringBuilder queryStringBuilder = new StringBuilder();
			queryStringBuilder.append(HistoryColumns.KEYWORD);
			queryStringBuilder.append('=');
			queryStringBuilder.append('?');
			// COLLATE NOCASE makes the match ignore ASCII case, and the keyword is passed as a
			// bound argument rather than being spliced into the SQL text.
			queryStringBuilder.append(" COLLATE NOCASE");

			String queryString = queryStringBuilder.toString();
			
			Cursor cursor = mResolver.query(HistoryColumns.CONTENT_URI, 
					null,
					queryString, 
					new String[] { keyword }, 
					HistoryColumns.DATE_ADDED + " DESC");

			if (cursor != null
					&& cursor.getCount() > 0) {
				
				// Matches are sorted newest first, so if several rows match, only the most recent
				// one is updated.
				if (cursor.moveToFirst()) {
					int historyId = cursor.getInt(cursor.getColumnIndex(HistoryColumns._ID)) ;
					Uri historyUri = ContentUris.withAppendedId(HistoryColumns.CONTENT_URI, historyId);
					values.put(HistoryColumns.KEYWORD, keyword);
					values.put(HistoryColumns.DATE_ADDED, currentDate);
					mResolver.update(historyUri, values, null, null);
				}
			}
			else {
				values.put(HistoryColumns.KEYWORD, keyword);
				values.put(HistoryColumns.DATE_ADDED, currentDate);
				mResolver.insert(HistoryColumns.CONTENT_URI, values);
			}
						
			// Release cursor
			if (cursor != null) {
				cursor.close();
			}
						
			isSucceed = true;
			
			mResolver.notifyChange(HistoryColumns.CONTENT_URI, null);
			Log.secD(TAG, "Updated History keyword");

		}
		
		return isSucceed;
	}
	
	public Cursor getRecentKeywords(){
		List<String> recentheckList = new ArrayList<String>();
		Cursor recentKeywordsCursor = null;
		TimeFilterHelper filterHelper = new TimeFilterHelper();
		// The window starts at the beginning of last month as computed by TimeFilterHelper; older
		// entries stay in the table but are not returned.
		String whereClause = HistoryColumns.DATE_ADDED + " >= " + filterHelper.getStartOfLastMonthMillis();
		StringBuilder limitStringBuilder = new StringBuilder(HistoryColumns.DATE_ADDED);
		// The LIMIT rides on the sort-order string; the provider hands sortOrder to
		// SQLiteQueryBuilder, which places it after ORDER BY, so "date_added DESC LIMIT 5" yields
		// at most the five newest rows.
		limitStringBuilder.append(" DESC").append(" LIMIT ").append(5);

		String limit = limitStringBuilder.toString(); // order by
		
		recentKeywordsCursor = mResolver.query(HistoryColumns.CONTENT_URI, null, whereClause,
				null, limit);
		
		if (recentKeywordsCursor != null) {
			// Registering the table URI lets the notifyChange calls in the write methods reach
			// observers of this cursor.
			recentKeywordsCursor.setNotificationUri(mResolver, HistoryColumns.CONTENT_URI);
		}

		return recentKeywordsCursor;
	}
	
	public int deleteKeyword(final String keyword) {
		// Stays -1 when the keyword is null or empty and nothing is sent; otherwise it becomes the
		// provider's deleted-row count, which can be 0. Every case-insensitive match is removed,
		// whereas saveKeyword touches only the newest match.
		int deletedRows = -1;
		if (TextUtils.isEmpty(keyword) == false) {		
			StringBuilder buffer = new StringBuilder();
			buffer.append(HistoryColumns.KEYWORD);
			buffer.append('=');
			buffer.append('?');
			buffer.append(" COLLATE NOCASE");
			 
			String selection = buffer.toString();
			
			deletedRows = mResolver.delete(HistoryColumns.CONTENT_URI,
					selection, new String[] { keyword });
			
			mResolver.notifyChange(HistoryColumns.CONTENT_URI, null);	
		}
		return deletedRows;
	}

	public void clearAll() {
		// A null selection on the table URI deletes every row.
		mResolver.delete(HistoryColumns.CONTENT_URI, null, null);
		mResolver.notifyChange(HistoryColumns.CONTENT_URI, null);
	}
}
