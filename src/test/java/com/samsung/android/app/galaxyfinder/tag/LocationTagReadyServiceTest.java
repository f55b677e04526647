/*
 * Checks LocationTagReadyService, which turns media coordinates into stored addresses. media
 * inserts image or audio rows with optional coordinates, and addr reads back the "addr" and
 * "langagecode" columns. Each test starts a conversion through a boot and a media scan, or by
 * starting the service directly, then idles until the rows hold the expected text. The cases cover
 * unresolvable coordinates, a new default locale, progress kept per media type, and nearby
 * pictures. The default locale is captured per test instance and restored in tearDown.
 */
package com.samsung.android.app.galaxyfinder.tag;

import static com.samsung.android.app.galaxyfinder.tag.TagReadyServiceTest.GALLERY;
import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.samsung.android.app.galaxyfinder.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LocationTagReadyServiceTest {
    private static final Uri IMAGES = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    private static final Uri AUDIO = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    private final Locale locale = Locale.getDefault();

    @Before
    public void setUp() {
        Device.forgetSingletons();
        Device.installMediaStore();
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
        Device.forgetSingletons();
    }

    /** Adds a media row with the given coordinates (or none) and stored address. */
    private static Uri media(Uri collection, Double latitude, Double longitude, String addr, String language) {
        // Null coordinates are stored as nulls, which makes a row with no location. _data ends in
        // the latitude, so rows with different latitudes get different paths.
        ContentValues values = new ContentValues();
        values.put("_data", "/storage/emulated/0/DCIM/" + latitude);
        values.put("date_added", 1700000000);
        values.put("latitude", latitude);
        values.put("longitude", longitude);
        values.put("addr", addr);
        values.put("langagecode", language);
        return Device.context().getContentResolver().insert(collection, values);
    }

    /** The stored address and its language. */
    private static String addr(Uri item) {
        // The collection is the item URI without its last segment, so ".../images/media/2" gives
        // ".../images/media", and that last segment is the _id.
        Uri collection = Uri.parse(item.toString().substring(0, item.toString().lastIndexOf('/')));
        try (Cursor c = Device.context().getContentResolver().query(collection, new String[] {"addr", "langagecode"},
                "_id = ?", new String[] {item.getLastPathSegment()}, null)) {
            c.moveToFirst();
            // A row with no address yields "null null", as the row without coordinates is expected
            // to.
            return c.getString(0) + " " + c.getString(1);
        }
    }

    private static LocationTagReadyService startConversion(Intent intent) {
        // Runs create and then onStartCommand with flags 0 and start id 1. The intent may be null.
        return Robolectric.buildService(LocationTagReadyService.class, intent).create().startCommand(0, 1).get();
    }

    @Test
    public void aMediaScanAfterBootGivesMediaWithCoordinatesAnAddressAndMarksThoseItCannotResolve() throws Exception {
        Uri calais = media(IMAGES, 50.95, 1.86, null, null);
        Uri ocean = media(IMAGES, 0.0, -30.0, null, null);
        Uri none = media(IMAGES, null, null, null, null);
        Uri lisbon = media(AUDIO, 38.72, -9.14, null, null);
        Device.boot();
        Device.scanMedia();
        // Address parts are joined by "|" and followed by the language. The ocean point becomes
        // INVALID_GPS, and the row without coordinates stays null.
        List<String> expected = List.of("Calais|Hauts-de-France|Pas-de-Calais| en_US", "INVALID_GPS en_US",
                "null null", "Lisbon|Lisbon| | en_US");
        // Rereads all four rows until they match. The assertion that follows reports the actual
        // rows if the wait gave up.
        Device.idleUntil(() -> expected.equals(List.of(addr(calais), addr(ocean), addr(none), addr(lisbon))));
        assertEquals(expected, List.of(addr(calais), addr(ocean), addr(none), addr(lisbon)));
    }

    @Test
    public void inANewLanguageAddressesAreConvertedAgainAndLocationTagsRenamed() throws Exception {
        // true adds the pictures with addresses, so after boot and scan the gallery already has
        // its location tags before the locale changes.
        Device.addPictures(true);
        Uri lisbon = Uri.withAppendedPath(IMAGES, "2");
        Device.forgetSingletons();
        Device.installSearchableHosts();
        Device.boot();
        Device.scanMedia();
        Device.idleUntil(() -> TagReadyServiceTest.tags(GALLERY).contains("0 Lisbon 1"));
        Locale.setDefault(new Locale("pt", "PT"));
        // Changing the locale alone converts nothing; the start_location_convert action asks the
        // service to convert again, and the wait ends when the location tag has been renamed.
        startConversion(new Intent("com.samsung.android.app.galaxyfinder.tag.start_location_convert"));
        Device.idleUntil(() -> TagReadyServiceTest.tags(GALLERY).contains("0 Lisboa 1"));
        assertEquals("Lisboa|Lisboa| | pt_PT", addr(lisbon));
        // The renamed tag takes the old one's place, and the other location tags and the holiday
        // tag keep their counts.
        assertEquals(List.of("0 Calais 1", "0 Hauts-de-France 1", "0 Lisboa 1", "0 Pas-de-Calais 1", "0 Porto 1",
                "3 holiday 2"), TagReadyServiceTest.tags(GALLERY));
    }

    @Test
    public void eachMediaTypeKeepsItsOwnProgress() throws Exception {
        Uri lisbon = media(AUDIO, 38.72, -9.14, null, null);
        // The service starts before the image row exists, so the image is found only on a later
        // pass.
        startConversion(null);
        Uri calais = media(IMAGES, 50.95, 1.86, null, null);
        Device.idleThread("LocationTagReadyService", 3000);
        Device.idleUntil(() -> addr(calais).startsWith("Calais"));
        // A second audio row is added after the image has been converted.
        media(AUDIO, 41.16, -8.63, null, null);
        Device.idleThread("LocationTagReadyService", 3000);
        // the image converted after the first audio row doesn't hide it from the audio's request
        Device.idleUntil(() -> addr(lisbon).startsWith("Lisbon"));
        assertEquals("Lisbon|Lisbon| | en_US", addr(lisbon));
    }

    @Test
    public void aPictureNearOneWithoutAnAddressStillGetsItsOwn() throws Exception {
        // Neither far nor near carries an address beforehand, so near has to be resolved from its
        // own coordinates.
        Uri far = media(IMAGES, 51.1495, 1.8587, null, null); // 22 km from Calais: no address
        Uri near = media(IMAGES, 51.1133, 1.8587, null, null); // 4 km from it, 18 km from Calais
        Device.boot();
        Device.scanMedia();
        List<String> expected = List.of("INVALID_GPS en_US", "Calais|Hauts-de-France|Pas-de-Calais| en_US");
        Device.idleUntil(() -> expected.equals(List.of(addr(far), addr(near))));
        assertEquals(expected, List.of(addr(far), addr(near)));
    }
}
