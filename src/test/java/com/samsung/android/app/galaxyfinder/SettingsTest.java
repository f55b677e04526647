/*
 * Robolectric tests open each settings screen from the main screen's menu, change something, go
 * back, and check the result, mostly through the application's reordered searchable list, the
 * order in which the next search asks apps. open and close follow the activity lifecycle of
 * starting a screen and pressing back, so the main screen is paused, stopped, restarted and
 * resumed as on a device. searched reads that list's suggest packages; row finds a list child by
 * its title, and tapRow clicks it through the list's item click path.
 */
package com.samsung.android.app.galaxyfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Checkable;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.android.app.galaxyfinder.util.CategoryPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The three settings screens, opened from the main screen's menu. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * The main screen's controller, kept so open and close can drive its lifecycle.
     */
    private ActivityController<GalaxyFinderActivity> main;

    @Before
    public void setUp() {
        Device.installLauncherApps();
        Device.installSearchableHosts();
        new CategoryPreferences().init(); // as the package-added receiver does
        shadowOf(Device.context().getSystemService(TelephonyManager.class)).setSimCountryIso("us");
        Intent launch = Device.context().getPackageManager().getLaunchIntentForPackage(Device.context().getPackageName());
        main = Robolectric.buildActivity(GalaxyFinderActivity.class, launch).setup();
    }

    /** Opens the menu item's screen over the main screen, which pauses and stops. */
    private <T extends Activity> ActivityController<T> open(int item, Class<T> screen) {
        shadowOf(main.get()).clickMenuItem(item);
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        // The calling screen pauses before the new one is created and stops only after it is
        // shown.
        main.pause();
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        main.stop();
        return controller;
    }

    /** Back: the screen pauses, the main screen comes back, the screen is destroyed. */
    private void close(ActivityController<?> screen) {
        screen.pause();
        main.restart().resume();
        // The closed screen stops and is destroyed only after the main screen has resumed.
        screen.stop().destroy();
        // Runs work that the lifecycle calls posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The apps that the next search asks, in its order. */
    private static List<String> searched() {
        List<String> packages = new ArrayList<String>();
        // Read from the application singleton, so it shows what the settings screens saved.
        for (SearchableInfo searchable : GalaxyFinderApplication.getInstance().getReorderedSearchableList()) {
            packages.add(searchable.getSuggestPackage());
        }
        return packages;
    }

    private static View row(ListView list, String title) {
        // Only children currently laid out are searched; a missing title fails with an
        // AssertionError naming it.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (title.equals(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(title);
    }

    private static void tapRow(ListView list, View row) {
        int position = list.getPositionForView(row);
        // performItemClick calls the list's item click listener with the row's position and id, as
        // a user tap would.
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    @Test
    public void anUncheckedAppIsLeftOutOfTheNextSearchUntilSelectAllAndTheChoiceIsKept() {
        ActivityController<GalaxyFinderCategoryActivity> screen = open(R.id.menu_select_categories, GalaxyFinderCategoryActivity.class);
        ListView list = screen.get().getListView();
        // Tapping the row toggles its check box off.
        tapRow(list, row(list, "Messages"));
        close(screen);
        // The unchecked app is left out of the next search.
        assertFalse(searched().contains("com.android.mms"));

        screen = open(R.id.menu_select_categories, GalaxyFinderCategoryActivity.class);
        list = screen.get().getListView();
        // Reopened, the screen shows the saved choice for each row.
        assertFalse(((Checkable) row(list, "Messages").findViewById(R.id.checkbox)).isChecked());
        assertTrue(((Checkable) row(list, "Gallery").findViewById(R.id.checkbox)).isChecked());
        // Select all checks every row again and its own check box.
        screen.get().findViewById(R.id.select_all).performClick();
        assertTrue(((Checkable) screen.get().findViewById(R.id.select_all_cb)).isChecked());
        close(screen);
        // All four apps are back, in the default order.
        assertEquals(List.of("com.samsung.android.app.galaxyfinder", "com.android.providers.contacts",
                "com.sec.android.gallery3d", "com.android.mms"), searched());
    }

    @Test
    public void aRowDraggedByItsHandleIsMovedAndTheSavedOrderIsTheSearchOrder() {
        ActivityController<GalaxyFinderCustomCategoryActivity> screen = open(R.id.menu_category_order,
                GalaxyFinderCustomCategoryActivity.class);
        ListView list = screen.get().findViewById(R.id.dnd_listview);
        View messages = row(list, "Messages");
        View first = list.getChildAt(0);
        // The rightmost pixel of the list, where a row's drag handle sits.
        float handle = list.getWidth() - 1;
        // Down 10 px inside the Messages row, moved to 10 px inside the first row, and released
        // there.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, handle, messages.getY() + 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_MOVE, handle, first.getY() + 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 200, MotionEvent.ACTION_UP, handle, first.getY() + 10, 0));
        close(screen);
        // The dragged row is now first, and the saved order becomes the search order.
        assertEquals(List.of("com.android.mms", "com.samsung.android.app.galaxyfinder", "com.android.providers.contacts",
                "com.sec.android.gallery3d"), searched());
    }

    @Test
    public void theTimeGroupTurnedOffIsHiddenOnTheMainScreenItComesBackTo() {
        ActivityController<GalaxyFinderFilterSettingsActivity> screen = open(R.id.menu_filter_settings,
                GalaxyFinderFilterSettingsActivity.class);
        shadowOf(Looper.getMainLooper()).idle(); // the main screen's listener of the defaults just stored
        ListView list = screen.get().getListView();
        // The second row is the Time group; turning it off also unchecks select all.
        tapRow(list, list.getChildAt(1)); // Time
        assertFalse(((CheckBoxPreference) screen.get().findPreference("select_all_filter")).isChecked());
        close(screen);
        // Back on the main screen, the time tags are hidden while the category tags still show.
        assertFalse(main.get().findViewById(R.id.time_tag_scroll_view).isShown());
        assertTrue(main.get().findViewById(R.id.category_tag_scroll_view).isShown());
    }

    @Test
    public void anAppMissingFromTheSavedOrderIsListedLastAndTheOrderScreenLaysOutWhilePaused() {
        // A saved order naming a package that is not installed and leaving out the gallery.
        Device.context().getSharedPreferences("custom_list", Context.MODE_PRIVATE).edit().putString("custom_list",
                "com.android.mms;com.samsung.android.app.galaxyfinder;com.android.providers.contacts;com.removed.app").commit();
        ActivityController<GalaxyFinderCustomCategoryActivity> screen = open(R.id.menu_category_order,
                GalaxyFinderCustomCategoryActivity.class);
        ListView list = screen.get().findViewById(R.id.dnd_listview);
        // Four rows: the unknown package is dropped and the gallery is added.
        assertEquals(4, list.getAdapter().getCount());
        screen.pause(); // still visible, e.g. beside another window, and laid out again
        // A layout one pixel shorter, made while the screen is paused.
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom() - 1);
        main.restart().resume();
        screen.stop().destroy();
        // The gallery, missing from the saved order, is searched last.
        assertEquals(List.of("com.android.mms", "com.samsung.android.app.galaxyfinder", "com.android.providers.contacts",
                "com.sec.android.gallery3d"), searched());
    }

    @Test
    public void anAppInstalledAfterTheOrderWasSavedIsSearchedLast() {
        // Opening and closing the order screen saves the current order.
        close(open(R.id.menu_category_order, GalaxyFinderCustomCategoryActivity.class));
        Device.installSearchableHost("com.samsung.helphub", "help");
        new CategoryPreferences().init(); // as the package-added receiver does
        List<String> searched = searched();
        // A package installed after the order was saved comes last.
        assertEquals("com.samsung.helphub", searched.get(searched.size() - 1));
    }
}
