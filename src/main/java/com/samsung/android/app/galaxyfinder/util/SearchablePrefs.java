/*
 * Single wrapper around the "pref_package" SharedPreferences, which store one enabled flag per
 * searchable key. refresh adds flags for newly seen searchables, using defaults or values migrated
 * from old package-named entries, and then adds the default search engine's key. savePackageStates
 * writes the user's choices and logs each new or changed value. isPackageEnabled treats any key
 * that is not stored as enabled.
 */
package com.samsung.android.app.galaxyfinder.util;

import android.app.SearchableInfo;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.secutil.Log;

import com.samsung.android.app.galaxyfinder.GalaxyFinderApplication;
import com.samsung.android.app.galaxyfinder.SearchableManager;
import com.samsung.android.app.galaxyfinder.search.web.SearchEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class SearchablePrefs {
    private static final String TAG = SearchablePrefs.class.getSimpleName();
    /**
     * The field is volatile, so the double-checked locking in getInstance publishes a fully built
     * instance to other threads.
     */
    private static volatile SearchablePrefs instance = null;

    private Context context = null;

    private SearchablePrefs() {
        this.context = GalaxyFinderApplication.getInstance().getApplicationContext();
    }

    public static SearchablePrefs getInstance() {
        if (instance == null) {
            synchronized (SearchablePrefs.class) {
                if (instance == null) {
                    instance = new SearchablePrefs();
                }
            }
        }

        return instance;
    }

    /**
     * Order matters: the searchable list is updated first, and only then is the default search
     * engine entry added.
     */
    public void refresh() {
        SharedPreferences prefs = getPrefs("pref_package");
        updateSearchableList(prefs);
        applyDefaultSetting(prefs);
    }

    /**
     * This method updates searchable list. add new searchable prefs and if par app searchable key is updated use previous prefs for the key change
     */
    private void updateSearchableList(SharedPreferences pref) {
        SharedPreferences.Editor editor = pref.edit();

        ArrayList<SearchableInfo> list = SearchableManager.getInstance().getSearchableList2(true);

        int listSize = list.size();

        for (int i = 0; i < listSize; i++) {
            SearchableInfo info = list.get(i);

            String key = SearchableManager.getComponentKey(info);
            String suggestPackage = info.getSuggestPackage();

            // Only keys not yet stored are written, so values the user already chose are never
            // overwritten here.
            if (!pref.contains(key)) {
                boolean bValue = true;

                // default prefs value setting
                if (("com.tripadvisor.tripadvisor").equals(suggestPackage)) {
                    bValue = false;
                } else {
                    // If an entry keyed by the suggest package name exists, its value moves to the
                    // new component key and the old entry is removed. For example, a stored false
                    // stays false under the new key.
                    if (pref.contains(suggestPackage)) {// use par seachable package pref
                        String oldKey = suggestPackage;
                        bValue = pref.getBoolean(oldKey, true);
                        editor.remove(oldKey);
                        Log.secD(TAG, "updateSearchableList : migration ["
                                + oldKey + "] to [" + key + "]");
                    }
                }

                editor.putBoolean(key, bValue);
            }
        }

        editor.apply();
    }

    /**
     * apply default settings (default search engine)
     */
    private void applyDefaultSetting(SharedPreferences pref) {
        SharedPreferences.Editor editor = pref.edit();

        // default search engine
        SearchEngine se = FinderUtils.getSearchEngine(context);
        String pkg = se.getPackageName();

        String key = se.getKey();
        if (!TextUtils.isEmpty(pkg)) {
            // The search engine key is added as enabled only when the engine has a non-empty
            // package and the key is not stored yet.
            if (!pref.contains(key)) {
                editor.putBoolean(key, true);
            }
        }

        editor.apply();
    }

    public void refreshSearchableList() {
        updateSearchableList(getPrefs("pref_package"));
    }

    public SharedPreferences getDefaultPrefs() {
        return context.getSharedPreferences("pref_package", Context.MODE_PRIVATE);
    }

    // pref generic factory
    private SharedPreferences getPrefs(String prefName) {
        return context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    /**
     * Each value is parsed from its string form, so anything other than "true", ignoring case, is
     * saved as false. A category log entry is written only for keys that are new or whose value
     * changed.
     */
    public void savePackageStates(HashMap temp) {
        SharedPreferences pref = context.getSharedPreferences("pref_package", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        Set s = temp.entrySet();

        for (Iterator iterator = s.iterator(); iterator.hasNext(); ) {
            Map.Entry entry = (Map.Entry) iterator.next();
            String key = entry.getKey().toString();
            boolean bValue = Boolean.valueOf(entry.getValue().toString()).booleanValue();

            if (pref.contains(key)) {
                if (pref.getBoolean(entry.getKey().toString(), false) != bValue) {// changed
                    FinderUtils.insertCategoryLog2(context, key, bValue);
                }
            } else {
                FinderUtils.insertCategoryLog2(context, key, bValue);
            }
            editor.putBoolean(key, bValue);
        }

        editor.apply();
    }

    public boolean isPackageEnabled(String key) {
        SharedPreferences pref = context.getSharedPreferences("pref_package", Context.MODE_PRIVATE);
        // Absent keys count as enabled; stored keys return their saved value.
        return !pref.contains(key) ? true : pref.getBoolean(key, false);
    }

    public Map getAllPrefs() {
        SharedPreferences pref = context.getSharedPreferences("pref_package", Context.MODE_PRIVATE);
        return pref.getAll();
    }

}
