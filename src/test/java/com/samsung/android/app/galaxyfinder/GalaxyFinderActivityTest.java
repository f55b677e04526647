/*
 * Robolectric tests drive the main search screen as the launcher starts it, then type queries, tap
 * rows, tags and menu items, and check what the screen shows or starts. setUp installs apps and
 * searchable hosts through Device, initialises the category preferences and builds a fully resumed
 * activity. The helpers type into the query box and then wait for the search controller and the
 * main looper, read back the visible categories with their row texts, and tap a view found by its
 * text. The voice tests share speechServer and voiceRequest: openVoiceInput keeps the request it
 * started so its result can be fed back, and tearDown undoes the shared system property, speech
 * kit, audio source and server.
 */
package com.samsung.android.app.galaxyfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnotec.server.SpeechServer;
import com.samsung.android.app.galaxyfinder.data.suggestion.SuggestionItemInfo;
import com.samsung.android.app.galaxyfinder.ui.category.BaseCategoryView;
import com.samsung.android.app.galaxyfinder.util.CategoryPreferences;
import com.samsung.android.app.galaxyfinder.voicesearch.SpeechKitWrapper;
import com.samsung.android.app.galaxyfinder.voicesearch.VoiceInputActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The main screen, started as the launcher starts it, on a device with the stand-in apps. */
@RunWith(RobolectricTestRunner.class)
public class GalaxyFinderActivityTest {
    private GalaxyFinderActivity activity;
    /**
     * Null unless a voice test started a server; tearDown closes it only when set.
     */
    private SpeechServer speechServer;
    /**
     * The intent the main screen started for a result, kept so receiveResult can be called with
     * the same intent the voice activity was built from.
     */
    private ShadowActivity.IntentForResult voiceRequest;

    @Before
    public void setUp() {
        Device.installLauncherApps();
        Device.installLauncherApp("Google", "com.google.android.googlequicksearchbox");
        Device.installSearchableHosts();
        Device.indexApps();
        new CategoryPreferences().init(); // as the package-added receiver does
        // Set before the activity is built; the voice test later expects the language extra en-US.
        shadowOf(Device.context().getSystemService(TelephonyManager.class)).setSimCountryIso("us");
        // The package manager's launch intent, so the activity starts with the same action and
        // category a launcher would use.
        Intent launch = Device.context().getPackageManager().getLaunchIntentForPackage(Device.context().getPackageName());
        // setup() runs create, start, resume and makes the window visible, so views are laid out
        // and isShown can be asserted.
        activity = (GalaxyFinderActivity) Robolectric.buildActivity(GalaxyFinderActivity.class, launch).setup().get();
    }

    /**
     * The return type is inferred at the call, so no cast is needed; gives null when the window
     * has no view with that id.
     */
    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private void type(String text) {
        ((EditText) view(R.id.edit_query)).setText(text);
        // setText fires the box's text watchers, which start the search; waitForSearch then lets
        // it finish.
        waitForSearch();
    }

