/*
 * Checks that RecommendedManager.startClear rebuilds the suggested-apps rows from usage
 * statistics. The test first inserts a stale type-1 row and gives three installed apps usage
 * entries. It then waits for the manager's listener and reads the type-1 rows back as the
 * suggestion loader does. The expected result shows the stale row removed, the never-launched app
 * left out, and the rest in date_added descending order.
 */
package com.samsung.android.app.galaxyfinder.recommended;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Looper;

import com.samsung.android.app.galaxyfinder.Device;
import com.samsung.android.app.galaxyfinder.recommended.db.RecommendedContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecommendedManagerTest {

    /**
     * Installs a launcher app and registers one usage entry for it with the given launch count.
     * The first timestamp lies 1000 ms before lastUsed, so the entry covers a non-empty span.
     */
    private static void used(String label, String packageName, int launches, long lastUsed) {
        Device.installLauncherApp(label, packageName);
        UsageStats stats = ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName(packageName).setFirstTimeStamp(lastUsed - 1000)
                .setLastTimeStamp(lastUsed).setLastTimeUsed(lastUsed).build();
        stats.mLaunchCount = launches;
        UsageStatsManager usm = (UsageStatsManager) Device.context().getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usm).addUsageStats(UsageStatsManager.INTERVAL_BEST, stats);
    }

    @Test
    public void clearingRewritesTheSuggestedAppsThatTheCardsRead() throws Exception {
        ContentValues stale = new ContentValues();
        stale.put("type", "1");
        stale.put("suggest_text_1", "Removed app");
        Device.context().getContentResolver().insert(RecommendedContract.CONTENT_URI, stale);
        // All times are relative to now: Maps was last used an hour earlier (3_600_000 ms), Mail a
        // minute earlier, and Notes one second earlier.
        long now = System.currentTimeMillis();
        used("Maps", "com.example.maps", 9, now - 3_600_000);
        used("Mail", "com.example.mail", 4, now - 60_000);
        used("Notes", "com.example.notes", 0, now - 1000); // never launched

        // A one-element array lets the lambda set a flag that the test thread then reads.
        final boolean[] changed = {false};
        RecommendedManager manager = RecommendedManager.getInstance();
        manager.setListener(() -> changed[0] = true);
        manager.startClear();
        // Polls at most 200 times, 10 ms apart, for about 2 s in all. Each poll idles the main
        // looper so that a listener call posted there can run, and the loop stops once the flag is
        // set.
        for (int i = 0; i < 200 && !changed[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(changed[0]);

        // as SuggestionLoader reads the apps card
        List<String> apps = new ArrayList<String>();
        // The selection text "SELECT type = ?" is passed as the suggestion loader passes it, and
        // date_added DESC puts the latest writes first.
        try (Cursor c = Device.context().getContentResolver().query(RecommendedContract.CONTENT_URI,
                null, "SELECT type = ?", new String[] {"1"}, "date_added DESC")) {
            while (c.moveToNext()) {
                apps.add(c.getString(c.getColumnIndexOrThrow("suggest_text_1")) + " "
                        + c.getString(c.getColumnIndexOrThrow("suggest_intent_data")));
            }
        }
        // Neither the stale "Removed app" row nor Notes, which has zero launches, is expected.
        // Each remaining row's intent data is the application provider's URI for the app's
        // MainActivity.
        assertEquals(List.of(
                "Mail content://com.samsung.android.app.galaxyfinder.applications/applications/com.example.mail/com.example.mail.MainActivity",
                "Maps content://com.samsung.android.app.galaxyfinder.applications/applications/com.example.maps/com.example.maps.MainActivity"),
                apps);
    }
}
