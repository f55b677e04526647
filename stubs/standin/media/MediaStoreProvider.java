/*
 * Stand-in for the device's media store provider (authority "media") with the vendor additions that
 * the tag services read and write, which AOSP's MediaProvider and Robolectric lack: the columns
 * addr (an address "locality|admin area|sub-admin area|") and langagecode (the locale it is in) on
 * images, video and audio, and the face tables external/faces (_id, image_id, person_id) and
 * external/persons (_id, name). The rows live in an in-memory database of the instance; insert adds
 * them and notifies the collection, as the media store does. A query takes raw projections
 * (max(_id), distinct ...). An address stands for its language: in a selection, addr is the address
 * in the current locale's language (null when the stored one is in another, so that the row is
 * converted again), while a projected addr column gives the stored address, the previous one. The
 * main code never names this class: tests and the run install it (test/.../Device.installMediaStore).
 */
package standin.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import java.util.Locale;

public class MediaStoreProvider extends ContentProvider {
    /** Matched codes: the media types of the files table (image 1, audio 2, video 3), then faces and persons. */
    private static final int FACES = 4;
    private static final int PERSONS = 5;
    private static final UriMatcher sMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        sMatcher.addURI("media", "external/images/media", 1);
        sMatcher.addURI("media", "external/audio/media", 2);
        sMatcher.addURI("media", "external/video/media", 3);
        sMatcher.addURI("media", "external/faces", FACES);
        sMatcher.addURI("media", "external/persons", PERSONS);
    }

    private SQLiteOpenHelper mHelper;

    @Override
    public boolean onCreate() {
        mHelper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, media_type INTEGER,"
                        + " _data TEXT, _display_name TEXT, date_added INTEGER, datetaken INTEGER,"
                        + " latitude DOUBLE, longitude DOUBLE, addr TEXT, langagecode TEXT)");
                db.execSQL("CREATE TABLE faces (_id INTEGER PRIMARY KEY AUTOINCREMENT, image_id INTEGER, person_id INTEGER)");
                db.execSQL("CREATE TABLE persons (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private static int match(Uri uri) {
        int code = sMatcher.match(uri);
        if (code == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return code;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        int code = match(uri);
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        String[] args = selectionArgs == null ? new String[0] : selectionArgs;
        if (code == FACES || code == PERSONS) {
            builder.setTables(table(code));
        } else {
            builder.setTables("(SELECT _id, _data, _display_name, date_added, datetaken, latitude, longitude,"
                    + " langagecode, addr AS stored_addr, CASE WHEN langagecode = ? THEN addr END AS addr"
                    + " FROM files WHERE media_type = ?)");
            args = concat(Locale.getDefault().toString(), concat(String.valueOf(code), args));
            if (projection != null) {
                projection = projection.clone();
                for (int i = 0; i < projection.length; i++) {
                    if ("addr".equals(projection[i])) {
                        projection[i] = "stored_addr AS addr";
                    }
                }
            }
        }
        Cursor cursor = builder.query(mHelper.getReadableDatabase(), projection, selection, args, null,
                null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int code = match(uri);
        values = new ContentValues(values);
        if (code != FACES && code != PERSONS) {
            values.put("media_type", code);
        }
        long id = mHelper.getWritableDatabase().insert(table(code), null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int code = match(uri);
        String where = selection;
        String[] args = selectionArgs;
        if (code != FACES && code != PERSONS) {
            where = "media_type = ?" + (selection == null ? "" : " AND (" + selection + ")");
            args = concat(String.valueOf(code), selectionArgs == null ? new String[0] : selectionArgs);
        }
        int count = mHelper.getWritableDatabase().update(table(code), values, where, args);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    private static String table(int code) {
        return code == FACES ? "faces" : code == PERSONS ? "persons" : "files";
    }

    private static String[] concat(String first, String[] rest) {
        String[] all = new String[rest.length + 1];
        all[0] = first;
        System.arraycopy(rest, 0, all, 1, rest.length);
        return all;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
