/*
 * Robolectric tests send broadcasts to the app's receivers and check what each one does: a package
 * added while the tag service runs, the launch broadcast coming from another app, and an icon
 * background change reaching the category screen. setUp installs the searchable hosts and
 * initialises the category preferences. send broadcasts through the device context and idles the
 * main looper so the receivers have run before anything is asserted.
 */
package com.samsung.android.app.galaxyfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;

import com.samsung.android.app.galaxyfinder.tag.TagReadyService;
import com.samsung.android.app.galaxyfinder.util.CategoryPreferences;
import com.samsung.android.app.galaxyfinder.util.PermissionHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

/** The app's broadcast receivers, as the manifest and the tag service register them. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    @Before
    public void setUp() {
        Device.installSearchableHosts();
        new CategoryPreferences().init();
    }

    private static void send(Intent intent) {
        Device.context().sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPackageInstalledWhileTheTagServiceRunsIsCheckedAndItsTagsAreReloaded() {
        Robolectric.buildService(TagReadyService.class).create(); // it registers the package receiver
        Device.installSearchableHost("com.samsung.helphub", "help");
        // Idling lets the package-added receiver run.
        shadowOf(Looper.getMainLooper()).idle();
        // The new package's category is stored as checked.
        assertTrue(new CategoryPreferences().getChildStatus("com.samsung.helphub"));
        // The receiver then starts the reload service.
        assertEquals("com.samsung.android.app.galaxyfinder.tag.reload_service",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getAction());
    }

    @Test
    public void theLaunchBroadcastOpensTheMainScreenWhileAnImageSearchIsOnAndElseShowsTheToast() {
        Intent launch = new Intent("com.android.galaxyfinder.action.LAUNCH_ACTIVITY").putExtra("caller", "gallery");
        String unavailable = Device.context().getString(R.string.err_msg_image_filter_not_available);
        send(launch); // before the permission notice is passed
        // Before the notice is passed, the launch shows the unavailable toast instead of the
        // screen.
        assertEquals(unavailable, ShadowToast.getTextOfLatestToast());

        PermissionHelper.setPregrantPassed(Device.context());
        send(launch);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GalaxyFinderActivity.class.getName(), started.getComponent().getClassName());
        // NEW_TASK is needed to start an activity from a receiver's context; CLEAR_TOP brings back
        // a running instance.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, started.getFlags());
        // The caller extra is passed through to the main screen.
        assertEquals("gallery", started.getStringExtra("caller"));

        HashMap<String, Boolean> galleryOff = new HashMap<String, Boolean>();
        galleryOff.put("com.sec.android.gallery3d", false);
        // With the gallery's category unchecked, image search is off again.
        new CategoryPreferences().saveCheckedCategories(galleryOff);
        // Clears earlier toasts so the next assertion sees only a new one.
        ShadowToast.reset();
        send(launch);
        // Nothing is started and the toast shows again.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(unavailable, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theIconBackgroundBroadcastRedrawsTheCategoryRowsOnTheScreensResume() {
        ActivityController<GalaxyFinderCategoryActivity> screen =
                Robolectric.buildActivity(GalaxyFinderCategoryActivity.class).setup().pause();
        // A one-element array so the anonymous observer can change the count.
        int[] redrawn = { 0 };
        screen.get().getListView().getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                redrawn[0]++;
            }
        });
        send(new Intent("com.samsung.settings.ICON_BACKGROUNDS_CHANGED"));
        screen.resume();
        // The rows are redrawn once, when the screen resumes.
        assertEquals(1, redrawn[0]);
        screen.pause().resume();
        // A later resume without a new broadcast does not redraw, so each change is applied once.
        assertEquals(1, redrawn[0]);
    }
}
