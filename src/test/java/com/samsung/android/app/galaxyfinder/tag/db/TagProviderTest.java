/*
 * Checks the tag content provider through the app's ContentResolver, with tests built on two
 * helpers. tag() stores one tagged item as three inserts (a content, a tag, and a tagging row that
 * links the two by the Uri strings the provider returned). rows() reads a fixed query path under
 * tags/ and flattens each result row into one space-joined string, so a whole result compares as a
 * list. Device's singletons are reset before each test.
 */
package com.samsung.android.app.galaxyfinder.tag.db;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.samsung.android.app.galaxyfinder.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TagProviderTest {
    private static final String BASE = "content://com.samsung.android.app.galaxyfinder.tag/";
    private final ContentResolver resolver = Device.context().getContentResolver();

    @Before
    public void forgetSingletons() {
        Device.forgetSingletons();
    }

    /**
     * pairs alternate column name and value, and every value is stored in its String.valueOf form,
     * so the int type 3 goes in as "3". An odd count of pairs throws at pairs[i + 1]. The whole
     * returned Uri string is what callers use as the row's id.
     */
    private String insert(String table, Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        }
        return resolver.insert(Uri.parse(BASE + table), values).toString();
    }

    /**
     * The order is needed because the tagging row carries the two strings returned by the first
     * two inserts. rawdata and data get the same text and the timestamp is fixed at 1.
     */
    private String tag(String app, String content, int type, String data) {
        String contentId = insert("contents", "contenturi", content, "appname", app, "timestamp", 1);
        String tagId = insert("tags", "type", type, "rawdata", data, "data", data);
        insert("tagging", "content_id", contentId, "tag_id", tagId);
        return tagId;
    }

    /**
     * A null projection returns every column. Each row becomes its columns' getString values
     * joined by single spaces, so a tag of type 3 named "work" used once reads "3 work work 1",
     * and a null column reads "null".
     */
    private List<String> rows(String path, String selection, String... args) {
        List<String> rows = new ArrayList<String>();
        try (Cursor c = resolver.query(Uri.parse(BASE + path), null, selection, args, null)) {
            while (c.moveToNext()) {
                StringBuilder row = new StringBuilder();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    row.append(i == 0 ? "" : " ").append(c.getString(i));
                }
                rows.add(row.toString());
            }
        }
        return rows;
    }

    @Test
    public void storesTagsAndAnswersTheCannedQueries() {
        String paris = tag("com.example.gallery", "content://media/1", 0, "Paris");
        tag("com.example.gallery", "content://media/2", 0, "Paris");
        tag("com.example.gallery", "content://media/2", 3, "holiday");
        tag("com.example.notes", "content://notes/7", 3, "work");
        // the same tag again is the row already stored
        assertEquals(paris, insert("tags", "type", 0, "rawdata", "Paris", "data", "Paris"));

        // alltag gives type, rawdata, data and a use count for each distinct tag. Paris, tagged on
        // two contents, ends with 2.
        assertEquals(List.of("3 holiday holiday 1", "3 work work 1", "0 Paris Paris 2"),
                rows("tags/alltag", null));
        assertEquals(List.of("0 Paris Paris", "3 holiday holiday"),
                rows("tags/mytag", "appname=? and contenturi= ?", "com.example.gallery", "content://media/2"));
        // One row for each gallery content tagged Paris: media/1 and media/2.
        assertEquals(2, rows("tags/apptag", "appname in (?) AND type=0 AND data=?",
                "com.example.gallery", "Paris").size());
        assertEquals(List.of("2"), rows("tags/tagcount", "tag_id = ?", paris));
    }
}
