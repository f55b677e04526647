/*
 * Keeps the per-package on/off flags for search categories in the private SharedPreferences file
 * "pref_package". init seeds a flag for every searchable package not yet stored, without touching
 * existing choices. saveCheckedCategories overwrites flags from a map, while getChildStatus and
 * getMyDeviceMap read them back.
 */
package com.samsung.android.app.galaxyfinder.util;

import android.app.SearchableInfo;
import android.content.Context;
import android.content.SharedPreferences;

import com.samsung.android.app.galaxyfinder.GalaxyFinderApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CategoryPreferences {

    /**
     * Taken from the application singleton when the object is created, so that instance must
     * already exist before this class is constructed.
     */
    private Context mContext = GalaxyFinderApplication.getInstance().getApplicationContext();

    public void init() {

        // package checkbox setting.

        SharedPreferences prefPkg = getConfigPrefs("pref_package");
        SharedPreferences.Editor editorPkg = prefPkg.edit();

        ArrayList<SearchableInfo> pkgList = GalaxyFinderApplication
                .getInstance().getSearchableList(true);

        int pkgSize = pkgList.size();
        for (int i = 0; i < pkgSize; i++) {
            String pkgName = pkgList.get(i).getSuggestPackage();
            // Only packages without a stored value get a default, which keeps earlier user choices
            // across repeated init calls; one hard-coded package defaults to off and all others to
            // on.
            if (!prefPkg.contains(pkgName)) {
                if ("com.tripadvisor.tripadvisor".equals(pkgName)) {
                    editorPkg.putBoolean(pkgName, false);
                } else {
                    editorPkg.putBoolean(pkgName, true);
                }
            }
        }
        // commit writes synchronously, so the defaults are on disk when init returns.
        editorPkg.commit();
    }

    private SharedPreferences getConfigPrefs(String key) {
        return mContext.getSharedPreferences(key, Context.MODE_PRIVATE);
    }

    public void saveCheckedCategories(HashMap<String, Boolean> map) {
        SharedPreferences prefdevicepkg = mContext.getSharedPreferences(
                "pref_package", Context.MODE_PRIVATE);
        SharedPreferences.Editor editordevicepkg = prefdevicepkg.edit();
        Iterator<?> iterator = map.entrySet().iterator();

        while (iterator.hasNext()) {

            // Each value is turned into a boolean through its string form, so only "true" in any
            // letter case gives true; anything else, such as "1", is stored as false.
            Map.Entry entry = (Map.Entry) iterator.next();
            editordevicepkg.putBoolean(entry.getKey().toString(),
                    Boolean.valueOf(entry.getValue().toString()));
        }
        editordevicepkg.commit();
    }

    public boolean getChildStatus(String packageName) {
        SharedPreferences pref = mContext.getSharedPreferences("pref_package",
                Context.MODE_PRIVATE);
        // A package that was never stored reads as off.
        boolean status = pref.getBoolean(packageName, false);
        return status;
    }

    public Map<String, ?> getMyDeviceMap() {
        SharedPreferences prefs = mContext.getSharedPreferences("pref_package",
                Context.MODE_PRIVATE);
        return prefs.getAll();
    }
}
