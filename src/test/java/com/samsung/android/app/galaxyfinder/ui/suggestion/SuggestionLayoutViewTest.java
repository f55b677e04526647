/*
 * Checks the quick-action row that Utils.getRelatedTask and SuggestionLayoutView build for a query
 * holding a phone number, e-mail address, URL, date or time. clickRow() taps each listed button
 * the row has. It takes the activity that tap started, or else the latest broadcast, and writes
 * that intent out as text: content description, action, data or type, and sorted extras. That way
 * a whole row compares as one list. The default time zone is fixed for date handling and restored
 * after each test.
 */
package com.samsung.android.app.galaxyfinder.ui.suggestion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.AlarmClock;
import android.provider.ContactsContract;
import android.widget.ImageView;

import com.samsung.android.app.galaxyfinder.data.suggestion.SuggestionTaskInfo;
import com.samsung.android.app.galaxyfinder.util.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class SuggestionLayoutViewTest {
    /**
     * Resource ids looked up in the row as they stand. An id the row lacks gives null and is
     * skipped, so the result lists only the buttons the task offered.
     */
    private static final int[] BUTTONS = {0x7f0f00bb, 0x7f0f00bd, 0x7f0f00bf};
    /**
     * Captured when the instance is built and restored in tearDown, because TimeZone.setDefault
     * changes the zone for the whole JVM.
     */
    private final TimeZone defaultZone = TimeZone.getDefault();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @After
    public void tearDown() {
        TimeZone.setDefault(defaultZone);
    }

    /**
     * Builds the row for the query as the main screen does, clicks each of its buttons and tells
     * what each one starts or sends. Under Robolectric the device has no mobile network, i.e. it
     * is Wi-Fi only; phone says that it has one.
     */
    private List<String> clickRow(String query, boolean phone) {
        SuggestionTaskInfo task = Utils.getRelatedTask(query);
        SuggestionLayoutView row = new SuggestionLayoutView(activity);
        // The field is set directly to choose the network case. With phone false, the call and
        // message buttons are absent and only Add to contacts remains, as the second assertion
        // shows.
        row.ONLY_WIFI_DEVICE = !phone;
        row.setTypeAndData(task.getType(), task.getData());
        activity.setContentView(row);
        List<String> actions = new ArrayList<String>();
        for (int id : BUTTONS) {
            ImageView button = (ImageView) row.findViewById(id);
            if (button == null) {
                continue;
            }
            button.performClick();
            // getNextStartedActivity hands out each started intent once, so every button is
            // matched with its own intent.
            Intent started = shadowOf(activity).getNextStartedActivity();
            List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
            Intent intent = started != null ? started : sent.remove(sent.size() - 1);
            // A TreeMap orders extras by key, so the text is stable whatever order the bundle
            // holds them in.
            Map<String, Object> extras = new TreeMap<String, Object>();
            if (intent.getExtras() != null) {
                for (String key : intent.getExtras().keySet()) {
                    extras.put(key, intent.getExtras().get(key));
                }
            }
            // Data is shown when present and the type otherwise, so "Call:
            // android.intent.action.CALL tel:010-1234-5678" or "...INSERT
            // vnd.android.cursor.dir/contact {...}". An intent with neither shows "null".
            actions.add(button.getContentDescription() + ": " + intent.getAction() + " "
                    + (intent.getData() != null ? intent.getData() : intent.getType())
                    + (extras.isEmpty() ? "" : " " + extras));
        }
        return actions;
    }

    /**
     * month is 1-based and becomes Calendar's 0-based month. clear() zeroes the seconds and
     * milliseconds, so the value is exactly that minute in the default zone.
     */
    private static long localMillis(int year, int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day, hour, minute);
        return c.getTimeInMillis();
    }

    @Test
    public void rowOffersTheTasksOfThePhoneMailUrlDateOrTimeInTheQuery() {
        // Fixes the zone that both the parsed query times and localMillis use.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Seoul"));
        assertEquals(List.of(
                "Call: android.intent.action.CALL tel:010-1234-5678",
                "Send message: android.intent.action.SENDTO smsto:010-1234-5678",
                "Add to contacts: android.intent.action.INSERT vnd.android.cursor.dir/contact {"
                        + ContactsContract.Intents.Insert.PHONE + "=010-1234-5678}"),
                clickRow("010-1234-5678", true));
        assertEquals(List.of("Add to contacts: android.intent.action.INSERT vnd.android.cursor.dir/contact {"
                        + ContactsContract.Intents.Insert.PHONE + "=010-1234-5678}"),
                clickRow("call 010-1234-5678", false));
        assertEquals(List.of(
                "Send e-mail: android.intent.action.SENDTO mailto:a@b.com",
                "Add to contacts: android.intent.action.INSERT vnd.android.cursor.dir/contact {"
                        + ContactsContract.Intents.Insert.EMAIL + "=a@b.com}"),
                clickRow("a@b.com", true));
        assertEquals(List.of(
                "Open in browser: android.intent.action.VIEW http://www.example.com",
                "Add bookmark: android.intent.action.INSERT vnd.android.cursor.dir/bookmark {url=www.example.com}"),
                clickRow("www.example.com", true));
        // A date without a time is expected to begin the event at local midnight of that day.
        assertEquals(List.of("Add event: android.intent.action.EDIT vnd.android.cursor.item/event {beginTime="
                        + localMillis(2026, 12, 25, 0, 0) + "}"),
                clickRow("party 2026-12-25", true));
        // A time without a date is expected to mean today, so "3:30 pm" gives hour 15, minute 30
        // for the alarm and today at 15:30 for the event.
        Calendar today = Calendar.getInstance();
        assertEquals(List.of(
                "Set alarm: com.sec.android.clockpackage.SET_ALARM null {" + AlarmClock.EXTRA_HOUR + "=15, "
                        + AlarmClock.EXTRA_MINUTES + "=30}",
                "Add event: android.intent.action.EDIT vnd.android.cursor.item/event {beginTime="
                        + localMillis(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1,
                                today.get(Calendar.DAY_OF_MONTH), 15, 30) + "}"),
                clickRow("meet at 3:30 pm", true));

        // A query with no number, address, URL, date or time gives no task at all.
        assertNull(Utils.getRelatedTask("holiday photos"));
    }
}
