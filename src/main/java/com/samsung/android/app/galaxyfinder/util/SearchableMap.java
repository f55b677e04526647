/*
 * Maps each package to the searchables it provides, and resolves a package and class pair to a
 * searchable key. The map is built once, in the constructor, from SearchableManager's searchable
 * list. getSearchableKey looks a key up by exact class, then by the activity's label, then falls
 * back to the first entry. isPackageMapStable checks whether the stored keys still match the
 * searchables currently returned by InsightSearch.
 */
package com.samsung.android.app.galaxyfinder.util;

import android.app.InsightSearch;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.util.secutil.Log;

import com.samsung.android.app.galaxyfinder.GalaxyFinderApplication;
import com.samsung.android.app.galaxyfinder.SearchableManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class SearchableMap {
    private static final String TAG = SearchableMap.class.getSimpleName();

    /**
     * The key is a package name, and the value is the list of SearchableEntry objects for that
     * package, in the order they were listed.
     */
    private HashMap class_map = new HashMap<String, ArrayList<SearchableEntry>>();

    public SearchableMap() {
        buildPackageMap();
    }

    /**
     * A package with several searchable activities gets one entry appended per activity, so its
     * list can hold more than one entry.
     */
    private void buildPackageMap() {
        ArrayList list = new ArrayList();
        list.addAll(SearchableManager.getInstance().getSearchableList2(true));

        int listSize = list.size();

        for (int i = 0; i < listSize; i++) {
            SearchableInfo info = (SearchableInfo) list.get(i);
            String pkg = info.getSearchActivity().getPackageName();
            String cls = info.getSearchActivity().getClassName();
            String key = SearchableManager.getComponentKey(info);
            String label = SearchableManager.getInstance().getAppLabel(info.getSearchActivity(), info.getLabelId());

            ArrayList se_list = (ArrayList) class_map.get(pkg);

            if (se_list == null) {
                se_list = new ArrayList();
            }

            if (FinderUtils.isActive())
                Log.secD(TAG, "create pkg map/ activity pkg : " + pkg + " label " + label + " key : " + key);

            se_list.add(new SearchableEntry(label, key, cls));
            class_map.put(pkg, se_list);
        }
    }

    /**
     * Returns true only if the current system searchables and the stored keys match as multisets.
     * For example, stored keys [a,b] against current [a,c] have equal counts, but c cannot be
     * removed, so the result is false.
     */
    public boolean isPackageMapStable() {
        ArrayList list = new ArrayList();

        SearchManager sm = (SearchManager) GalaxyFinderApplication.getInstance().getSystemService(Context.SEARCH_SERVICE);

        list.addAll(InsightSearch.getSearchablesInInsightSearch(sm, true));

        int listSize = list.size();

        ArrayList list2 = new ArrayList();

        // make keys in package map to array list
        Object[] p_list = class_map.keySet().toArray();

        for (int i = 0; i < p_list.length; i++) {
            // get packagemap
            ArrayList se_list = (ArrayList) class_map.get(p_list[i]);

            if (se_list != null) {
                for (SearchableEntry tmp : (ArrayList<SearchableEntry>) se_list) {
                    list2.add(tmp.key);
                }
            }

        }

        if (listSize == list2.size()) {
            for (int i = 0; i < list.size(); i++) {
                SearchableInfo info = (SearchableInfo) list.get(i);
                String key = SearchableManager.getComponentKey(info);

                // remove deletes a single occurrence, so duplicate keys must appear the same
                // number of times on both sides.
                if (!list2.remove(key)) {
                    Log.secD(TAG, "isPackageMapStable : false. new searchable found : " + key);
                    return false;
                }
            }

            // Since the counts matched, keys left over here mean some current keys were duplicated
            // in place of stored ones.
            if (list2.size() > 0) {
                Log.secD(TAG, "isPackageMapStable : false. invalid searchable remained");
                for (String s : (ArrayList<String>) list2) {
                    Log.secD(TAG, s);
                }
                return false;
            }

            Log.secD(TAG, "isPackageMapStable : true");
            return true;
        }

        Log.secD(TAG, "isPackageMapStable : false. searchable size is different");

        return false;
    }

    /**
     * Returns null when the package is unknown or has no entries. A package with one entry returns
     * that entry's key without checking the class.
     */
    public String getSearchableKey(String pkg, String cls) {
        String key = null;
        ArrayList se_list = (ArrayList) class_map.get(pkg);
        SearchableEntry entry;

        if (FinderUtils.isActive())
            Log.secD(TAG, "getProviderSearchableKey : activity pkg : " + pkg + " size : " + (se_list == null ? 0 : se_list.size()));

        if (se_list == null || se_list.size() == 0) {
            return key;
        }

        if (se_list.size() > 1) {
            Iterator<SearchableEntry> il = se_list.iterator();
            while (il.hasNext()) {
                entry = il.next();

                // if class is same ignored the package duplication
                if (entry.className.equals(cls)) {
                    Log.secD(TAG, "getProviderSearchableKey : matched class found : " + cls);
                    return entry.key;
                }
            }

            // retry to find appropriate one with label
            ComponentName cn = new ComponentName(pkg, cls);
            int labelId = 0;
            ActivityInfo activityInfo = null;

            try {
                activityInfo = GalaxyFinderApplication.getInstance().getPackageManager().getActivityInfo(cn, PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // labelId is 0 when the activity is not found or has no label resource, and then the
            // label match is skipped.
            labelId = activityInfo != null ? activityInfo.labelRes : 0;

            if (labelId != 0) {
                String label = SearchableManager.getInstance().getAppLabel(cn, labelId);
                il = se_list.iterator();
                while (il.hasNext()) {
                    entry = il.next();
                    if (entry.label.equals(label)) {
                        Log.secD(TAG, "getProviderSearchableKey : matched class not found : " + cls + " pick with label " + label);

                        return entry.key;
                    }
                }
            }
        }

        // no better match, fall back to the first entry
        key = ((SearchableEntry) se_list.get(0)).key;

        return key;
    }

}