    private void waitForSearch() {
        // At most ten rounds, each handing the thread named SearchController to Device.idleThread
        // with 500, and stopping early once the controller reports it is no longer searching.
        for (int i = 0; i < 10; i++) {
            Device.idleThread("SearchController", 500);
            if (!activity.searchController.isSearching()) {
                break;
            }
        }
        // Results are handed back to the main thread, so its looper is advanced a second to
        // deliver them and run delayed view work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The shown categories with the first text of their rows. */
    private List<String> categories() {
        List<String> shown = new ArrayList<String>();
        ViewGroup list = view(R.id.category_list_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only shown BaseCategoryView children count; other children of the list and hidden
            // categories are skipped.
            if (list.getChildAt(i) instanceof BaseCategoryView && list.getChildAt(i).isShown()) {
                BaseCategoryView category = (BaseCategoryView) list.getChildAt(i);
                List<String> rows = new ArrayList<String>();
                for (SuggestionItemInfo item : category.getCategoryInfo().getItems()) {
                    rows.add(item.getSuggestionText1());
                }
                // List.toString gives the bracketed form, e.g. "Applications [Calculator,
                // Calendar]".
                shown.add(category.getCategoryInfo().getCategoryName() + " " + rows);
            }
        }
        return shown;
    }

    private void tap(String text) {
        ArrayList<View> found = new ArrayList<View>();
        // Matching the content description as well finds icon buttons, such as the voice button,
        // by their description string.
        activity.getWindow().getDecorView().findViewsWithText(found, text,
                View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // Only the first match is used; an absent text fails here with an index error.
        View view = found.get(0);
        // A matched label is often inside a clickable row, so the climb goes up to the nearest
        // ancestor with a click listener; past the top view the cast fails.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    @Test
    public void theLauncherOpensTheSearchBoxOverTheTagCloud() {
        // On launch the box and tag cloud show, the helper text is the default one, and the result
        // list is neither raised nor expanded.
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
        // Category order and row order are as the search returns them; each category lists only
        // rows whose text matches "cal".
        assertEquals(List.of("Applications [Calculator, Calendar]", "Contacts [Callum Reed, Anna Calloway]",
                "Gallery [Calais harbour]", "Messages [Callum Reed, Anna Calloway]", "Web search [Google]"),
                categories());
        assertTrue(activity.searchController.isSearchListHeadUp());

        tap("Calendar");
        Intent row = shadowOf(activity).getNextStartedActivity();
        // An app row does not start the app directly but goes through AppLauncherActivity.
        assertEquals(AppLauncherActivity.class.getName(), row.getComponent().getClassName());
        // create() alone is enough for the launcher activity to start its target.
        AppLauncherActivity launcher = Robolectric.buildActivity(AppLauncherActivity.class, row).create().get();
        assertEquals("com.android.calendar.MainActivity",
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    /** The threads of the executors that the result rows load their pictures on. */
    private static long poolThreads() {
        // Executors' default thread factory names threads "pool-N-thread-M", so this counts live
        // threads of every such pool.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("pool-")).count();
    }

    @Test
    public void theResultsOfEarlierSearchesLeaveNoPictureLoadingThreadsBehind() throws Exception {
        type("cal");
        // Baseline after one search; four more searches follow, and afterwards the count must be
        // no higher, so earlier searches' pools have ended.
        long first = poolThreads();
        for (String query : List.of("ca", "cal", "c", "cal")) {
            type(query);
        }
        Thread.sleep(1500); // an idle thread ends after a second
        // The message shows both counts when it fails.
        assertTrue(poolThreads() + " after " + first, poolThreads() <= first);
    }

    @Test
    public void aTimeTagNarrowsTheSearchAndNoMatchShowsTheNoResultText() {
        type("cal");
        tap("Past month"); // Anna Calloway's message is older
        waitForSearch();
        // With the tag on, Applications and Contacts drop out, Messages keeps one row and Web
        // search stays.
        assertEquals(List.of("Gallery [Calais harbour]", "Messages [Callum Reed]", "Web search [Google]"), categories());

        // Tapping a tag again turns it off, so only Next week is on afterwards.
        tap("Past month");
        tap("Next week"); // nothing is dated ahead
        type(""); // the time tag alone: no key, so no web link either
        assertEquals(List.of(), categories());
        // With nothing left, the helper text changes to the no-result string.
        assertEquals(activity.getString(R.string.search_no_result), ((TextView) view(R.id.query_helper)).getText());
    }

    @Test
    public void theVoiceButtonSearchesTheReturnedTextAndBackClearsTheQuery() {
        // The voice button is found by its description string.
        tap(activity.getString(R.string.voice_search));
        ShadowActivity.IntentForResult voice = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, voice.intent.getAction());
        // With the search app present and enabled, the speech request goes to that app's package.
        assertEquals("com.google.android.googlequicksearchbox", voice.intent.getPackage());
        ArrayList<String> texts = new ArrayList<String>(List.of("calculator", "calc"));
        // Two candidates come back; only the first is put in the query box.
        shadowOf(activity).receiveResult(voice.intent, android.app.Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, texts));
        waitForSearch();
        assertEquals("calculator", ((EditText) view(R.id.edit_query)).getText().toString());
        assertEquals("Applications [Calculator]", categories().get(0));

        // The first back clears the query and the results without leaving; only the second back
        // finishes the activity.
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
        // One short class name per menu item, filled in the same order as items.
        String[] started = new String[4];
        int[] items = { R.id.menu_search_location, R.id.menu_select_categories, R.id.menu_category_order,
                R.id.menu_filter_settings };
        for (int i = 0; i < items.length; i++) {
            shadowOf(activity).clickMenuItem(items[i]);
            // Each click must start exactly one activity, read before the next click.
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
        // Head-up, the list frame sits below the tag cloud: its top margin equals
        // tag_cloud_height.
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.tag_cloud_height),
                ((ViewGroup.MarginLayoutParams) view(R.id.scrollViewFrame).getLayoutParams()).topMargin);

        ((EditText) view(R.id.edit_query)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The expand is animated, so the looper is advanced before checking.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.searchController.isSearchListExpand());
        // Expanded, the frame covers the cloud with a top margin of 0.
        assertEquals(0, ((ViewGroup.MarginLayoutParams) view(R.id.scrollViewFrame).getLayoutParams()).topMargin);

        flick(900, 1300); // down, from the expanded list's top: it lowers to head-up
        assertTrue(activity.searchController.isSearchListHeadUp());
        flick(900, 500); // up, on the head-up list: it expands
        assertTrue(activity.searchController.isSearchListExpand());
    }

    /**
     * Three events at x 300 and times 0, 100 and 200: down at fromY, then move and up at toY;
     * flick(900, 1300) drags 400 px downward.
     */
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
        // A new searchable host installed after the first search has run.
        Device.installSearchableHost("com.samsung.helphub", "help");
        // The broadcast makes the screen reload its searchables and search the current query
        // again.
        activity.sendBroadcast(new Intent(SearchManager.INTENT_ACTION_SEARCHABLES_CHANGED));
        waitForSearch();
        assertTrue(categories().contains("Help [Calling settings]"));
    }

    @Test
    public void resumeAppliesTheFilterSettingsAndTheLocationFilterShowsItsMenuItem() throws Exception {
        // Writes a raw flag value into the tag cloud preferences that the screen reads on resume.
        activity.getSharedPreferences("tagcloud_pref", Context.MODE_PRIVATE).edit().putInt("tag_cloud_flag", 1 | 4).commit();
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("location_filter", false).commit();
        // Lets the preference-change listeners run before the menu is made.
        shadowOf(Looper.getMainLooper()).idle();
        // A RoboMenu lets the test call onCreateOptionsMenu directly and then inspect the same
        // items.
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.menu_search_location).isVisible());
        activity.onPause();
        // The filter settings are read again on resume, which hides the category tag row.
        activity.onResume();
        assertFalse(view(R.id.category_tag_scroll_view).isShown());

