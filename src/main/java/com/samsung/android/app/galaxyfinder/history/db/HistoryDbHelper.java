/*
 * Opens the "History.db" SQLite file at schema version 1 and creates the history table, which has
 * an autoincrement id, the keyword, three extra text columns and a date_added timestamp. onCreate
 * builds the table on the first open. onUpgrade drops the table and rebuilds it, so an upgrade
 * discards all stored history.
 */
package com.samsung.android.app.galaxyfinder.history.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

public class HistoryDbHelper extends SQLiteOpenHelper {

	private final String ID_COLUMN_TYPE = "INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL";
	private final String TEXT_COLUMN_TYPE = "TEXT";
	private final String TIMESTAMP_COLUMN_TYPE = "TIMESTAMP";
	private final String INTEGER_COLUMN_TYPE = "INTEGER";

	private static HistoryDbHelper instance = null;

	public HistoryDbHelper(final Context context) {
		super(context, "History.db", null, 1);
	}

	/**
	 * Synchronized so that threads racing on the first call share one helper; the context from
	 * that first call is the one kept.
	 */
	public static synchronized HistoryDbHelper getInstance(
			final Context context) {
		if (instance == null) {
			instance = new HistoryDbHelper(context);
		}

		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		try {
			db.execSQL("DROP TABLE IF EXISTS " + HistoryColumns.TABLE_NAME);
		} catch (SQLiteException e) {
			// If the drop fails, the method returns here and the table is not recreated.
			return;
		}

		createTable(db);
	}

	public void createTable(SQLiteDatabase db) {
		db.beginTransaction();
		try {
			StringBuilder b1 = new StringBuilder(" (");
			b1.append(HistoryColumns._ID).append(" ")
					.append(ID_COLUMN_TYPE).append(",");

			b1.append(HistoryColumns.KEYWORD).append(" ")
					.append(TEXT_COLUMN_TYPE).append(",");
			
			b1.append("extra_info_1 ").append(TEXT_COLUMN_TYPE).append(",");
			b1.append("extra_info_2 ").append(TEXT_COLUMN_TYPE).append(",");
			b1.append("extra_info_3 ").append(TEXT_COLUMN_TYPE).append(",");
			
			// The last column takes no trailing comma, so the closing ");" completes a valid
			// column list.
			b1.append(HistoryColumns.DATE_ADDED).append(" ")
					.append(TIMESTAMP_COLUMN_TYPE);
			
			b1.append(");");
			
			// IF NOT EXISTS makes a repeated call leave an existing table and its rows as they
			// are.
			StringBuilder builder = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
			builder.append(HistoryColumns.TABLE_NAME);
			builder.append(b1.toString());

			db.execSQL(builder.toString());

		} catch (SQLiteException e) {
			e.printStackTrace();
		}

		db.setTransactionSuccessful();

		db.endTransaction();
	}

}
