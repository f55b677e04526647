/*
 * Exercises TagCloudView under Robolectric against the tag content provider, which setUp seeds
 * with three tagged contents: two under the gallery package and one under a package that is not a
 * searchable host. Each test builds a fresh cloud in the activity and reads what each row shows
 * through shown and collect. It clicks buttons found by their text and compares the listener's
 * log, where each entry is read from getSelectedTagCloudData at the moment of the change. The
 * tag_cloud_flag preference must be written before showCloud, since the groups are picked when the
 * cloud is built.
 */
package com.samsung.android.app.galaxyfinder.ui.tagcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.samsung.android.app.galaxyfinder.Device;
import com.samsung.android.app.galaxyfinder.R;
import com.samsung.android.app.galaxyfinder.tag.db.TagDBHelper;
import com.samsung.android.app.galaxyfinder.ui.pager.CustomSearchView;
import com.samsung.android.app.galaxyfinder.ui.tag.TagData;
import com.samsung.android.app.galaxyfinder.util.CategoryPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TagCloudViewTest {
    private static final String GALLERY = "com.sec.android.gallery3d";
    private static final String HELP = "com.samsung.helphub";
    /**
     * insert appends a table name to this, e.g. TAG_URI + "tags" for the tags table.
     */
    private static final String TAG_URI = "content://com.samsung.android.app.galaxyfinder.tag/";

    private Activity activity;
    /**
     * One line per listener callback, in call order; the exclusion test compares the whole list at
     * once.
     */
    private final List<String> selections = new ArrayList<String>();

    @Before
    public void setUp() {
        Device.installSearchableHosts();
        // The help host is installed ahead of init so that it is among the apps init checks; the
        // first test expects Help to be enabled.
        Device.installSearchableHost(HELP, "help");
        new CategoryPreferences().init(); // as the package-added receiver does: the new apps are checked
        // Type 3 tags show in the user-defined group and type 0 in the location group: with flag
        // 1|4 only holiday is left. The unsearched package's tag is absent from every expected
        // row.
        storeTag(GALLERY, "content://media/1", 3, "holiday");
        storeTag(GALLERY, "content://media/2", 0, "Lisbon");
        storeTag("com.example.unsearched", "content://other/1", 3, "hidden");
        // The activity is built after seeding; setup() takes it through create, start and resume.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // the tag database's helper is a static singleton: the next test gets its own database
        ReflectionHelpers.setStaticField(TagDBHelper.class, "mInstance", null);
    }

    private static void storeTag(String app, String content, int type, String data) {
        // The content and tag rows must exist first, because the tagging row links the ids their
        // inserts return.
        String contentId = insert("contents", "contenturi", content, "appname", app, "timestamp", "1");
        String tagId = insert("tags", "type", String.valueOf(type), "rawdata", data, "data", data);
        insert("tagging", "content_id", contentId, "tag_id", tagId);
    }

    private static String insert(String table, String... pairs) {
        ContentValues values = new ContentValues();
        // pairs alternate column and value, so an odd count throws at pairs[i + 1].
        for (int i = 0; i < pairs.length; i += 2) {
            values.put(pairs[i], pairs[i + 1]);
        }
        // The string form of the returned Uri is what storeTag stores as content_id or tag_id; a
        // null Uri would throw here.
        return Device.context().getContentResolver().insert(Uri.parse(TAG_URI + table), values).toString();
    }

    private TagCloudView showCloud() {
        // Each call builds a new view and replaces the content view, so a preference written since
        // the last call takes effect.
        TagCloudView cloud = new TagCloudView(activity);
        activity.setContentView(cloud);
        cloud.setOnTagCloudActionListener(new TagCloudView.OnTagCloudActionListener() {
            @Override
            public void onChangeCloudItemSelected(TagData tag, boolean isSelected) {
                // Read inside the callback, so each log line shows the selection after the change,
                // formatted as "text selected: time | category | filters | user".
                Bundle data = cloud.getSelectedTagCloudData();
                selections.add(tag.getTextTagData() + " " + isSelected + ": "
                        + data.getString("tagcloud_data_time") + " | "
                        + data.getString("tagcloud_data_category") + " | "
                        + data.getBundle("tagcloud_data_category_filters") + " | "
                        + data.getString("tagcloud_data_user"));
            }

            @Override
            public void onChangeResultItemSelected(TagData tag, boolean isSelected) {
                selections.add("result " + tag.getTextTagData() + " " + isSelected);
            }
        });
        return cloud;
    }

    /** The tags that a row shows, as "text" or "(text)" when disabled; GONE rows give null. */
    private static List<String> shown(View row) {
        // Any visibility other than VISIBLE (GONE or INVISIBLE) counts as not shown.
        if (row.getVisibility() != View.VISIBLE) {
            return null;
        }
        List<String> tags = new ArrayList<String>();
        collect(row, tags);
        return tags;
    }

    private static void collect(View view, List<String> tags) {
        // TagButtons without tag data are skipped; the search is depth-first in child order, so
        // the list follows layout order.
        if (view instanceof TagButton && ((TagButton) view).getTagData() != null) {
            String text = ((TextView) view).getText().toString();
            tags.add(view.isEnabled() ? text : "(" + text + ")");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), tags);
            }
        }
    }

    private static TextView button(View row, String text) {
        ArrayList<View> found = new ArrayList<View>();
        // The match is a case-insensitive "contains" on the text, and the first hit is taken; no
        // hit throws IndexOutOfBoundsException.
        row.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return (TextView) found.get(0);
    }

    /**
     * Local time, today shifted by days. E.g. dayBound(-1, 0, 0, 0) is yesterday at 00:00:00.000
     * and dayBound(7, 23, 59, 59) is seven days ahead at 23:59:59.000.
     */
    private static long dayBound(int days, int hour, int minute, int second) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, second);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    @Test
    public void showsTimeCategoryAndStoredUserTagsOfTheGroupsThePreferenceTurnsOn() {
        TagCloudView cloud = showCloud();
        assertEquals(List.of("Past month", "Past week", "Yesterday", "Today", "Next week"),
                shown(cloud.findViewById(R.id.time_tag_scroll_view)));
        // only the categories with a checked app (gallery, messages, help, contacts) are enabled
        assertEquals(List.of("Handwriting", "(Notes)", "Communication", "Help", "Images", "(Music)",
                "(Videos)", "Personal"), shown(cloud.findViewById(R.id.category_tag_scroll_view)));
        assertEquals(List.of("holiday", "Lisbon"), shown(cloud.findViewById(R.id.user_tag_scroll_view)));

        TimeTagScrollView time = (TimeTagScrollView) cloud.findViewById(R.id.time_tag_scroll_view);
        // A time tag's raw data is "start,end" in milliseconds; Yesterday spans the whole of
        // yesterday.
        assertEquals(dayBound(-1, 0, 0, 0) + "," + dayBound(-1, 23, 59, 59),
                time.getAllTagDatas().get(2).getRawTagData());
        assertEquals(dayBound(7, 23, 59, 59),
                Long.parseLong(time.getAllTagDatas().get(4).getRawTagData().split(",")[1]));

        // time (1) and user-defined (4) tags only: the category row and the location tags go
        activity.getSharedPreferences("tagcloud_pref", Context.MODE_PRIVATE).edit()
                .putInt("tag_cloud_flag", 1 | 4).commit();
        cloud = showCloud();
        assertEquals(5, shown(cloud.findViewById(R.id.time_tag_scroll_view)).size());
        assertNull(shown(cloud.findViewById(R.id.category_tag_scroll_view)));
        assertEquals(List.of("holiday"), shown(cloud.findViewById(R.id.user_tag_scroll_view)));
    }

    @Test
    public void timeTagsAndTheHelpTagExcludeEachOtherAndTheSelectionReachesTheListener() {
        TagCloudView cloud = showCloud();
        View time = cloud.findViewById(R.id.time_tag_scroll_view);
        View category = cloud.findViewById(R.id.category_tag_scroll_view);
        TimeTagScrollView timeTags = (TimeTagScrollView) time;
        String pastWeek = timeTags.getAllTagDatas().get(1).getRawTagData();
        String today = timeTags.getAllTagDatas().get(3).getRawTagData();

        // With two time tags selected, the time range runs from the earlier start to the later
        // end: Past week's start to Today's end.
        button(time, "Past week").performClick();
        button(time, "Today").performClick();
        assertEquals("(Help)", shown(category).get(3));
        TextView week = button(time, "Past week");
        // Deselecting Past week leaves Today alone, so the time range falls back to Today's own
        // bounds.
        week.performClick();
        assertEquals("(Help)", shown(category).get(3)); // today still holds it
        // The button's background goes back to the normal colour only after the clock is advanced,
        // so it is checked after idling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(activity.getColor(R.color.tag_background_normal), ((ColorDrawable) week.getBackground()).getColor());
        button(time, "Today").performClick();
        // Help becomes enabled only once no time tag is selected.
        assertEquals("Help", shown(category).get(3));

        // Selecting Help disables every time tag and sets the category to the help package;
        // deselecting it clears the category and re-enables them.
        button(category, "Help").performClick();
        assertEquals(List.of("(Past month)", "(Past week)", "(Yesterday)", "(Today)", "(Next week)"), shown(time));
        button(category, "Help").performClick();
        assertEquals("Past month", shown(time).get(0));

        // User, category and time selections combine: the later log lines carry userdef=holiday,
        // and Handwriting adds the gallery package with a filter bundle mapping it to handwriting.
        button(cloud.findViewById(R.id.user_tag_scroll_view), "holiday").performClick();
        button(category, "Handwriting").performClick();
        button(time, "Past week").performClick();

        // weekStart and todayEnd rebuild the combined range expected while Past week and Today are
        // both selected.
        String weekStart = pastWeek.split(",")[0];
        String todayEnd = today.split(",")[1];
        assertEquals(List.of(
                "Past week true: " + pastWeek + " | null | null | null",
                "Today true: " + weekStart + "," + todayEnd + " | null | null | null",
                "Past week false: " + today + " | null | null | null",
                "Today false: null | null | null | null",
                "Help true: null | " + HELP + " | null | null",
                "Help false: null | null | null | null",
                "holiday true: null | null | null | userdef=holiday",
                "Handwriting true: null | " + GALLERY + " | Bundle[{" + GALLERY + "=handwriting}] | userdef=holiday",
                "Past week true: " + pastWeek + " | " + GALLERY + " | Bundle[{" + GALLERY + "=handwriting}] | userdef=holiday"),
                selections);
    }

    @Test
    public void listModeAppliesTheSameRulesToItsRows() {
        TagCloudView cloud = showCloud();
        // Mode 1 hides the row layout (child 0) and shows an ExpandableListView (child 1) with one
        // group per shown tag group.
        cloud.setTagCloudViewMode(1);
        ExpandableListView list = (ExpandableListView) cloud.getChildAt(1);
        assertEquals(View.GONE, cloud.getChildAt(0).getVisibility());
        assertEquals(4, list.getExpandableListAdapter().getGroupCount());

        // group 0 is the time tags: its second row is "Past week"
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1)), 0);
        // Group 1 holds the category tags, in the same order as the cloud row; Help is disabled
        // because a time tag is now selected.
        TagData help = (TagData) list.getExpandableListAdapter().getChild(1, 3);
        assertEquals("Help", help.getTextTagData());
        assertEquals(false, help.isEnabled());
        assertEquals("Past week true: " + ((TagData) list.getExpandableListAdapter().getChild(0, 1)).getRawTagData()
                + " | null | null | null", selections.get(0));
    }

    @Test
    public void typedQueryShowsTheResultTagsInsteadOfTheStoredOnesAndTheLocationHintOpensSettings() {
        CustomSearchView search = new CustomSearchView(activity);
        TagCloudView cloud = showCloud();
        // The cloud listens for query text, so typing into the search view's edit field drives it.
        search.addOnCustomQueryTextListener(cloud);
        View user = cloud.findViewById(R.id.user_tag_scroll_view);

        ((TextView) search.findViewById(R.id.edit_query)).setText("sea");
        // While a query is typed and no results have come in, the user row shows hint buttons that
        // carry no tag data. collect skips them, so the row reads empty but stays visible.
        assertEquals(List.of(), shown(user)); // no results yet: the hints show
        button(user, activity.getString(R.string.galaxy_finder_location_tags_hint)).performClick();
        // Clicking the location hint starts the system location settings activity, which the
        // activity's shadow records.
        assertEquals("com.android.settings.Settings$LocationSettingsActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        ArrayList<TagData> resultTags = new ArrayList<TagData>();
        resultTags.add(new TagData("beach", "3", "beach"));
        // Result tags replace the stored tags in the user row while the query is not empty.
        cloud.updateUserTagDatas(resultTags);
        assertEquals(List.of("beach"), shown(user));
        ((TextView) search.findViewById(R.id.edit_query)).setText("");
        // Clearing the query brings back the stored tags.
        assertEquals(List.of("holiday", "Lisbon"), shown(user));
    }

    @Test
    public void listModeFollowsAChangeOfTheShownGroups() {
        activity.getSharedPreferences("tagcloud_pref", Context.MODE_PRIVATE).edit()
                .putInt("tag_cloud_flag", 1 | 4).commit();
        TagCloudView cloud = showCloud();
        cloud.setTagCloudViewMode(1);
        ExpandableListView list = (ExpandableListView) cloud.getChildAt(1);
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        // 0xf turns on all four group bits; the list, already in mode 1, regroups from 2 groups to
        // 4.
        cloud.updateTagCloudVisibility(0xf);
        assertEquals(4, list.getExpandableListAdapter().getGroupCount());
    }
}