        // The menu is not recreated after this, so the item's visibility follows the preference
        // change itself.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("location_filter", true).commit();
        assertTrue(menu.findItem(R.id.menu_search_location).isVisible());
        // Turning the location filter on also starts a service, possibly later, so the test waits
        // for it.
        assertTrue(Device.idleUntil(() -> shadowOf(activity.getApplication()).peekNextStartedService() != null));
        assertEquals("com.samsung.android.app.galaxyfinder.tag.start_location_convert",
                shadowOf(activity.getApplication()).getNextStartedService().getAction());
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("CscFeature_Common_DisableGoogle");
        SpeechKitWrapper.release();
        ShadowAudioRecord.clearSource();
        if (speechServer != null) {
            speechServer.close();
        }
    }

    /** The search app turned off by the vendor feature, the microphone allowed, no voice input method. */
    private void turnOffTheSearchApp() {
        System.setProperty("CscFeature_Common_DisableGoogle", "true");
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Device.forgetSingletons();
    }

    private AlertDialog dialog() {
        // A dialog may be shown from a posted message, so the looper is idled first; when no new
        // dialog appeared this returns the previous one.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void click(int button) {
        // Idling after the click lets the next dialog or the started activity appear.
        dialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the voice button, accepts the policy and the data notice: the voice screen started. */
    private VoiceInputActivity openVoiceInput() {
        tap(activity.getString(R.string.voice_search));
        click(DialogInterface.BUTTON_POSITIVE); // the policy
        click(DialogInterface.BUTTON_POSITIVE); // the data notice
        // Kept in the field so a test can hand the voice activity's result back.
        voiceRequest = shadowOf(activity).getNextStartedActivityForResult();
        return Robolectric.buildActivity(VoiceInputActivity.class, voiceRequest.intent).setup().get();
    }

    private static String message(Activity voice) {
        // The prompt text shows each state message and each error, so tests compare it with string
        // resources.
        return ((TextView) voice.findViewById(R.id.voice_input_prompt_text)).getText().toString();
    }

    @Test
    public void withTheSearchAppOffTheInAppVoiceInputRecordsAndItsFirstTextIsSearched() throws Exception {
        turnOffTheSearchApp();
        // The server answers with these two texts, in this order.
        speechServer = Device.startSpeechServer("calendar", "calender");
        Device.speak(300, 1000, 2);
        tap(activity.getString(R.string.voice_search));
        // The first tap shows the voice policy dialog before anything else.
        assertEquals(activity.getString(R.string.voice_policy_info), shadowOf(dialog()).getMessage().toString());
        click(DialogInterface.BUTTON_POSITIVE);
        // The second dialog is the data notice, with its check box shown.
        assertTrue(dialog().findViewById(R.id.voice_data_popup_check).isShown());
        click(DialogInterface.BUTTON_POSITIVE);
        voiceRequest = shadowOf(activity).getNextStartedActivityForResult();
        // The language extra matches the SIM country set in setUp.
        assertEquals("en-US", voiceRequest.intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));

        VoiceInputActivity voice = Robolectric.buildActivity(VoiceInputActivity.class, voiceRequest.intent).setup().get();
        List<String> shown = new ArrayList<String>(); // its states' texts, and the level bars shown before
        ImageView effect = voice.findViewById(R.id.voice_input_effect_custom);
        ((TextView) voice.findViewById(R.id.voice_input_prompt_text)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The level bars are noted only when the effect view is shown and has a drawable
                // at the moment the text changes, so their place in the list shows when they
                // appeared.
                if (effect.isShown() && effect.getDrawable() != null) {
                    shown.add("level bars");
                }
                shown.add(s.toString());
            }

            public void afterTextChanged(Editable s) {
            }
        });
        // The voice activity finishes by itself once recognition returns.
        assertTrue(Device.idleUntil(voice::isFinishing));
        // Speak-now text, then the listening prompt, then the level bars, then the recognising
        // text.
        assertEquals(List.of(voice.getString(R.string.tw_speaknow_popup_text), voice.getString(R.string.voice_input_activity_prompt),
                "level bars", voice.getString(R.string.voice_input_recognizing)), shown);
        Intent result = shadowOf(voice).getResultIntent();
        // Every candidate is passed back in the result extra, in the server's order.
        assertEquals(List.of("calendar", "calender"), result.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS));

        // The result goes back with the voice activity's own result code and data.
        shadowOf(activity).receiveResult(voiceRequest.intent, shadowOf(voice).getResultCode(), result);
        waitForSearch();
        // Only the first candidate is searched.
        assertEquals("calendar", ((EditText) view(R.id.edit_query)).getText().toString());
        assertEquals("Applications [Calendar]", categories().get(0));
    }

    @Test
    public void theServersErrorShowsItsTextAndRetryRecordsAgainAndCancelSearchesNothing() throws Exception {
        turnOffTheSearchApp();
        speechServer = Device.startSpeechServer("calendar");
        Device.speak(0, 0, 2); // the user says nothing
        VoiceInputActivity voice = openVoiceInput();
        String listening = voice.getString(R.string.voice_input_activity_prompt);
        // Waits until recording has begun.
        assertTrue(Device.idleUntil(() -> message(voice).equals(listening)));
        voice.findViewById(R.id.voice_input_microphone).performClick(); // stops the recording
        View retry = voice.findViewById(R.id.voice_input_retry);
        // An error shows the retry button.
        assertTrue(Device.idleUntil(retry::isShown));
        assertEquals(voice.getString(R.string.voice_input_error), message(voice)); // the stand-in's NO_AUDIO

        // Retry records again and hides the retry button.
        retry.performClick();
        assertTrue(Device.idleUntil(() -> message(voice).equals(listening)));
        assertFalse(retry.isShown());

        voice.findViewById(R.id.voice_input_cancel).performClick();
        // Cancel finishes with RESULT_CANCELED.
        assertTrue(voice.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(voice).getResultCode());
        // The cancelled result carries no data, and the query box stays empty.
        shadowOf(activity).receiveResult(voiceRequest.intent, Activity.RESULT_CANCELED, null);
        waitForSearch();
        assertEquals("", ((EditText) view(R.id.edit_query)).getText().toString());
    }

    @Test
    public void noSpeechServerIsANetworkError() throws Exception {
        turnOffTheSearchApp();
        // The server is started and closed at once before the voice screen opens.
        Device.startSpeechServer().close();
        Device.speak(0, 300, 2);
        VoiceInputActivity voice = openVoiceInput();
        assertTrue(Device.idleUntil(voice.findViewById(R.id.voice_input_retry)::isShown));
        // The failed connection shows the network error text.
        assertEquals(voice.getString(R.string.voice_info_networks_error), message(voice));
    }

    @Test
    public void aDeviceWithTheVoiceInputMethodStartsItInstead() {
        Device.installVoiceInputMethod();
        turnOffTheSearchApp();
        tap(activity.getString(R.string.voice_search));
        // With the voice input method installed, the request goes to its package rather than to
        // the in-app voice activity.
        Intent voice = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, voice.getAction());
        assertEquals("com.samsung.android.svoiceime", voice.getPackage());
    }

    @Test
    public void theSearchAppTurnedOffByTheUserIsOfferedInItsSettings() {
        // The search app disabled by the user, not by the vendor property.
        Device.context().getPackageManager().setApplicationEnabledSetting("com.google.android.googlequicksearchbox",
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER, 0);
        tap(activity.getString(R.string.voice_search));
        // A dialog explains it and nothing is started until it is accepted.
        assertEquals(activity.getString(R.string.voice_search_app_disabled), shadowOf(dialog()).getMessage().toString());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        click(DialogInterface.BUTTON_POSITIVE);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        // Accepting opens the app details settings for that package.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.parse("package:com.google.android.googlequicksearchbox"), settings.getData());
    }

    @Test
    public void withoutTheMicrophonePermissionTheVoiceButtonAsksForItFirst() {
        // The property is set but RECORD_AUDIO is not granted here.
        System.setProperty("CscFeature_Common_DisableGoogle", "true");
        Device.forgetSingletons();
        tap(activity.getString(R.string.voice_search));
        // Without the permission, a dialog is shown and no voice screen is started.
        assertTrue(dialog().findViewById(R.id.permission_layout).isShown()); // the permission's settings dialog
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void noticesNotToBeShownAgainAreSkippedAndTheSpeechKitIsStillMade() throws Exception {
        turnOffTheSearchApp();
        tap(activity.getString(R.string.voice_search));
        click(DialogInterface.BUTTON_POSITIVE); // the policy
        // Clicking the label ticks its check box.
        dialog().findViewById(R.id.voice_data_popup_label).performClick(); // ticks "do not show again"
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(VoiceInputActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());

        SpeechKitWrapper.release(); // as in a new process
        // The last dialog before the second tap; if the same one is still latest afterwards, no
        // notice was shown again.
        AlertDialog notice = dialog();
        tap(activity.getString(R.string.voice_search));
        assertEquals(notice, dialog());
        assertEquals(VoiceInputActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // Even with both notices skipped, the speech kit is made again after its release.
        assertFalse(SpeechKitWrapper.isReleased());
    }
}
