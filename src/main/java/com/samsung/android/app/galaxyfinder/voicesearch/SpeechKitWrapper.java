/*
 * Keeps one process-wide speech kit behind synchronized static methods. initialize builds and
 * connects the kit for the current language, and getSpeechKit hands it out. release, or a language
 * change through setLanguage, tears the kit down and calls onReleased on each registered
 * WrapperListener. The listener list exists only from a successful initialize until the next call
 * to release, so listeners must be added after initialize.
 */
package com.samsung.android.app.galaxyfinder.voicesearch;

import android.content.Context;

import com.samsung.android.app.galaxyfinder.R;

import java.util.ArrayList;

public class SpeechKitWrapper {

    /**
     * This is null until initialize succeeds, and null again after release or a language change.
     * getSpeechKit throws while it is null.
     */
    private static com.ixnotec.a.a.SpeechKit speechKit;
    /**
     * Created by the first successful initialize, then cleared and set to null by release. While
     * it is null, addListener and removeListener do nothing.
     */
    private static ArrayList listeners;
    /**
     * Null means en-US on the next initialize. release resets it to null, so a language chosen
     * earlier is lost after release.
     */
    private static String language;
    private static boolean secure = true;
    private static String appId = "YOUR_APP_ID";
    /**
     * True whenever no live kit exists. It starts true, and only a successful create in initialize
     * clears it.
     */
    private static boolean released = true;

    /** SpeechKit application key */
    private static final byte SpeechKitApplicationKey[] = new byte[64];
    private static final byte SpeechKitApplicationKey_BACKUP[] = new byte[64];

    /**
     * If a kit already exists it is returned untouched, so a new language takes effect only after
     * setLanguage or release drops the kit. Returns null if create yields null, and released then
     * stays true.
     */
    public static synchronized com.ixnotec.a.a.SpeechKit initialize(Context context) {
        if (speechKit == null) {
            if (language == null) {
                language = "en-US";
            }

            // The host is picked by language: en-US, ko-KR and zh-CN each map to their own host.
            // Any other language, for example fr-FR, keeps the en-US default.
            String host = "gh.nvc.eng-usa.nuancemobility.net";
            if (language.equals("en-US")) {
                host = "gh.nvc.eng-usa.nuancemobility.net";
            } else if (language.equals("ko-KR")) {
                host = "gh.nvc.kor-kor.nuancemobility.net";
            } else if (language.equals("zh-CN")) {
                host = "gh.nvc.cmn-chn.nuancemobility.net";
            }

            // The server is a setting (system properties), by default the host above on 443 over TLS
            host = System.getProperty("speechkit.host", host);
            // Integer.getInteger falls back to 443 when the property is missing or not a number.
            // Boolean.parseBoolean reads any value other than "true" (in any case) as false.
            speechKit = com.ixnotec.a.a.SpeechKit.create(context, appId, host, Integer.getInteger("speechkit.port", 443),
                            Boolean.parseBoolean(System.getProperty("speechkit.secure", String.valueOf(secure))),
                            SpeechKitApplicationKey);
            if (speechKit != null) {
                // The kit connects before the prompts are set. The voice_stop prompt fills the
                // second slot of setDefaultPrompts, and the other slots stay null.
                speechKit.connect();
                com.ixnotec.a.a.Prompt ap = speechKit
                        .prompt(R.raw.voice_stop);
                speechKit.setDefaultPrompts(null, ap, null,
                        null);
                // An existing list is kept, because setLanguage drops the kit without clearing
                // listeners.
                if (listeners == null) {
                    listeners = new ArrayList();
                }
                released = false;
            }
        }
        return speechKit;
    }

    /**
     * The order matters: released is set before listeners are told, so any listener calling
     * isReleased sees true. Afterwards all listeners are dropped, so they must register again
     * after the next initialize.
     */
    public static synchronized void release() {
        if (speechKit != null) {
            released = true;

            speechKit.release();
            notifyListeners();
            speechKit = null;
            language = null;

            if (listeners != null) {
                listeners.clear();
                listeners = null;
            }
        }
    }

    /**
     * Unlike initialize, this never creates a kit, so a successful initialize must come first.
     */
    public static synchronized com.ixnotec.a.a.SpeechKit getSpeechKit() {
        if (speechKit == null) {
            throw new NullPointerException("SpeechKitWrapper.create should be called");
        }
        return speechKit;
    }
    
    public static synchronized boolean isReleased() {
        return released;
    }

    /**
     * The same language is a no-op. A different language drops the live kit and notifies
     * listeners, but keeps them registered and does not reconnect. Null is stored as given and
     * means en-US on the next initialize.
     */
    public static synchronized void setLanguage(String language) {
        if (SpeechKitWrapper.language == null || !SpeechKitWrapper.language.equals(language)) {
            if (!released && speechKit != null) {
                released = true;

                speechKit.release();
                notifyListeners();
                speechKit = null;
            }

            SpeechKitWrapper.language = language;
        }
    }

    /**
     * Duplicate listeners are ignored.
     */
    public static void addListener(WrapperListener l) {
        if (listeners != null) {
            if (!listeners.contains(l)) {
                listeners.add(l);
            }
        }
    }

    public static void removeListener(WrapperListener l) {
        if (listeners != null) {
            if (listeners.contains(l)) {
                listeners.remove(l);
            }
        }
    }

    /**
     * Runs with the class lock held, called from release and setLanguage. The size is read once
     * before the loop, and listeners are called in list order.
     */
    private static void notifyListeners() {
        if (listeners != null) {
            int num = listeners.size();
            for (int i = 0; i < num; i++) {
                WrapperListener l = (WrapperListener) listeners.get(i);
                l.onReleased();
            }
        }
    }

    /**
     * WrapperListener under the name that VoiceInputActivity implements: told on each teardown
     * through onSpeechKitReleased.
     */
    public interface OnSpeechKitReleasedListener extends WrapperListener {
        void onSpeechKitReleased();

        @Override
        default void onReleased() {
            onSpeechKitReleased();
        }
    }

    /**
     * The speech kit under the name that VoiceInputActivity calls (see getSpeechKit).
     */
    public static com.ixnotec.a.a.SpeechKit getInstance() {
        return getSpeechKit();
    }

    public static void addOnSpeechKitReleasedListener(OnSpeechKitReleasedListener l) {
        addListener(l);
    }

    public static void removeOnSpeechKitReleasedListener(OnSpeechKitReleasedListener l) {
        removeListener(l);
    }
}
