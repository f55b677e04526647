/*
 * Checks the application provider's regex suggestion query under Robolectric. setUp installs the
 * launcher apps and then builds their index. query turns a bracketed key into a suggestion URI,
 * and column reads one suggestion column from every returned row, in cursor order. The tests cover
 * matches by name and by alias, an app added through the package-added broadcast, terms joined by
 * AND, refusal of a caller's selection, and Korean consonant search.
 */
package com.samsung.android.app.galaxyfinder.applicationprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.samsung.android.app.galaxyfinder.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppProviderTest {
    /**
     * The key is appended URI-encoded, so the brackets and the ampersand in a key such as
     * "[cal][&][wid]" reach the provider inside one path segment.
     */
    private static final String SEARCH =
            "content://com.samsung.android.app.galaxyfinder.applications/search_suggest_regex_query/";

    /**
     * Runs before every test, so each test starts with the same apps already indexed. Indexing has
     * to follow the install.
     */
    @Before
    public void setUp() {
        Device.installLauncherApps();
        Device.indexApps();
    }

    private static Cursor query(String key) {
        return Device.context().getContentResolver().query(Uri.parse(SEARCH + Uri.encode(key)),
                null, null, null, null);
    }

    /**
     * Collects the named column of every row in the provider's order and closes the cursor through
     * try-with-resources. An empty cursor gives an empty list, which is how the "[zzz]" case is
     * asserted. A missing column throws.
     */
    private static List<String> column(String key, String column) {
        List<String> values = new ArrayList<String>();
        try (Cursor c = query(key)) {
            while (c.moveToNext()) {
                values.add(c.getString(c.getColumnIndexOrThrow(column)));
            }
        }
        return values;
    }

    /** Installs an app as a device does, with the package-added broadcast, and waits for its index. */
    private static void installAndIndex(String label, String packageName) {
        Device.installLauncherApp(label, packageName);
        Device.context().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED,
                Uri.parse("package:" + packageName)));
        // The broadcast only starts the indexing. Idling the provider's worker thread for up to
        // 1500 ms lets the new row be written before the next query reads it.
        Device.idleThread("AppProvider", 1500);
    }

    @Test
    public void findsLauncherAppsByNameAndAliasAndFollowsPackageChanges() {
        assertEquals(List.of("Calculator", "Calendar"), column("[cal]", SearchManager.SUGGEST_COLUMN_TEXT_1));
        assertEquals(List.of(
                "content://com.samsung.android.app.galaxyfinder.applications/applications/com.android.calculator2/com.android.calculator2.MainActivity",
                "content://com.samsung.android.app.galaxyfinder.applications/applications/com.android.calendar/com.android.calendar.MainActivity"),
                column("[cal]", SearchManager.SUGGEST_COLUMN_INTENT_DATA));
        // app_aliases.xml: "agenda" is the calendar
        assertEquals(List.of("Calendar"), column("[agenda]", SearchManager.SUGGEST_COLUMN_TEXT_1));
        assertEquals(List.of(), column("[zzz]", SearchManager.SUGGEST_COLUMN_TEXT_1));

        // No indexApps call follows, so "Call log" can only appear in the results through the
        // package-added path.
        installAndIndex("Call log", "com.example.calllog");
        assertEquals(List.of("Calculator", "Calendar", "Call log"),
                column("[cal]", SearchManager.SUGGEST_COLUMN_TEXT_1));
    }

    @Test
    public void termsJoinedByAndMustAllMatch() {
        installAndIndex("Calendar widget", "com.example.widget");
        // "[&]" requires a row to match both "cal" and "wid". Calculator and Calendar match only
        // the first term and are dropped.
        assertEquals(List.of("Calendar widget"), column("[cal][&][wid]", SearchManager.SUGGEST_COLUMN_TEXT_1));
    }

    @Test
    public void refusesACallersSelection() {
        try {
            // The key is already percent-encoded here: %5B and %5D are the brackets, so the key
            // reads "[cal]".
            Device.context().getContentResolver().query(Uri.parse(SEARCH + "%5Bcal%5D"), null,
                    "name = ?", new String[] {"Camera"}, null);
            // Reached only if query returned instead of throwing, which fails the test.
            throw new AssertionError("selection accepted");
        } catch (IllegalArgumentException expected) {
            assertTrue(expected.getMessage().startsWith("selection not allowed"));
        }
    }

    @Test
    @Config(qualifiers = "ko-rKR")
    public void aKoreanNameWithALoneConsonantIsIndexedAndFoundByItsConsonants() {
        // The ko-rKR qualifier makes the locale Korean for this test, and the label mixes a lone
        // consonant with a full syllable.
        installAndIndex("ㅋ톡", "com.example.talk");
        assertEquals(List.of("ㅋ톡"), column("[ㅋㅌ]", SearchManager.SUGGEST_COLUMN_TEXT_1));
    }
}
