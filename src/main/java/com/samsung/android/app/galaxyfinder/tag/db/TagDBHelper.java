/*
 * Owns the SQLite file behind the tag provider: one shared helper creates five tables (contents
 * for tagged items, tags for typed values, tagging linking the two, a full-text copy of tags, and
 * faces) and offers read queries that join them. Query methods return open cursors that callers
 * must close, or null when SQLite throws; all of them go through the one helper from getInstance.
 */
package com.samsung.android.app.galaxyfinder.tag.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.samsung.android.app.galaxyfinder.Constants;

public class TagDBHelper extends SQLiteOpenHelper {
	
	// If you change database below, you must increment the database version.
	
	private static final String 	DB_NAME 	= "Tag.db";	
	/**
	 * Any change makes onUpgrade drop every table and rebuild it empty.
	 */
	private static final int    	DB_VERSION 	= 1;
	private static TagDBHelper 		mInstance 	= null;

	protected final String TAGDB_PRIMARYKEY_TYPE 	= "INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL";
	protected final String TAGDB_BOOLEAN_TYPE 		= "BOOLEAN";
	protected final String TAGDB_INTEGER_TYPE 		= "INTEGER";
	protected final String TAGDB_DOUBLE_TYPE 		= "DOUBLE";
	protected final String TAGDB_LONG_TYPE 			= "LONG";	
	protected final String TAGDB_DATE_TYPE 			= "DATE";
	protected final String TAGDB_TIMESTAMP_TYPE 	= "TIMESTAMP";
	protected final String TAGDB_WEATHER_TYPE 		= "VARCHAR(50)";
	protected final String TAGDB_CONTACTNAME_TYPE 	= "VARCHAR(50)";
	protected final String TAGDB_ADDRESS_TYPE 		= "VARCHAR(50)";
	protected final String TAGDB_COUNTRY_TYPE 		= "VARCHAR(20)";
	protected final String TAGDB_TEXT_TYPE 			= "TEXT";
	protected final String TAGDB_APPNAME_TYPE 		= "VARCHAR(50)";
	protected final String TAGDB_URI_TYPE 			= "VARCHAR(100)";
	
	final String FOREIGNKEY = "foreign key";
	   
