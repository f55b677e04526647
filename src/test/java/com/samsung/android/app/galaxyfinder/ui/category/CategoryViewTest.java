/*
 * Renders search result categories through CategoryViewFactory under Robolectric and checks what
 * each card shows and does. category() builds a SuggestionCategoryInfo whose data is a
 * MatrixCursor of suggestion columns with predictable texts. show() adds the factory's view to a
 * vertical LinearLayout inside a ScrollView and runs the main looper. row() and collect() then
 * read back the rows and the visible texts and pictures. Tests drive taps, long presses, view
 * modes and drag events, and inspect started activities, broadcasts, toasts and what a
 * StateRecorder listener heard.
 */
package com.samsung.android.app.galaxyfinder.ui.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.MatrixCursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Vibrator;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import com.samsung.android.app.galaxyfinder.Device;
import com.samsung.android.app.galaxyfinder.GalaxyFinderActivity;
import com.samsung.android.app.galaxyfinder.GalaxyFinderApplication;
import com.samsung.android.app.galaxyfinder.R;
import com.samsung.android.app.galaxyfinder.data.suggestion.SuggestionCategoryInfo;
import com.samsung.android.app.galaxyfinder.data.suggestion.SuggestionItemInfo;
import com.samsung.android.app.galaxyfinder.ui.category.adapter.ItemListGalleryAdapter;
import com.samsung.android.app.galaxyfinder.ui.category.adapter.ItemListGalleryGridAdapter;
import com.sec.android.touchwiz.widget.TwCheckBox;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The result category views as SearchListLayout adds them, hosted in a plain activity. */
@RunWith(RobolectricTestRunner.class)
public class CategoryViewTest {
    /**
     * An android.resource Uri of one of this package's drawables, used as suggest_icon_1 so every
     * default row has a picture to load.
     */
    private static final String PICTURE =
            "android.resource://com.samsung.android.app.galaxyfinder/" + R.drawable.sym_def_app_icon;
    /**
     * category() builds each row positionally in this order, and overrides find their column by
     * indexOf here. A name not in this array gives -1 and row.set throws.
     */
    private static final String[] COLUMNS = { "suggest_text_1", "suggest_text_2", "suggest_text_3",
            "suggest_text_4", "suggest_text_5", "suggest_icon_1", "suggest_target_type",
            "suggest_extra_flags", "suggest_intent_action", "suggest_intent_data",
            "suggest_intent_data_id", "suggest_uri", "suggest_mime_type" };

    private Activity activity;

    @Before
    public void setUp() {
        activity = host(Activity.class);
    }

    /**
     * show() relies on exactly this nesting: content frame, then child 0 (the ScrollView), then
     * its child 0 (the list). It is static and takes the activity class, so a test can host cards
     * in GalaxyFinderActivity instead of a plain Activity.
     */
    private static Activity host(Class<? extends Activity> type) {
        Activity host = Robolectric.buildActivity(type).setup().get();
        ScrollView scroll = new ScrollView(host);
        LinearLayout list = new LinearLayout(host);
        list.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(list);
        host.setContentView(scroll);
        return host;
    }

