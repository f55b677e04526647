package com.samsung.android.app.galaxyfinder;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ProviderInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;

import com.ixnotec.server.SpeechServer;
import com.samsung.android.app.galaxyfinder.tag.LocationTagReadyService;
import com.samsung.android.app.galaxyfinder.tag.TagReadyFactory;
import com.samsung.android.app.galaxyfinder.tag.TagReadyService;
import com.samsung.android.app.galaxyfinder.tag.db.TagDBHelper;
import com.samsung.android.app.galaxyfinder.util.FinderUtils;
import com.samsung.android.app.galaxyfinder.voicesearch.NuanceVoiceSettings;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import standin.geocoder.StandInGeocoder;
import standin.hosts.HostSearchProvider;
import standin.media.MediaStoreProvider;

/** What the tests put on the device, and how they let its threads run. */
public final class Device {
    private Device() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Installs a launcher app whose icons and resources resolve as on a device. */
    public static ComponentName installLauncherApp(String label, String packageName) {
        Context context = context();
        ShadowPackageManager spm = shadowOf(context.getPackageManager());
        ComponentName cn = new ComponentName(packageName, packageName + ".MainActivity");
        ActivityInfo info = spm.addActivityIfNotPresent(cn);
        info.nonLocalizedLabel = label;
        info.icon = R.drawable.web_cp_logo_google;
        info.exported = true;
        spm.addOrUpdateActivity(info);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        spm.addIntentFilterForActivity(cn, filter);
        ShadowPackageManager.resources.put(packageName, context.getResources());
        spm.setApplicationIcon(packageName, context.getDrawable(info.icon));
        return cn;
    }

    /** Installs the launcher apps the tests search: two whose names hold "cal", one not. */
    public static void installLauncherApps() {
        installLauncherApp("Calculator", "com.android.calculator2");
        installLauncherApp("Calendar", "com.android.calendar");
        installLauncherApp("Camera", "com.android.camera");
    }

    /**
     * Installs the stand-in searchable apps (stubs/standin/hosts) under the packages of the hosts
     * they stand for, whose search capabilities the app knows by package: each gets a searchable
     * activity with its searchable XML and its provider, and its icon, as an installed app has, and
     * the package-added broadcast follows.
     */
    public static void installSearchableHosts() {
        installSearchableHost("com.android.providers.contacts", "contacts");
        installSearchableHost("com.android.mms", "messages");
        installSearchableHost("com.sec.android.gallery3d", "media");
    }

    /**
     * Installs one stand-in searchable app, of res/xml/searchable_KIND and res/drawable/ic_KIND, as
     * the package given.
     */
    public static void installSearchableHost(String packageName, String kind) {
        AssetManager assets = new AssetManager();
        assets.addAssetPath(new File("target/standin-hosts.ap_").getAbsolutePath());
        Resources res = new Resources(assets, context().getResources().getDisplayMetrics(),
                context().getResources().getConfiguration());
        ShadowPackageManager spm = shadowOf(context().getPackageManager());
        ComponentName search = new ComponentName(packageName, "standin.hosts.SearchActivity");
        ActivityInfo activity = spm.addActivityIfNotPresent(search);
        activity.exported = true;
        activity.metaData = new Bundle();
        activity.metaData.putInt("android.app.searchable",
                res.getIdentifier("searchable_" + kind, "xml", "standin.hosts"));
        spm.addOrUpdateActivity(activity);
        spm.addIntentFilterForActivity(search, new IntentFilter(Intent.ACTION_SEARCH));
        ProviderInfo provider = spm.addProviderIfNotPresent(
                new ComponentName(packageName, HostSearchProvider.class.getName()));
        provider.authority = "standin.hosts." + kind;
        provider.exported = true;
        spm.addOrUpdateProvider(provider);
        ShadowPackageManager.resources.put(packageName, res);
        spm.setApplicationIcon(packageName, res.getDrawable(res.getIdentifier("ic_" + kind, "drawable", "standin.hosts"), null));
        Robolectric.buildContentProvider(HostSearchProvider.class).create(provider);
        context().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
    }

