package com.samsung.android.app.galaxyfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.samsung.android.app.galaxyfinder.data.suggestion.SuggestionItemInfo;
import com.samsung.android.app.galaxyfinder.ui.category.BaseCategoryView;
import com.samsung.android.app.galaxyfinder.util.CategoryPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The main screen, started as the launcher starts it, on a device with the stand-in apps. */
@RunWith(RobolectricTestRunner.class)
public class GalaxyFinderActivityTest {
    private GalaxyFinderActivity activity;

    @Before
    public void setUp() {
        Device.installLauncherApps();
        Device.installLauncherApp("Google", "com.google.android.googlequicksearchbox");
        Device.installSearchableHosts();
        Device.indexApps();
        new CategoryPreferences().init(); // as the package-added receiver does
        shadowOf(Device.context().getSystemService(TelephonyManager.class)).setSimCountryIso("us");
        Intent launch = Device.context().getPackageManager().getLaunchIntentForPackage(Device.context().getPackageName());
        activity = (GalaxyFinderActivity) Robolectric.buildActivity(GalaxyFinderActivity.class, launch).setup().get();
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private void type(String text) {
        ((EditText) view(R.id.edit_query)).setText(text);
        waitForSearch();
    }

    private void waitForSearch() {
        for (int i = 0; i < 10; i++) {
            Device.idleThread("SearchController", 500);
            if (!activity.searchController.isSearching()) {
                break;
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The shown categories with the first text of their rows. */
    private List<String> categories() {
        List<String> shown = new ArrayList<String>();
        ViewGroup list = view(R.id.category_list_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof BaseCategoryView && list.getChildAt(i).isShown()) {
                BaseCategoryView category = (BaseCategoryView) list.getChildAt(i);
                List<String> rows = new ArrayList<String>();
                for (SuggestionItemInfo item : category.getCategoryInfo().getItems()) {
                    rows.add(item.getSuggestionText1());
                }
                shown.add(category.getCategoryInfo().getCategoryName() + " " + rows);
            }
        }
        return shown;
    }

    private void tap(String text) {
        ArrayList<View> found = new ArrayList<View>();
        activity.getWindow().getDecorView().findViewsWithText(found, text,
                View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        View view = found.get(0);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    @Test
    public void theLauncherOpensTheSearchBoxOverTheTagCloud() {
        assertTrue(view(R.id.edit_query).isShown());
        assertTrue(view(R.id.tag_cloud).isShown());
        ArrayList<View> tag = new ArrayList<View>();
        view(R.id.time_tag_scroll_view).findViewsWithText(tag, "Past month", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(tag.get(0).isShown());
        assertEquals(activity.getString(R.string.search_helper_text), ((TextView) view(R.id.query_helper)).getText());
        assertFalse(activity.searchController.isSearchListHeadUp() || activity.searchController.isSearchListExpand());
    }

    @Test
    public void typingShowsEachAppsResultsAndAnAppRowOpensItsApp() {
        type("cal");
        assertEquals(List.of("Applications [Calculator, Calendar]", "Contacts [Callum Reed, Anna Calloway]",
                "Gallery [Calais harbour]", "Messages [Callum Reed, Anna Calloway]", "Web search [Google]"),
                categories());
        assertTrue(activity.searchController.isSearchListHeadUp());

        tap("Calendar");
        Intent row = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppLauncherActivity.class.getName(), row.getComponent().getClassName());
        AppLauncherActivity launcher = Robolectric.buildActivity(AppLauncherActivity.class, row).create().get();
        assertEquals("com.android.calendar.MainActivity",
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTimeTagNarrowsTheSearchAndNoMatchShowsTheNoResultText() {
        type("cal");
        tap("Past month"); // the stand-in apps' dated rows are older
        waitForSearch();
        assertEquals(List.of("Web search [Google]"), categories());

        type(""); // the time tag alone: no key, so no web link either
        assertEquals(List.of(), categories());
        assertEquals(activity.getString(R.string.search_no_result), ((TextView) view(R.id.query_helper)).getText());
    }

    @Test
    public void theVoiceButtonSearchesTheReturnedTextAndBackClearsTheQuery() {
        tap(activity.getString(R.string.voice_search));
        ShadowActivity.IntentForResult voice = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, voice.intent.getAction());
        assertEquals("com.google.android.googlequicksearchbox", voice.intent.getPackage());
        ArrayList<String> texts = new ArrayList<String>(List.of("calculator", "calc"));
        shadowOf(activity).receiveResult(voice.intent, android.app.Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, texts));
        waitForSearch();
        assertEquals("calculator", ((EditText) view(R.id.edit_query)).getText().toString());
        assertEquals("Applications [Calculator]", categories().get(0));

        activity.onBackPressed();
        waitForSearch();
        assertEquals("", ((EditText) view(R.id.edit_query)).getText().toString());
        assertEquals(List.of(), categories());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachMenuItemStartsItsScreen() {
        String[] started = new String[4];
        int[] items = { R.id.menu_search_location, R.id.menu_select_categories, R.id.menu_category_order,
                R.id.menu_filter_settings };
        for (int i = 0; i < items.length; i++) {
            shadowOf(activity).clickMenuItem(items[i]);
            started[i] = shadowOf(activity).getNextStartedActivity().getComponent().getShortClassName();
        }
        assertEquals(List.of(".Settings$LocationSettingsActivity", ".GalaxyFinderCategoryActivity",
                ".GalaxyFinderCustomCategoryActivity", ".GalaxyFinderFilterSettingsActivity"), List.of(started));
    }

    @Test
    public void theListRisesUnderTheCloudFoldsForANewQueryAndExpandsOnSubmit() {
        type("cal");
        assertTrue(activity.searchController.isSearchListHeadUp());
        ((EditText) view(R.id.edit_query)).setText("calc");
        assertFalse(activity.searchController.isSearchListExpand() || activity.searchController.isSearchListHeadUp());
        waitForSearch();
        assertTrue(activity.searchController.isSearchListHeadUp());
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.tag_cloud_height),
                ((ViewGroup.MarginLayoutParams) view(R.id.scrollViewFrame).getLayoutParams()).topMargin);

        ((EditText) view(R.id.edit_query)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.searchController.isSearchListExpand());
        assertEquals(0, ((ViewGroup.MarginLayoutParams) view(R.id.scrollViewFrame).getLayoutParams()).topMargin);

        flick(900, 1300); // down, from the expanded list's top: it lowers to head-up
        assertTrue(activity.searchController.isSearchListHeadUp());
        flick(900, 500); // up, on the head-up list: it expands
        assertTrue(activity.searchController.isSearchListExpand());
    }

    private void flick(float fromY, float toY) {
        int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
        for (int i = 0; i < actions.length; i++) {
            activity.dispatchTouchEvent(MotionEvent.obtain(0, i * 100, actions[i], 300, i == 0 ? fromY : toY, 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void aSearchableAppInstalledWhileTheScreenShowsIsSearchedAgain() {
        type("cal");
        Device.installSearchableHost("com.samsung.helphub", "help");
        activity.sendBroadcast(new Intent(SearchManager.INTENT_ACTION_SEARCHABLES_CHANGED));
        waitForSearch();
        assertTrue(categories().contains("Help [Calling settings]"));
    }

    @Test
    public void resumeAppliesTheFilterSettingsAndTheLocationFilterShowsItsMenuItem() throws Exception {
        activity.getSharedPreferences("tagcloud_pref", Context.MODE_PRIVATE).edit().putInt("tag_cloud_flag", 1 | 4).commit();
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("location_filter", false).commit();
        shadowOf(Looper.getMainLooper()).idle();
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.menu_search_location).isVisible());
        activity.onPause();
        activity.onResume();
        assertFalse(view(R.id.category_tag_scroll_view).isShown());

        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("location_filter", true).commit();
        assertTrue(menu.findItem(R.id.menu_search_location).isVisible());
        assertTrue(Device.idleUntil(() -> shadowOf(activity.getApplication()).peekNextStartedService() != null));
        assertEquals("com.samsung.android.app.galaxyfinder.tag.start_location_convert",
                shadowOf(activity.getApplication()).getNextStartedService().getAction());
    }
}