    /**
     * A provider's result for the query "t1" in the given layout style, as the search back end
     * makes it: row i has the texts "t1xi" to "t5xi", a picture and a view intent. Overrides are
     * column and value pairs; a value "a|b" gives row i its i-th part, "%d" the row number.
     */
    private SuggestionCategoryInfo category(String style, int count, String... overrides) {
        String pkg = "com.example." + style;
        SuggestionCategoryInfo info = new SuggestionCategoryInfo(activity);
        info.setTemplateStyle("suggest_template_" + style);
        info.setCategoryName("Results " + style);
        info.setQuery("t1");
        info.setPackageName(pkg);
        info.setSearchActivity(new ComponentName(pkg, pkg + ".MainActivity"));
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        for (int i = 0; i < count; i++) {
            List<String> row = new ArrayList<>(Arrays.asList("t1x" + i, "t2x" + i, "t3x" + i, "t4x" + i,
                    "t5x" + i, PICTURE, "1", null, Intent.ACTION_VIEW, "content://" + pkg + "/items",
                    String.valueOf(i), null, null));
            for (int k = 0; k < overrides.length; k += 2) {
                // The bar is escaped because split takes a regex. Parts cycle by i % parts.length,
                // so "0|1|3|3" gives four rows one value each and a single value applies to every
                // row. String.format turns "%d" into the row number and leaves values without a
                // format specifier as they are.
                String[] parts = overrides[k + 1].split("\\|");
                row.set(Arrays.asList(COLUMNS).indexOf(overrides[k]), String.format(parts[i % parts.length], i));
            }
            cursor.addRow(row.toArray());
        }
        info.setData(cursor);
        return info;
    }