    /** Lets the app's AppProvider, which a device creates at start, index the installed apps. */
    public static void indexApps() {
        context().getContentResolver().query(Uri.parse(
                "content://com.samsung.android.app.galaxyfinder.applications/search_suggest_regex_query/%5Bx%5D"),
                null, null, null, null).close();
        idleThread("AppProvider", 1500);
    }

    /** Runs what the named background thread's looper has due within the given time. */
    public static void idleThread(String threadName, long millis) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (threadName.equals(looper.getThread().getName())) {
                shadowOf(looper).idleFor(Duration.ofMillis(millis));
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper, its clock going with the real one, until the condition holds, at most
     * 5 s: for work on pool threads that posts its result back to it.
     */
    public static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(10);
        }
    }

    /** The location conversions that scanMedia started, which forgetSingletons ends. */
    private static final List<ServiceController<LocationTagReadyService>> conversions = new ArrayList<>();

    /**
     * Forgets the app's process-wide singletons that hold the context of an earlier test, as a new
     * process would: Robolectric keeps static fields from test to test. The tag services' handler
     * threads end too, so that their delayed work doesn't reach a later test's tag database.
     */
    public static void forgetSingletons() {
        // a conversion's three workers wait for work until it is destroyed, and would hold the
        // threads of the shared AsyncTask pool that later tests need
        for (ServiceController<LocationTagReadyService> conversion : conversions) {
            conversion.destroy();
        }
        conversions.clear();
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            String thread = looper.getThread().getName();
            if (thread.equals("TagReady") || thread.equals("LocationTagReadyService")) {
                looper.quit();
            }
        }
        ReflectionHelpers.setStaticField(TagDBHelper.class, "mInstance", null);
        ReflectionHelpers.setStaticField(TagReadyFactory.class, "instance", null);
        ReflectionHelpers.setStaticField(FinderUtils.class, "sSVoiceInstalled", null);
        ReflectionHelpers.setStaticField(NuanceVoiceSettings.class, "appContext", null);
    }

    /** Boots the device: the manifest's TagReadyReceiver asks for TagReadyService, which then runs. */
    public static void boot() {
        context().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(TagReadyService.class, start).create().startCommand(0, 1);
    }

    /**
     * The media scan that follows the boot: the TagReadyReceiver of the boot's service asks for
     * the location conversion, LocationTagReadyService, which then runs; its end starts the copy of
     * the gallery's tags.
     */
    public static void scanMedia() {
        context().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_FINISHED, Uri.parse("file:///storage/emulated/0")));
        shadowOf(Looper.getMainLooper()).idle();
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        conversions.add(Robolectric.buildService(LocationTagReadyService.class, start).create().startCommand(0, 1));
    }

    /** Installs the stand-in media store (stubs/standin/media) under the authority "media". */
    public static void installMediaStore() {
        Robolectric.buildContentProvider(MediaStoreProvider.class).create("media");
    }

    /**
     * Adds the pictures of the past days to the media store: 1-3 (the stand-in gallery's items
     * 1-3) taken at Calais, Lisbon and Porto, which the stand-in geocoder knows, with the address
     * that the location conversion gives them in the current language, or none yet; 4 without
     * coordinates.
     */
    public static void addPictures(boolean addressed) {
        String[] names = { "calais_harbour.jpg", "lisbon_tram.jpg", "porto_bridge.jpg", "kitchen.jpg" };
        double[][] places = { { 50.9513, 1.8587 }, { 38.7223, -9.1393 }, { 41.1579, -8.6291 }, null };
        String[] addresses = { "Calais|Hauts-de-France|Pas-de-Calais|", "Lisbon|Lisbon| |", "Porto|Porto| |", null };
        for (int i = 0; i < names.length; i++) {
            long taken = System.currentTimeMillis() - (names.length - i) * 86400000L;
            ContentValues values = new ContentValues();
            values.put("_data", "/storage/emulated/0/DCIM/Camera/" + names[i]);
            values.put("_display_name", names[i]);
            values.put("date_added", taken / 1000);
            values.put("datetaken", taken);
            if (places[i] != null) {
                values.put("latitude", places[i][0]);
                values.put("longitude", places[i][1]);
            }
            if (addressed && addresses[i] != null) {
                values.put("addr", addresses[i]);
                values.put("langagecode", Locale.getDefault().toString());
            }
            context().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
    }

    /**
     * Adds the people in the pictures (addPictures) to the media store, named as it names them
     * ("group/name"): Chloe on 2 and 4, David on 3, and on 4 a face not yet named (person 1).
     */
    public static void addFaces() {
        String[] persons = { "", "My contacts/Chloe", "My contacts/David" };
        for (int i = 0; i < persons.length; i++) {
            ContentValues values = new ContentValues();
            values.put("_id", i + 1);
            values.put("name", persons[i]);
            context().getContentResolver().insert(Uri.parse("content://media/external/persons"), values);
        }
        int[][] faces = { { 2, 2 }, { 3, 3 }, { 4, 2 }, { 4, 1 } }; // image id, person id
        for (int[] face : faces) {
            ContentValues values = new ContentValues();
            values.put("image_id", face[0]);
            values.put("person_id", face[1]);
            context().getContentResolver().insert(Uri.parse("content://media/external/faces"), values);
        }
    }

    /**
     * Installs the device's voice input method, com.samsung.android.svoiceime, with an activity
     * that answers RecognizerIntent.ACTION_RECOGNIZE_SPEECH.
     */
    public static void installVoiceInputMethod() {
        ShadowPackageManager spm = shadowOf(context().getPackageManager());
        ComponentName cn = new ComponentName("com.samsung.android.svoiceime", "com.samsung.android.svoiceime.VoiceActivity");
        spm.addActivityIfNotPresent(cn).exported = true;
        spm.addIntentFilterForActivity(cn, new IntentFilter(RecognizerIntent.ACTION_RECOGNIZE_SPEECH));
    }

    /**
     * Starts the stand-in speech server (stubs/com/ixnotec/server) on loopback, answering these
     * texts with confidences 90, 80, ..., and points the speech client at it; the client's prompts
     * play as sounds.
     */
    public static SpeechServer startSpeechServer(String... texts) throws IOException {
        int[] confidences = new int[texts.length];
        for (int i = 0; i < texts.length; i++) {
            confidences[i] = 90 - 10 * i;
        }
        SpeechServer server = new SpeechServer(0, texts, confidences);
        System.setProperty("speechkit.host", "localhost");
        System.setProperty("speechkit.port", String.valueOf(server.getPort()));
        System.setProperty("speechkit.secure", "false");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        return server;
    }

    /**
     * What the microphone hears (ShadowAudioRecord, 16 kHz 16-bit mono): silence for the given
     * ms, then a tone of the given ms (without end when negative), then silence; each read takes
     * pauseMs of real time.
     */
    public static void speak(long silentMs, long toneMs, long pauseMs) {
        long[] sample = { 0 };
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
                for (int i = offset; i + 1 < offset + size; i += 2, sample[0]++) {
                    long ms = sample[0] / 16;
                    boolean tone = ms >= silentMs && (toneMs < 0 || ms < silentMs + toneMs);
                    short s = tone ? (short) (8000 * Math.sin(sample[0] * 2 * Math.PI * 440 / 16000)) : 0;
                    buffer[i] = (byte) s;
                    buffer[i + 1] = (byte) (s >> 8);
                }
                try {
                    Thread.sleep(pauseMs);
                } catch (InterruptedException e) {
                }
                return size;
            }
        });
    }

    /** Takes Geocoder's look-ups to the stand-in geocoding service (robolectric.properties). */
    @Implements(Geocoder.class)
    public static class GeocoderShadow {
        private Locale locale;

        @Implementation
        protected void __constructor__(Context context, Locale locale) {
            this.locale = locale;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return StandInGeocoder.getFromLocation(latitude, longitude, maxResults, locale);
        }
    }
}
