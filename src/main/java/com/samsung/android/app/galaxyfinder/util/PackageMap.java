/*
 * Maps the package of each searchable app's search activity to the package that supplies its
 * suggestions. The map is filled once, from the application's searchable list, when the object is
 * constructed; later changes to that list are not seen.
 */
package com.samsung.android.app.galaxyfinder.util;

import android.app.SearchableInfo;

import com.samsung.android.app.galaxyfinder.GalaxyFinderApplication;

import java.util.ArrayList;
import java.util.HashMap;

public class PackageMap {
    private HashMap<String, String> mPackageMap = null;

    public PackageMap() {
        mPackageMap = new HashMap<String, String>();
        makePackageMap();
    }

    private void makePackageMap() {
        ArrayList<SearchableInfo> list = new ArrayList<SearchableInfo>();
        list.addAll(GalaxyFinderApplication
                .getInstance().getSearchableList(true));

        int size = list.size();
        for (int i=0; i<size; i++) {
            // Key is the search activity's package, value is the suggestion package; if two
            // searchables share an activity package, the later one in the list wins.
            mPackageMap.put(list.get(i).getSearchActivity().getPackageName(),
                            list.get(i).getSuggestPackage());
        }
    }

    public String getProviderPackageName(String appPackageName) {
        String name = mPackageMap.get(appPackageName);
        // Packages that are not in the map are returned unchanged, so the result is never null for
        // a non-null input.
        return name != null ? name : appPackageName;
    }
}
