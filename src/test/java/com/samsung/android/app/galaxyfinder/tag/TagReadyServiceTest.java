/*
 * Checks that TagReadyService copies the tags of the searchable host apps and of the gallery into
 * the tag provider, and keeps them current. tags reads one app's rows from the all-tags URI as
 * "type text count", and peopleLinks reads the gallery's type-1 content tags with their URIs.
 * shown collects the button texts of a tag cloud row. The tests cover the copy at boot and its
 * display, people tags from media-store faces, a host installed while the service runs, a
 * recreated service, and the Wi-Fi condition for location conversion.
 */
package com.samsung.android.app.galaxyfinder.tag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.android.app.galaxyfinder.Device;
import com.samsung.android.app.galaxyfinder.R;
import com.samsung.android.app.galaxyfinder.tag.db.TagDBHelper;
import com.samsung.android.app.galaxyfinder.ui.tagcloud.TagButton;
import com.samsung.android.app.galaxyfinder.ui.tagcloud.TagCloudView;
import com.samsung.android.app.galaxyfinder.util.CategoryPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TagReadyServiceTest {
    /**
     * Addresses every app's tags; tags narrows the query to one app name.
     */
    private static final Uri ALL_TAGS = Uri.parse("content://com.samsung.android.app.galaxyfinder.tag/tags/alltag");

    /**
     * Public so tests in other packages can read the gallery's tags through tags.
     */
    public static final String GALLERY = "com.sec.android.gallery3d";
    private static final String HELP = "com.samsung.helphub";

    /** An app's tags in the tag provider: type, text and count, sorted. */
    public static List<String> tags(String app) {
        List<String> rows = new ArrayList<String>();
        try (Cursor c = Device.context().getContentResolver().query(ALL_TAGS, null,
                "appname in (?)", new String[] {app}, null)) {
            while (c.moveToNext()) {
                rows.add(c.getString(c.getColumnIndex("tag_type")) + " " + c.getString(c.getColumnIndex("data"))
                        + " " + c.getString(c.getColumnIndex("tag_count")));
            }
        }
        // Sorting as strings puts the type digit first, so "0 Calais 1" comes before "3 holiday
        // 2".
        Collections.sort(rows);
        return rows;
    }

    /** The texts of the tag buttons in a row of the tag cloud. */
    private static List<String> shown(View view, List<String> texts) {
        // Walks the view tree depth first and collects only TagButton texts; other leaf views add
        // nothing. The results are appended to the caller's list, which is returned.
        if (view instanceof TagButton) {
            texts.add(((TagButton) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shown(((ViewGroup) view).getChildAt(i), texts);
            }
        }
        return texts;
    }

    @Before
    @After
    public void forgetSingletons() {
        Device.forgetSingletons();
    }

    /** The people tags of the gallery's contents in the tag provider, with their content URI, sorted. */
    private static List<String> peopleLinks() {
        List<String> rows = new ArrayList<String>();
        try (Cursor c = TagDBHelper.getInstance(Device.context()).getAllContentTagData(GALLERY)) {
            while (c.moveToNext()) {
                // Keeps only type-1 rows, the people tags, and skips the rest.
                if (c.getInt(c.getColumnIndex("type")) == 1) {
                    rows.add(c.getString(c.getColumnIndex("rawdata")) + " " + c.getString(c.getColumnIndex("contenturi")));
                }
            }
        }
        Collections.sort(rows);
        return rows;
    }

    /**
     * Writes the "userdef" column of a host item through the host's content provider. The tag
     * service is expected to copy that change.
     */
    private static void setUserTag(String item, String tag) {
        ContentValues values = new ContentValues();
        values.put("userdef", tag);
        Device.context().getContentResolver().update(Uri.parse(item), values, null, null);
    }

    @Test
    public void atBootTheHostsTagsAreCopiedToTheTagProviderWithTheirCountsAndShowInTheTagCloud() throws Exception {
        Device.installSearchableHosts();
        Device.installSearchableHost(HELP, "help");
        // Set before boot, so the copy at boot finds it: "3 calls 1" is type 3, text "calls",
        // count 1.
        setUserTag("content://standin.hosts.help/items/1", "calls");
        Device.installMediaStore();
        Device.addPictures(false);
        new CategoryPreferences().init(); // the app's start: the installed apps are checked
        Device.boot();
        // Waits for the help app's tags. The assertion repeats the check so that a timeout fails
        // with the actual rows.
        Device.idleUntil(() -> List.of("3 calls 1").equals(tags(HELP)));
        assertEquals(List.of("3 calls 1"), tags(HELP));
        // the gallery's follow the location conversion of the media scan, with the parts of the
        // addresses that it gives the pictures as location tags
        Device.scanMedia();
        List<String> expected = List.of("0 Calais 1", "0 Hauts-de-France 1", "0 Lisbon 1", "0 Pas-de-Calais 1",
                "0 Porto 1", "3 holiday 2");
        Device.idleUntil(() -> expected.equals(tags(GALLERY)));
        assertEquals(expected, tags(GALLERY));
        TagCloudView cloud = new TagCloudView(Robolectric.buildActivity(Activity.class).setup().get());
        // the user row shows the user-defined and the location tags
        List<String> shown = shown(cloud.findViewById(R.id.user_tag_scroll_view), new ArrayList<String>());
        Collections.sort(shown);
        // Capitalised location names sort before the lowercase user tags.
        assertEquals(List.of("Calais", "Hauts-de-France", "Lisbon", "Pas-de-Calais", "Porto", "calls", "holiday"), shown);
    }

    @Test
    public void theNamedFacesOfTheMediaStoreBecomeThePeopleTagsOfTheirPicturesAndAFaceNamedLaterToo() throws Exception {
        Device.installSearchableHosts();
        Device.installMediaStore();
        Device.addPictures(false);
        Device.addFaces();
        Device.boot();
        Device.scanMedia();
        // Pictures 2 and 4 carry one named face, and picture 3 carries another.
        List<String> expected = List.of("Chloe content://media/external/images/media/2",
                "Chloe content://media/external/images/media/4", "David content://media/external/images/media/3");
        // the face copy waits 5 s after the gallery's copy
        // the face copy deletes a picture's links before it adds them again, so the links are
        // taken as the wait saw them
        assertTrue(String.valueOf(peopleLinks()), Device.idleUntil(() -> {
            // Each poll idles the TagReady thread for up to 5000 ms, which spans the 5 s delay
            // before the face copy, and then reads the links.
            Device.idleThread("TagReady", 5000);
            return expected.equals(peopleLinks());
        }));
        // a face added to picture 1 reaches the tag provider through the face copy alone
        ContentValues face = new ContentValues();
        // Person 3 is already named on picture 3, so picture 1 gains that person's tag.
        face.put("image_id", 1);
        face.put("person_id", 3);
        Device.context().getContentResolver().insert(Uri.parse("content://media/external/faces"), face);
        List<String> later = List.of("Chloe content://media/external/images/media/2",
                "Chloe content://media/external/images/media/4", "David content://media/external/images/media/1",
                "David content://media/external/images/media/3");
        assertTrue(String.valueOf(peopleLinks()), Device.idleUntil(() -> {
            Device.idleThread("TagReady", 5000);
            return later.equals(peopleLinks());
        }));
    }

    @Test
    public void aChangeOfTheTagsOfAHostInstalledWhileTheServiceRunsReachesTheTagProvider() throws Exception {
        // The service is only created, and nothing starts it, so the help host installed
        // afterwards is not yet followed.
        TagReadyService service = Robolectric.buildService(TagReadyService.class).create().get();
        Device.installSearchableHost(HELP, "help");
        setUserTag("content://standin.hosts.help/items/1", "calls"); // before the help app's tags are followed
        // Idling the main looper lets the package-change handling run and queue the service start
        // that the next line replays.
        shadowOf(Looper.getMainLooper()).idle();
        // ApplicationStatusReceiver asks the service to reload
        service.onStartCommand(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(), 0, 2);
        // Only this tag, set after the reload, is expected; "calls" on item 1 was set before the
        // host was followed and is absent.
        setUserTag("content://standin.hosts.help/items/2", "network");
        Device.idleThread("TagReady", 5000);
        Device.idleUntil(() -> List.of("3 network 1").equals(tags(HELP)));
        assertEquals(List.of("3 network 1"), tags(HELP));
    }

    @Test
    public void aServiceThatTheSystemStoppedFollowsTheTagsAgainWhenItIsCreatedOnceMore() throws Exception {
        Device.installSearchableHost(HELP, "help");
        // the system stops a background service and keeps the process
        Robolectric.buildService(TagReadyService.class).create().destroy();
        Robolectric.buildService(TagReadyService.class).create();
        setUserTag("content://standin.hosts.help/items/2", "network");
        Device.idleThread("TagReady", 5000);
        Device.idleUntil(() -> List.of("3 network 1").equals(tags(HELP)));
        assertEquals(List.of("3 network 1"), tags(HELP));
    }

    @Test
    public void onlyAConnectedWifiStartsTheLocationConversion() {
        Device.boot();
        // One broadcast carries no network info and the next a connected mobile network; neither
        // should start a service.
        Device.context().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Device.context().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(
                ConnectivityManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED)));
        shadowOf(Looper.getMainLooper()).idle();
        // Null means nothing was started by either broadcast.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        Device.context().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(
                ConnectivityManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)));
        shadowOf(Looper.getMainLooper()).idle();
        // Only the connected Wi-Fi broadcast starts the service, with the start_location_convert
        // action.
        assertEquals("com.samsung.android.app.galaxyfinder.tag.start_location_convert",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getAction());
    }
}
