/*
 * Drives SearchController end to end. setUp resets the singletons, installs and indexes the
 * launcher apps, installs the searchable hosts, enables them through CategoryPreferences, and
 * starts the controller with a callback. That callback records each category as "name template
 * [texts]", and "completed" when the search ends. search builds the query Bundle, requests it, and
 * idles the controller thread before returning the shared event list, so successive calls append
 * to it unless a test clears it. The tests cover host order, targets, empty results, time spans,
 * tag searches from the gallery and the tag cloud, cancellation, display order, app launching and
 * leading spaces.
 */
package com.samsung.android.app.galaxyfinder.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;

import com.samsung.android.app.galaxyfinder.AppLauncherActivity;
import com.samsung.android.app.galaxyfinder.R;
import com.samsung.android.app.galaxyfinder.Device;
import com.samsung.android.app.galaxyfinder.data.suggestion.SuggestionCategoryInfo;
import com.samsung.android.app.galaxyfinder.data.suggestion.SuggestionItemInfo;
import com.samsung.android.app.galaxyfinder.tag.TagReadyServiceTest;
import com.samsung.android.app.galaxyfinder.ui.tagcloud.TagCloudView;
import com.samsung.android.app.galaxyfinder.util.CategoryPreferences;
import com.samsung.android.app.galaxyfinder.util.TimeUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class SearchControllerTest {
    /**
     * Holds one string per callback in arrival order. search returns this same list rather than a
     * copy.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Keeps the category objects in arrival order so tests can inspect the items, intents and tags
     * that the event strings leave out.
     */
    private final List<SuggestionCategoryInfo> categories = new ArrayList<SuggestionCategoryInfo>();
    private SearchController controller;
    /**
     * When set, the first result callback cancels the search.
     */
    private boolean cancelOnFirstResult;

    @Before
    public void setUp() {
        // Dropping the singletons first keeps state from an earlier test out of this one; tearDown
        // drops them again.
        Device.forgetSingletons();
        Device.installLauncherApps();
        Device.indexApps();
        Device.installSearchableHosts();
        // Without this step the installed hosts would not be among the categories searched.
        new CategoryPreferences().init(); // as the package-added receiver does: the hosts are searched
        shadowOf(Device.context().getSystemService(TelephonyManager.class)).setSimCountryIso("us");
        controller = new SearchController("SearchController", Device.context());
        controller.setListener(new SearchStateCallback() {
            @Override
            public void onSearchTagRetrieved() {
            }

            @Override
            public void onSearchResultUpdated(Object results, String from) {
                SuggestionCategoryInfo category = (SuggestionCategoryInfo) results;
                List<String> texts = new ArrayList<String>();
                for (SuggestionItemInfo item : category.getItems()) {
                    texts.add(item.getSuggestionText1());
                }
                categories.add(category);
                events.add(category.getCategoryName() + " " + category.getTemplateStyle() + " " + texts);
                // Cancelling inside the first callback stops the later categories and the
                // completion from being reported, as nothingOfACancelledSearchIsReported expects.
                if (cancelOnFirstResult) {
                    controller.requestCancel();
                }
            }

            @Override
            public void onSearchCompleted() {
                events.add("completed");
            }
        });
        controller.start();
    }

    @After
    public void tearDown() {
        controller.quit();
        Device.forgetSingletons();
    }

    /**
     * extras holds name/value pairs. "extra_time_span" goes in as a plain string and every other
     * name as a one-element list, so ("extra_targets", "com.android.mms") becomes a list holding
     * that package. An odd number of extras throws at extras[i + 1].
     */
    private List<String> search(String key, String... extras) {
        Bundle query = new Bundle();
        query.putString("extra_query_key", key);
        query.putString("extra_query_from", "query_from_user");
        for (int i = 0; i < extras.length; i += 2) {
            if (extras[i].equals("extra_time_span")) {
                query.putString(extras[i], extras[i + 1]);
            } else {
                query.putStringArrayList(extras[i], new ArrayList<String>(List.of(extras[i + 1])));
            }
        }
        // A negative result fails the test before any waiting.
        assertTrue(controller.requestSearch(query) >= 0);
        // Idles the thread named "SearchController" for up to 500 ms, so every callback has
        // arrived before the list is returned.
        Device.idleThread("SearchController", 500);
        return events;
    }

    @Test
    public void searchesTheAppListAndEachHostThenTheWebLinkAndCompletes() {
        // Categories arrive in a fixed order: the application list, then each host, then the web
        // link, and "completed" last.
        assertEquals(List.of(
                "Applications suggest_template_application [Calculator, Calendar]",
                "Contacts suggest_template_contact [Callum Reed, Anna Calloway]",
                "Gallery suggest_template_content_image [Calais harbour]",
                "Messages suggest_template_message [Callum Reed, Anna Calloway]",
                "Web search suggest_template_web_link [Google]",
                "completed"), search("cal"));
    }

    @Test
    public void targetsAskOnlyTheirApp() {
        // With a target set, only that package's host is asked, yet the web link category still
        // follows it.
        assertEquals(List.of(
                "Messages suggest_template_message [Callum Reed, Anna Calloway]",
                "Web search suggest_template_web_link [Google]",
                "completed"), search("cal", "extra_targets", "com.android.mms"));
    }

    @Test
    public void aQueryThatMatchesNothingCompletesWithEmptyCategoriesAndTheWebLink() {
        assertEquals(List.of(
                "Applications suggest_template_application []",
                "Contacts suggest_template_contact []",
                "Gallery suggest_template_content_image []",
                "Messages suggest_template_message []",
                "Web search suggest_template_web_link [Google]",
                "completed"), search("zzz"));
        // The fifth category is the web link, and its action intent carries the key as the q
        // parameter of the search URL.
        assertEquals("http://www.google.com/search?q=zzz",
                categories.get(4).getItems().get(0).getSuggestionActionIntent().getDataString());
    }

    @Test
    public void aTimeSpanReachesTheHostsThatSupportItAndTagsTheTagSearchHost() {
        // startOf7DaysAgo and now are joined as "start,end" to form the span string.
        TimeUtils week = new TimeUtils();
        // Under a time span only the gallery and messages hosts report, and messages returns a
        // single contact.
        assertEquals(List.of(
                "Gallery suggest_template_content_image [Calais harbour]",
                "Messages suggest_template_message [Callum Reed]",
                "Web search suggest_template_web_link [Google]",
                "completed"), search("cal", "extra_time_span", week.startOf7DaysAgo() + "," + week.now()));
        events.clear();
        // the gallery's people are the names of the media store's faces on its pictures
        Device.installMediaStore();
        // false adds the pictures without addresses, since this search goes by a people tag alone.
        Device.addPictures(false);
        Device.addFaces();
        // With a null key and a people tag, only the gallery category reports, listing the
        // pictures whose faces carry that name.
        assertEquals(List.of(
                "Gallery suggest_template_content_image [Beach with Anna, Kitchen]",
                "completed"), search(null, "extra_tags", "people=Chloe"));
    }

    /** Boots with the media store's pictures, addressed, and waits for the copy of the gallery's tags. */
    private static void copyGalleryTags() throws Exception {
        // The order matters. The pictures and CategoryPreferences must be ready before boot, and
        // the media scan after boot starts the location conversion that the gallery's tag copy
        // follows. The wait ends when "holiday" shows type 3 with count 2.
        Device.installMediaStore();
        Device.addPictures(true);
        new CategoryPreferences().init();
        Device.boot();
        Device.scanMedia();
        Device.idleUntil(() -> TagReadyServiceTest.tags(TagReadyServiceTest.GALLERY).contains("3 holiday 2"));
    }

    @Test
    public void aTypedWordThatNamesATagFindsTheItemsThatCarryIt() throws Exception {
        copyGalleryTags();
        // "holiday" matches no app and no contact, but it is a gallery tag on two pictures, so
        // those two are returned.
        assertEquals(List.of(
                "Applications suggest_template_application []",
                "Contacts suggest_template_contact []",
                "Gallery suggest_template_content_image [Calais harbour, Beach with Anna]",
                "Messages suggest_template_message []",
                "Web search suggest_template_web_link [Google]",
                "completed"), search("holiday"));
    }

    @Test
    public void aUserTagSelectedInTheTagCloudNarrowsASearchToTheItemsThatCarryIt() throws Exception {
        copyGalleryTags();
        TagCloudView cloud = new TagCloudView(Robolectric.buildActivity(Activity.class).setup().get());
        ArrayList<View> holiday = new ArrayList<View>();
        // Collects the views showing "holiday" in the user-tag row. Clicking the first selects it,
        // and getSelectedTagCloudData then carries it under "tagcloud_data_user".
        cloud.findViewById(R.id.user_tag_scroll_view).findViewsWithText(holiday, "holiday", View.FIND_VIEWS_WITH_TEXT);
        holiday.get(0).performClick();
        String userTags = cloud.getSelectedTagCloudData().getString("tagcloud_data_user");
        assertEquals(List.of("Gallery suggest_template_content_image [Calais harbour, Beach with Anna]", "completed"),
                search(null, "extra_tags", userTags));
        // getAllTags gathers every tag of the returned pictures: their address parts and the user
        // tag.
        assertEquals(Set.of("Calais", "Hauts-de-France", "Pas-de-Calais", "Lisbon", "holiday"),
                categories.get(0).getAllTags().keySet());
    }

    @Test
    public void nothingOfACancelledSearchIsReported() {
        cancelOnFirstResult = true;
        // Only the first category is reported, and no "completed" follows it.
        assertEquals(List.of("Applications suggest_template_application [Calculator, Calendar]"),
                search("cal"));
    }

    @Test
    public void anUnknownDisplayOrderSearchesInTheDefaultOrder() {
        // "7" is not a known display order. commit writes it synchronously before the search,
        // which still yields messages, the web link and completion as its three events.
        PreferenceManager.getDefaultSharedPreferences(Device.context()).edit()
                .putString("setting_display_order", "7").commit();
        assertEquals("completed", search("cal", "extra_targets", "com.android.mms").get(2));
    }

    @Test
    public void anAppRowOpensItsAppThroughAppLauncherActivity() {
        // Targeting the app's own package limits the search to the application list, so the first
        // item is the calculator's row.
        search("calc", "extra_targets", "com.samsung.android.app.galaxyfinder");
        Intent row = categories.get(0).getItems().get(0).getSuggestionActionIntent();
        // Creating the activity with the row's intent is enough for it to start the calculator and
        // finish.
        Activity launcher = Robolectric.buildActivity(AppLauncherActivity.class, row).create().get();
        assertEquals("com.android.calculator2.MainActivity",
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void spacesBeforeTheWordsOrAloneAreNoTerm() {
        // The events are copied because search returns the live list, which the clear below
        // empties.
        List<String> words = new ArrayList<String>(search("cal"));
        events.clear();
        assertEquals(words, search(" cal"));
        events.clear();
        // Spaces alone give no term: the application list still reports an empty category, and the
        // search still completes.
        List<String> spaces = search("  ");
        assertEquals("Applications suggest_template_application []", spaces.get(0));
        assertEquals("completed", spaces.get(spaces.size() - 1));
    }
}
