/*
 * Checks that HistoryManager returns recent keywords newest first, five at most. A keyword saved
 * again in another case moves to the top once, and a deletion ignores case. recent reads the
 * "keyword" column of getRecentKeywords in cursor order.
 */
package com.samsung.android.app.galaxyfinder.history;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HistoryManagerTest {

    private static List<String> recent() {
        List<String> keywords = new ArrayList<String>();
        try (Cursor c = HistoryManager.getInstance().getRecentKeywords()) {
            while (c.moveToNext()) {
                keywords.add(c.getString(c.getColumnIndexOrThrow("keyword")));
            }
        }
        return keywords;
    }

    @Test
    public void storesKeywordsNewestFirstAndDeletesOne() throws Exception {
        HistoryManager history = HistoryManager.getInstance();
        for (String keyword : new String[] {"wifi", "camera", "alarm", "maps", "mail", "notes"}) {
            history.saveKeyword(keyword);
            // The 2 ms pause gives each save a distinct time, so the newest-first order is
            // deterministic.
            Thread.sleep(2);
        }
        // Six keywords are saved but five come back; "wifi", the oldest, falls outside the list.
        assertEquals(List.of("notes", "mail", "maps", "alarm", "camera"), recent());

        history.saveKeyword("WiFi"); // the same keyword in another case moves to the top, once
        assertEquals(List.of("WiFi", "notes", "mail", "maps", "alarm"), recent());

        // deleteKeyword returns the number of rows it removed, 1 here. With "notes" gone, "camera"
        // comes back into the five shown.
        assertEquals(1, history.deleteKeyword("NOTES"));
        assertEquals(List.of("WiFi", "mail", "maps", "alarm", "camera"), recent());
    }
}
