/*
 * Opens the Application.db SQLite database at schema version 2 through one shared helper and
 * defines its tables. A new database gets the alias, application and applicationsLookup tables
 * from createTables. Any version change, up or down, drops the three tables and rebuilds them
 * empty, so stored rows are not carried over.
 */
package com.samsung.android.app.galaxyfinder.applicationprovider.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

public class ApplicationDatabase extends SQLiteOpenHelper {
    private static ApplicationDatabase instance;

    static {
        instance = null;
    }

    /**
     * Synchronized lazy singleton: the Context from the first call is the one kept, and contexts
     * passed in later calls are ignored.
     */
    public static synchronized ApplicationDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new ApplicationDatabase(context);
        }
        return instance;
    }

    public ApplicationDatabase(Context context) {
        // SQLiteOpenHelper compares version 2 with the stored version to choose between onCreate,
        // onUpgrade and onDowngrade.
        super(context, "Application.db", null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            db.execSQL("DROP TABLE IF EXISTS application");
            db.execSQL("DROP TABLE IF EXISTS alias");
            db.execSQL("DROP TABLE IF EXISTS applicationsLookup");
        } catch (SQLiteException e) {
            // If any drop throws, the method returns before createTables, so the tables are not
            // rebuilt.
            return;
        }
        createTables(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            db.execSQL("DROP TABLE IF EXISTS application");
            db.execSQL("DROP TABLE IF EXISTS alias");
            db.execSQL("DROP TABLE IF EXISTS applicationsLookup");
        } catch (SQLiteException e) {
            return;
        }
        createTables(db);
    }

    public void createTables(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS alias (_id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT COLLATE LOCALIZED,package TEXT,class TEXT,alias TEXT);");
            db.execSQL("CREATE TABLE IF NOT EXISTS application (_id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT COLLATE LOCALIZED,consonant TEXT,package TEXT,class TEXT,icon TEXT);");
            // The index, lookup table and trigger statements have no IF NOT EXISTS, so they expect
            // to be absent; dropping application in the version-change paths also drops its index
            // and trigger in SQLite.
            db.execSQL("CREATE INDEX applicationsComponentIndex ON application (package,class);");
            db.execSQL("CREATE TABLE applicationsLookup (token TEXT,source INTEGER REFERENCES application(_id),token_index INTEGER);");
            db.execSQL("CREATE INDEX applicationsLookupIndex ON applicationsLookup (token,source);");
            // Triggers keep applicationsLookup in step with application.name. The device's
            // _TOKENIZE, which filled the tokens on insert and name update, is not in this host's
            // SQLite, so AppProvider.updateDatabase writes them; a delete removes them.
            db.execSQL("CREATE TRIGGER applicationsLookup_delete DELETE ON application BEGIN DELETE FROM applicationsLookup WHERE source = old._id;END");
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        // If a statement throws, the later ones are skipped but the transaction is still marked
        // successful, so the statements that did run are committed.
        db.setTransactionSuccessful();
        db.endTransaction();
    }
}
