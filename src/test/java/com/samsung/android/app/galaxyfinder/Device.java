package com.samsung.android.app.galaxyfinder;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ProviderInfo;
import android.os.Bundle;
import android.os.Looper;

import com.samsung.android.app.galaxyfinder.util.CategoryPreferences;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;

/** What the tests put on the device, and how they let its threads run. */
public final class Device {
    private Device() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Installs a launcher app whose icon and resources resolve as on a device. */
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
        return cn;
    }

    /**
     * Installs an app whose search activity has the given searchable meta-data (res/xml) and whose
     * provider has the searchable's suggest authority, and checks it in the category preferences
     * as the package-added receiver does.
     */
    public static void installSearchableApp(String packageName, int searchable, String authority) {
        Context context = context();
        ShadowPackageManager spm = shadowOf(context.getPackageManager());
        ComponentName cn = new ComponentName(packageName, packageName + ".SearchActivity");
        ActivityInfo info = spm.addActivityIfNotPresent(cn);
        info.metaData = new Bundle();
        info.metaData.putInt("android.app.searchable", searchable);
        info.exported = true;
        spm.addOrUpdateActivity(info);
        spm.addIntentFilterForActivity(cn, new IntentFilter(Intent.ACTION_SEARCH));
        ProviderInfo provider = spm.addProviderIfNotPresent(new ComponentName(packageName, packageName + ".SuggestProvider"));
        provider.authority = authority;
        spm.addOrUpdateProvider(provider);
        ShadowPackageManager.resources.put(packageName, context.getResources());
        new CategoryPreferences().init();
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
}
