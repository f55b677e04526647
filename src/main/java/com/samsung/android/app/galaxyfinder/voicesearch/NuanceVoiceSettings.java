/*
 * The in-app voice input's settings: whether its speech service notices were accepted
 * (show_policy_info and the other show_* keys, 0 until then), kept in the app's preferences.
 */
package com.samsung.android.app.galaxyfinder.voicesearch;

import android.content.Context;

public class NuanceVoiceSettings {
    private static final String PREFS = "nuance_voice_settings";

    public static int getIntSetting(Context context, String key) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(key, 0);
    }

    public static void putIntSetting(Context context, String key, int value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }
}
