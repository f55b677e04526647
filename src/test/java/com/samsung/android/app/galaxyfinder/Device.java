package com.samsung.android.app.galaxyfinder;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;
import java.util.function.BooleanSupplier;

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
     * Runs the main looper until the condition holds, at most 5 s: for work on pool threads that
     * posts its result back to it.
     */
    public static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(10);
        }
    }
}
