package com.samsung.android.app.galaxyfinder.recommended.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Handler for recommended database connection and management
 *
 */
public class RecommendDbHelper extends SQLiteOpenHelper {

    //Keep version up need to migrate logic for db data
    private static final int DATABASE_VERSION = 2;
    private static final String DATABASE_NAME = "Recommend.db"; //$NON-NLS-1$

    private static final String TAG = RecommendDbHelper.class.getSimpleName();

    /**
     * Only the first context passed to getInstance is kept, so pass an application context.
     */
    private static RecommendDbHelper sInstance = null;

    // SQLite natively supports:
    // - Null
    // - Integers
    // - Floats
    // - Text
    // - Blob
    // Doubles and decimals are actually stored as Floats. Booleans are actually stored as integers
    // (1 = true, 0 = false). Dates can be stored as a roundabout {year, month, day}, or their
    // timestamps.
    private final String mIdType = "INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL";
    private final String mTextType = "TEXT";
    private final String mTimestampType = "TIMESTAMP";
    private final String mIntegerType = "INTEGER";

    public RecommendDbHelper(Context context) {
        // A null cursor factory gives the default cursors.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * @fn getInstance()
     * @brief Method to return single instance of RecommendDbHelper. Note that
     * we use application context for singleton.
     * @return RecommendDbHelper. singleton instance of RecommendDbHelper
     */
    public static synchronized RecommendDbHelper getInstance(Context context) {
        if (sInstance == null) {
            // Later calls ignore their context argument and return this instance.
            sInstance = new RecommendDbHelper(context);
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion , int newVersion) {
        Log.i(TAG, "Upgrading Finder Recommend.db "
                          + "FROM version " + oldVersion + " to " + newVersion);
        try {
            String SQL_DELETE_TABLE = "DROP TABLE IF EXISTS " + "recommend";
            db.execSQL(SQL_DELETE_TABLE);
        } catch (SQLiteException e) {
            // Do nothing.
            return;
        }
        // Create a new one
        createTable(db);
    }

    public void createTable(SQLiteDatabase db) {
        // AUTOINCREMENT keeps ids of deleted rows from being reused. IF NOT EXISTS lets a repeated
        // call run without error.
        String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "
              + "recommend" + " ("
              + "_id" + " " + mIdType + ","
              + "type" + " " + mTextType + ","
              + "suggest_text_1" + " " + mTextType + ","
              + "suggest_text_2" + " " + mTextType + ","
              + "suggest_icon_1" + " " + mTextType + ","
              + "suggest_icon_2" + " " + mTextType + ","
              + "package_name" + " " + mTextType + ","
              + "class_name" + " " + mTextType + ","
              + "suggest_intent_action" + " " + mTextType + ","
              + "suggest_intent_data" + " " + mTextType + ","
              + "suggest_intent_data_id" + " " + mTextType + ","
              + "date_added" + " " + mTimestampType + ","
              + "layout_template" + " " + mTimestampType + ");";

        db.beginTransaction();
        try {
            db.execSQL(SQL_CREATE_TABLE);
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }
}