	private TagDBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		createTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldversion, int newversion) {
		upgradeTable(db);
	}
	
	private void createTable(SQLiteDatabase db) {
		// The five CREATE statements run in one transaction; they are kept only because
		// setTransactionSuccessful runs before endTransaction.
		db.beginTransaction();
		// contenturi is UNIQUE, so there is one row per content URI; appname is the column
		// getAllContentTagData filters on.
		db.execSQL("CREATE TABLE IF NOT EXISTS contents (_id " + TAGDB_PRIMARYKEY_TYPE + "," 
				 + "timestamp " + TAGDB_LONG_TYPE + ","
				 + "contenturi " + TAGDB_URI_TYPE + " not null UNIQUE,"
				 + "appname " + TAGDB_APPNAME_TYPE + ");");

		db.execSQL("CREATE TABLE IF NOT EXISTS tagging (_id " + TAGDB_PRIMARYKEY_TYPE + ","
				+ "content_id " + TAGDB_INTEGER_TYPE + ","
				+ "tag_id " + TAGDB_INTEGER_TYPE + ","
				+ FOREIGNKEY + "(content_id) REFERENCES contents (_id), "
				+ FOREIGNKEY + "(tag_id) REFERENCES tags (_id) UNIQUE([content_id], [tag_id]) ON CONFLICT IGNORE);");

		// The uniqueTag constraint allows the same rawdata under different types but rejects a
		// second row with the same type and rawdata.
		db.execSQL("CREATE TABLE IF NOT EXISTS tags (_id " + TAGDB_PRIMARYKEY_TYPE + ","
				+ "type " + TAGDB_INTEGER_TYPE + ","
				+ "rawdata " + TAGDB_TEXT_TYPE + ","
				+ "data " + TAGDB_TEXT_TYPE + "," 
				+ "CONSTRAINT uniqueTag UNIQUE (type,rawdata));");

		// The fts3 table keeps its own copy of type, rawdata and data, separate from the rows in
		// tags.
		db.execSQL("CREATE VIRTUAL TABLE IF NOT EXISTS tags_fts USING fts3 (type" + ","
				+ "rawdata" + ","
				+ "data" + ");");

		db.execSQL("CREATE TABLE IF NOT EXISTS faces (_id " + TAGDB_PRIMARYKEY_TYPE + ","
				+ "face_id " + TAGDB_INTEGER_TYPE + ","
				+ "image_id " + TAGDB_INTEGER_TYPE + ","
				+ "person_id " + TAGDB_INTEGER_TYPE + ","
				+ "name " + TAGDB_TEXT_TYPE + ");");
		db.setTransactionSuccessful();
        db.endTransaction();
	}

	private void upgradeTable(SQLiteDatabase db) {
		// Old and new version numbers are ignored; all stored tags are lost on every upgrade.
		db.execSQL("drop table if exists contents");
		db.execSQL("drop table if exists tagging");
		db.execSQL("drop table if exists tags");
		db.execSQL("drop table if exists faces");
		db.execSQL("drop table if exists tags_fts");
		
		createTable(db);
	}
	
	public synchronized Cursor getFaceTagOfContent(String cid) {		
		// Tag type is stored as the enum ordinal, so the people type is matched by its position in
		// Constants.TagType; reordering that enum changes which rows match.
		String faceTagType = String.valueOf(Constants.TagType.PEOPLE.ordinal());
		// Returns tagging row ids linking content cid to a people tag; an empty cursor means the
		// content has no face tag.
		String selectionStr = "select tagging.[_id] from tagging inner join tags on tagging.[tag_id]= tags.[_id] where tags.[type]= ?" + " and tagging.[content_id]= ?";
		
		Cursor cursor = null;
		try {
			SQLiteDatabase database = getReadableDatabase();			
			cursor = database.rawQuery(selectionStr, new String[] { faceTagType, cid });
		} catch (SQLiteException se) {
			se.printStackTrace();
		}
		
		return cursor;
	}

	public synchronized Cursor getAllContentTagData(String appname) {
		Cursor cursor = null;

		// Rows are ordered by content URI, so all tags of one content item arrive next to each
		// other.
		String query = "select contents.[_id] as cid, tags.[_id] as tid, tags.[type], tags.[rawdata], contents.[contenturi] from tags"
				+ " inner join tagging on tags.[_id] = tagging.[tag_id]"
				+ " inner join contents on tagging.[content_id] = contents.[_id]"
				+ " where contents.[appname] = ? order by contents.[contenturi]";
		
		try {
			SQLiteDatabase database = getReadableDatabase();
			// String.valueOf turns a null appname into the text "null", which matches only rows
			// storing that text.
			cursor = database.rawQuery(query, new String[] { String.valueOf(appname) });
		} catch (SQLiteException se) {
			se.printStackTrace();
		}
		
		return cursor;
	}

	public synchronized Cursor getTagInfo(String tid) {
		Cursor cursor = null;

		try {
			SQLiteDatabase database = getReadableDatabase();
			cursor = database.rawQuery("select tags.[type], tags.[rawdata] from tags where tags.[_id] = ?", new String[] { tid });
		} catch (SQLiteException se) {
			se.printStackTrace();
		}
		
		return cursor;
	}

	/**
	 * True only when at least one tagging row has column equal to value; null arguments, zero rows
	 * and SQLite errors all give false, and the cursor is always closed.
	 */
	public synchronized boolean checkValidRecord(String column, String value) {
		boolean valid = false;
		int count = 0;
		Cursor cursor = null;
		if( column == null || value == null )
			return valid;
		
		// the value is bound as an argument; the column name cannot be
		String query = "select count(_id) as recordcnt from tagging where " + column + "= ?";
		try {
			SQLiteDatabase database = getReadableDatabase();
			cursor = database.rawQuery(query, new String[] { value });
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				count = cursor.getInt(0);
				if (count > 0)
					valid = true;
			}
		} catch (SQLiteException se) {
			se.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return valid;
	}
	
	/**
	 * Synchronized so only one helper is built; the first caller's context is kept and later ones
	 * are ignored.
	 */
	public synchronized static TagDBHelper getInstance(Context context) {
		 if (mInstance == null) {
				 mInstance = new TagDBHelper(context);
			}
		 
	     return mInstance;
	}
}