    private BaseCategoryView show(Activity host, SuggestionCategoryInfo info) {
        // Each call appends below any cards already shown, so several show() calls in one test
        // stack their cards in the same list. Idling the main looper afterwards lets posted work
        // run before the assertions.
        BaseCategoryView view = CategoryViewFactory.get(host, info);
        ViewGroup scroll = (ViewGroup) ((ViewGroup) host.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) scroll.getChildAt(0)).addView(view);
        shadowOf(host.getMainLooper()).idle();
        return view;
    }

    private BaseCategoryView show(SuggestionCategoryInfo info) {
        return show(activity, info);
    }

    /**
     * mListFrameView holds the card's row views. In grid, gallery and planner styles one child can
     * hold several cells, as the tests below count.
     */
    private static View row(BaseCategoryView view, int position) {
        return view.mListFrameView.getChildAt(position);
    }

    /**
     * Depth-first walk that stops at any view that is not VISIBLE, so hidden subtrees are skipped
     * with all their children. A TextView adds its text. An ImageView counts only once it has a
     * drawable, which lets callers poll until pictures arrive. An ImageView without one is
     * ignored.
     */
    private static void collect(View v, List<String> texts, List<ImageView> pictures) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            texts.add(((TextView) v).getText().toString());
        } else if (v instanceof ImageView && ((ImageView) v).getDrawable() != null) {
            pictures.add((ImageView) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), texts, pictures);
            }
        }
    }

    /**
     * The card shows the category's name and item count, and for each of its two rows the texts
     * of the given columns (e.g. "13": text 1 and 3) and, with pictures, one picture a row.
     */
    private void assertShows(String style, String columns, boolean pictures) throws Exception {
        // Two rows, so the expected count text is "2".
        BaseCategoryView view = show(category(style, 2));
        assertEquals("Results " + style, ((TextView) view.findViewById(R.id.card_title_text)).getText().toString());
        assertEquals("2", ((TextView) view.findViewById(R.id.card_item_count)).getText().toString());
        List<String> texts = new ArrayList<>();
        collect(view, texts, new ArrayList<ImageView>());
        for (int i = 0; i < 2; i++) {
            for (char k : columns.toCharArray()) {
                // With style "message" and columns "123", this expects t1x0, t2x0, t3x0, t1x1,
                // t2x1 and t3x1 among the visible texts.
                String text = "t" + k + "x" + i;
                assertTrue(style + " shows " + text + " in " + texts, texts.contains(text));
            }
        }
        if (pictures) {
            // Pictures are polled through Device.idleUntil rather than checked once, and the
            // assertion takes its result.
            assertTrue(style + " shows its pictures", Device.idleUntil(() -> {
                List<ImageView> shown = new ArrayList<>();
                collect(view, new ArrayList<String>(), shown);
                return shown.size() >= 2;
            }));
        }
    }

    @Test
    public void eachListStyleShowsItsHeaderAndRows() throws Exception {
        // Each entry holds the template style suffix, the text columns each row must show, and
        // whether pictures must appear. ink_memo expects no texts. An unknown style is held to the
        // same expectations as default.
        Object[][] styles = { { "application", "1", true }, { "contact", "12", true },
                { "message", "123", true }, { "email", "1234", false }, { "content_video", "12345", true },
                { "content_voice", "123", false }, { "content_file", "123", true }, { "note", "12", true },
                { "chat", "123", true }, { "settings", "12", true }, { "history_web", "12", true },
                { "history_call", "1234", true }, { "pinall", "1", true }, { "coverpage", "12", true },
                { "ink_memo", "", true }, { "content_file_cloud", "123", true }, { "web_link", "1", true },
                { "default", "12", false }, { "no_such_style", "12", false } };
        for (Object[] style : styles) {
            assertShows((String) style[0], (String) style[1], (Boolean) style[2]);
        }
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void gridStylesShowTheirRowsAsCells() throws Exception {
        // The sw600dp qualifier gives a large-screen configuration.
        assertShows("content_music", "12", true);
        assertShows("content_image", "1234", true);
        BaseCategoryView gallery = show(category("content_image", 2));
        // Under that configuration content_image uses the grid adapter, and its two items are two
        // children of the row frame.
        assertTrue(gallery.mListAdapter instanceof ItemListGalleryGridAdapter);
        assertEquals(2, gallery.mListFrameView.getChildCount());
    }

    @Test
    public void galleryStyleShowsItsRowsAsPicturesOfMixedSizes() throws Exception {
        assertShows("content_image", "1234", true);
        // Without the qualifier content_image uses ItemListGalleryAdapter, and five items are
        // packed into rows of cells.
        BaseCategoryView gallery = show(category("content_image", 5));
        assertTrue(gallery.mListAdapter instanceof ItemListGalleryAdapter);
        // five pictures: a row of three, then a row of two
        assertEquals(3, ((ViewGroup) row(gallery, 0)).getChildCount());
        assertEquals(2, ((ViewGroup) row(gallery, 1)).getChildCount());
    }

    @Test
    public void plannerStyleEndsItsListWithHandwrittenItemsAsCells() throws Exception {
        // Per row, target types 0, 1, 3, 3. The first two rows keep the numeric icon value as it
        // stands and the last two get PICTURE.
        BaseCategoryView view = show(category("planner", 4, "suggest_target_type", "0|1|3|3",
                "suggest_icon_1", "-16776961|-16776961|" + PICTURE + "|" + PICTURE));
        List<String> texts = new ArrayList<>();
        collect(view, texts, new ArrayList<ImageView>());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("t1x0", "t1x1", "t2x1", "t1x2", "t1x3")));
        // the task, the event, and one row with both handwritten items
        assertEquals(3, view.mListFrameView.getChildCount());
        assertEquals(2, ((ViewGroup) row(view, 2)).getChildCount());
        // Both cells of the last row must end up with a drawable.
        assertTrue(Device.idleUntil(() -> {
            List<ImageView> shown = new ArrayList<>();
            collect(row(view, 2), new ArrayList<String>(), shown);
            return shown.size() == 2;
        }));
    }

    @Test
    public void tappingARowStartsItsIntentOrShowsTheToast() throws Exception {
        // With checkActivities on, Robolectric's startActivity throws ActivityNotFoundException
        // when nothing installed resolves the intent. That is what lets the e-mail case below end
        // in a toast instead of a recorded start.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // The view filter for content: data is added to the component this call returns, so the
        // default rows' ACTION_VIEW intents resolve.
        ComponentName search = Device.installLauncherApp("Results", "com.example.default");
        IntentFilter viewItems = new IntentFilter(Intent.ACTION_VIEW);
        viewItems.addCategory(Intent.CATEGORY_DEFAULT);
        viewItems.addDataScheme("content");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(search, viewItems);
        SuggestionCategoryInfo info = category("default", 2);
        BaseCategoryView view = show(info);
        row(view, 1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(info.getSearchActivity(), started.getComponent());
        assertEquals("content://com.example.default/items/1", started.getDataString());
        assertEquals("com.example.default", GalaxyFinderApplication.getLastestActionCategory());

        // nothing installed handles the e-mail app's intents
        row(show(category("email", 2)), 0).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.toast_msg_nonfunc), ShadowToast.getTextOfLatestToast());
    }

    /** What the owner of a card hears from it. */
    private static class StateRecorder implements BaseCategoryView.OnViewStateListener {
        /**
         * -1 and the null fields mark that no callback has arrived yet.
         */
        int selectedCount = -1;
        String selectedPackage;
        Boolean dragging;

        @Override
        public void onChangedCategoryState(View changedView, int contentHeight) {
        }

        @Override
        public void onChangeExpandMode(View changedView, boolean bAdmend) {
        }

        @Override
        public void onChangeSelectedCount(int count, String packageName) {
            selectedCount = count;
            selectedPackage = packageName;
        }

        @Override
        public void onChangeItemDragDropState(boolean actionStart) {
            dragging = actionStart;
        }
    }

    @Test
    public void inSelectionModeTappedRowsAreCheckedAndCounted() {
        // Three rows. The mode value is passed as it stands, and after it every row shows a check
        // box.
        BaseCategoryView view = show(category("application", 3));
        StateRecorder owner = new StateRecorder();
        view.setViewStateListener(owner);
        view.setViewMode(152, false);
        TwCheckBox box = (TwCheckBox) row(view, 0).findViewById(R.id.check_box);
        assertEquals(View.VISIBLE, box.getVisibility());

        row(view, 0).performClick();
        row(view, 2).performClick();
        assertTrue(box.isChecked());
        // In this mode a tap checks the row instead of starting its intent.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(2, view.getSelectedItemCount());
        assertEquals(2, owner.selectedCount);
        assertEquals("com.example.application", owner.selectedPackage);
        List<SuggestionItemInfo> items = view.getCategoryInfo().getItems();
        // Selected items come back in row order: rows 0 and 2.
        assertEquals(Arrays.asList(items.get(0), items.get(2)), view.getSelectedItems());

        // Select-all checks all three rows and reports the new count to the owner.
        view.findViewById(R.id.card_select_all_button).performClick();
        assertEquals(3, owner.selectedCount);
        assertEquals(items, view.getSelectedItems());
    }

    @Test
    public void aCategoryWithMoreRowsThanItsDefaultExpandsOnTap() {
        // Two rows fit the default count, so there is nothing to expand and the arrow stays
        // invisible.
        View arrow = show(category("default", 2)).findViewById(R.id.card_expand_image);
        assertEquals(View.INVISIBLE, arrow.getVisibility());

        // Expansion takes two steps: with 60 items the card first shows 2 rows, the arrow raises
        // that to 50, and the find-all bar shows all 60 and then hides itself.
        BaseCategoryView view = show(category("default", 60));
        assertEquals(2, view.mListFrameView.getChildCount());
        View more = view.findViewById(R.id.card_expand_image);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        assertEquals(50, view.mListFrameView.getChildCount());
        View all = view.findViewById(R.id.expand_layout);
        assertEquals(View.VISIBLE, all.getVisibility());
        assertEquals(activity.getString(R.string.expand_find_all),
                ((TextView) view.findViewById(R.id.expand_fully_text)).getText().toString());
        all.performClick();
        assertEquals(60, view.mListFrameView.getChildCount());
        assertEquals(View.GONE, all.getVisibility());
    }

    @Test
    public void theSettingsSwitchAndCheckBoxSendTheirNewValue() {
        // a switch that is off, a check box that is on, and a disabled switch (0x100 | 1)
        BaseCategoryView view = show(category("settings", 3, "suggest_target_type", "1|2|257",
                "suggest_extra_flags", "0|1|0", "suggest_intent_data_id", "7|8|9"));
        row(view, 0).findViewById(R.id.list_item_settings_ico_switch).performClick();
        row(view, 1).findViewById(R.id.list_item_settings_ico_check).performClick();
        assertFalse(row(view, 2).findViewById(R.id.list_item_settings_ico_switch).isEnabled());

        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only two broadcasts are expected because the disabled third switch is never tapped.
        assertEquals(2, sent.size());
        for (Intent intent : sent) {
            assertEquals("android.settings.REQUEST_FINDO_SEARCH_CHANGE_SETTING_VALUE", intent.getAction());
        }
        assertEquals(7, sent.get(0).getIntExtra("rowId", -1));
        assertTrue(sent.get(0).getBooleanExtra("value", false));
        assertEquals(8, sent.get(1).getIntExtra("rowId", -1));
        assertFalse(sent.get(1).getBooleanExtra("value", true));
        assertTrue(((Switch) row(view, 0).findViewById(R.id.list_item_settings_ico_switch)).isChecked());
        assertEquals("com.example.settings", GalaxyFinderApplication.getLastestActionCategory());
    }

    @Test
    public void tickingAPlannerTaskSendsItsNewStatus() {
        // One task row with data id "42", whose extra flags start out null.
        BaseCategoryView view = show(category("planner", 1, "suggest_target_type", "0",
                "suggest_icon_1", "-16776961", "suggest_intent_data_id", "42"));
        row(view, 0).findViewById(R.id.ondemand_view_item_planner_task_tv_checkbox).performClick();

        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(1, sent.size());
        // The status broadcast carries the category's search activity, the data id as a string,
        // and the new ticked value.
        assertEquals("android.intent.action.FINDO_ITEM_STATUS_CHANGED", sent.get(0).getAction());
        assertEquals(view.getCategoryInfo().getSearchActivity(), sent.get(0).getParcelableExtra("component"));
        assertEquals("42", sent.get(0).getStringExtra("id"));
        assertTrue(sent.get(0).getBooleanExtra("value", false));
        TextView title = row(view, 0).findViewById(R.id.ondemand_view_item_planner_task_tv_title);
        // Ticking also strikes through the title and stores "1" as the item's extra flags, so the
        // item's data changes along with its view.
        assertEquals(1, ((Spanned) title.getText()).getSpans(0, title.length(), StrikethroughSpan.class).length);
        assertEquals("1", view.getCategoryInfo().getItems().get(0).getSuggestionExtraFlags());
    }

    @Test
    public void rowButtonsStartTheTaskThatTheRowPointsAt() {
        // target type 2: the contact's text 2 is an e-mail address
        View mail = row(show(category("contact", 2, "suggest_target_type", "2")), 0).findViewById(R.id.row_ctrl_group);
        // The row button only shows for target type 2. Tapping it mails row 0's text 2, "t2x0".
        assertEquals(View.VISIBLE, mail.getVisibility());
        mail.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, started.getAction());
        assertEquals("mailto:t2x0", started.getDataString());

        // the web link named Google searches the query on the web
        row(show(category("web_link", 2, "suggest_text_1", "Google|Example")), 0).performClick();
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_WEB_SEARCH, started.getAction());
        assertEquals("t1", started.getStringExtra(SearchManager.QUERY));
        assertNull(started.getComponent());
    }

    @Test
    public void aLongPressDragsAContactOnlyInMultiWindow() {
        // The card is hosted in GalaxyFinderActivity. The overrides give each contact row its own
        // contact Uri through %d, plus a contact mime type.
        Activity main = host(GalaxyFinderActivity.class);
        BaseCategoryView view = show(main, category("contact", 2,
                "suggest_uri", "content://com.android.contacts/contacts/%d",
                "suggest_mime_type", "vnd.android.cursor.item/contact"));
        StateRecorder owner = new StateRecorder();
        view.setViewStateListener(owner);
        View photo = row(view, 0).findViewById(R.id.row_photo);
        // Outside multi-window the long press is not handled.
        assertFalse(photo.performLongClick());

        shadowOf(main).setInMultiWindowMode(true);
        // In multi-window mode the same press is handled, vibrates for 200 ms, and a delivered
        // DRAG_STARTED event is reported to the owner as a drag start.
        assertTrue(photo.performLongClick());
        assertEquals(200, shadowOf((Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        photo.dispatchDragEvent(DragEvent.obtain(DragEvent.ACTION_DRAG_STARTED, 0, 0, 0, 0, 0, null, null,
                null, null, null, false));
        assertEquals(Boolean.TRUE, owner.dragging);
    }

    @Test
    public void selectingAllForAShareChecksAndCountsOnlyTheShareableRows() {
        // The rows' mime types are image/jpeg, text/plain and image/png, and each row has its own
        // Uri.
        BaseCategoryView view = show(category("application", 3,
                "suggest_uri", "content://com.example.application/items/%d",
                "suggest_mime_type", "image/jpeg|text/plain|image/png"));
        StateRecorder owner = new StateRecorder();
        view.setViewStateListener(owner);
        assertTrue(view.supportMimeType(new String[] { "image/*" }));
        view.setViewMode(152, true);
        assertEquals(2, view.getSelectedItemCount());
        // Row 0 was preselected, so the tap unchecks it and the count drops to 1. That leaves the
        // select-all box unchecked.
        row(view, 0).performClick();
        assertEquals(1, owner.selectedCount);
        assertFalse(((TwCheckBox) view.findViewById(R.id.card_select_all_button)).isChecked());
    }

    @Test
    public void callRowsKeepTheirTypeAndStateIconsAfterLeavingTheScreenAndComingBack() {
        // flags 136: call type 8 and call state 2, each with its icon
        BaseCategoryView view = show(category("history_call", 2, "suggest_extra_flags", "136"));
        // These references are taken before the release and refresh, so the checks below look at
        // the same view instances.
        ImageView type = row(view, 0).findViewById(R.id.list_item_type);
        ImageView state = row(view, 0).findViewById(R.id.list_item_state);
        assertTrue(type.getDrawable() != null && state.getDrawable() != null);
        view.releaseAllItem();
        view.refreshCategoryAfterCollapse(true);
        shadowOf(activity.getMainLooper()).idle();
        assertTrue("type icon", type.getDrawable() != null);
        assertTrue("state icon", state.getDrawable() != null);
    }

    @Test
    public void aVideoWithNoThumbnailIsShownWithItsTexts() {
        SuggestionCategoryInfo info = category("content_video", 1);
        // as a provider's row with no suggest_icon_1 gives it
        info.getItems().get(0).setSuggestionIcon1(null);
        List<String> texts = new ArrayList<>();
        collect(row(show(info), 0), texts, new ArrayList<ImageView>());
        assertTrue(texts.toString(), texts.contains("t2x0"));
    }

    @Test
    public void anIconGivenAsTheResourceIdOfADrawableThatIsNoBitmapIsShown() throws Exception {
        SuggestionCategoryInfo info = category("application", 1,
                "suggest_icon_1", String.valueOf(R.drawable.tag_line_bg));
        // Points the search activity at this app's own package, the package that defines
        // R.drawable.tag_line_bg.
        info.setSearchActivity(new ComponentName(activity.getPackageName(), "x.Main"));
        ImageView icon = row(show(info), 0).findViewById(R.id.row_icon);
        // The icon is polled until it is set. The drawable must be a ColorDrawable.
        assertTrue(Device.idleUntil(() -> icon.getDrawable() != null));
        assertTrue(String.valueOf(icon.getDrawable()), icon.getDrawable() instanceof ColorDrawable);
    }
}
