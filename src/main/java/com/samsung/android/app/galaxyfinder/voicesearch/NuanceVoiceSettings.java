/*
 * The in-app voice input's settings: whether its speech service notices were accepted
 * (show_policy_info and the other show_* keys, 0 until then), kept in the app's preferences, and
 * the network checks that decide which data notice applies (mobile data or Wi-Fi).
 */
package com.samsung.android.app.galaxyfinder.voicesearch;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NuanceVoiceSettings {
    private static final String PREFS = "nuance_voice_settings";
    private static Context appContext;

    /**
     * The settings are kept through the application's context from here on.
     */
    public static void initAppContext(Context context) {
        appContext = context.getApplicationContext();
    }

    public static int getIntSetting(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    public static void putIntSetting(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return (appContext != null ? appContext : context).getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * True while the connection in use is the mobile network's.
     */
    public static boolean isMobileConnected(Context context) {
        return isConnected(context, ConnectivityManager.TYPE_MOBILE);
    }

    /**
     * True while the connection in use is Wi-Fi.
     */
    public static boolean isWifiConnected(Context context) {
        return isConnected(context, ConnectivityManager.TYPE_WIFI);
    }

    private static boolean isConnected(Context context, int type) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == type;
    }
}
