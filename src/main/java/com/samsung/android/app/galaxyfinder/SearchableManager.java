/*
 * Keeps a process-wide cache of the searchable apps offered for search, and derives orderings and
 * a category map from it. getSearchableList2 fills the cache through updateSearchableList2. That
 * method either replays a label order saved in shared preferences, or queries the system, filters
 * out excluded packages, sorts by label and saves the new order. getOrderedSearchableList2 puts
 * the own app, then frequently used apps, then the rest, keeping only enabled entries. The change
 * hooks only clear validity flags, so the next getter call rebuilds. Both list getters return new
 * ArrayList copies.
 */
package com.samsung.android.app.galaxyfinder;

import android.app.InsightSearch;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.text.TextUtils;
import android.util.secutil.Log;

import com.samsung.android.app.galaxyfinder.ui.filter.core.type.FilterCategory;
import com.samsung.android.app.galaxyfinder.util.FinderUtils;
import com.samsung.android.app.galaxyfinder.util.SearchableMap;
import com.samsung.android.app.galaxyfinder.util.SearchablePrefs;
import com.sec.android.app.CscFeature;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class SearchableManager {
    /**
     * Both cached lists are static and are replaced by assignment. This class does not modify a
     * list after it has been assigned.
     */
    private static List cachedSearchableList = null;
    private static List cachedOrderedSearchableList = null;

    private static SearchableMap appKeyHelper = null;
    /**
     * When a flag is false, the next matching getter rebuilds that cache. The change hooks below
     * clear these flags.
     */
    private static boolean searchableListValid = false;
    private static boolean orderedListValid = false;
    private static boolean categoryListValid = false;
    private static boolean appKeyHelperCreated = false;

    /**
     * Maps each category key to a comma-separated string of suggest package names.
     * updateCategoryPackageMap rebuilds it.
     */
    private HashMap categoryPackageMap = new HashMap();
    private CategoryListener listener = null;
    /**
     * Volatile so that the unlocked first check in getInstance sees a fully constructed object.
     */
    private static volatile SearchableManager instance = null;
    private Comparator mLabelComparator = new SearchableLabelComparator(this);

    /**
     * Fills the searchable cache as soon as the singleton is first created, using the system's
     * cached searchables.
     */
    private SearchableManager() {
        getSearchableList2(true);
    }

    /**
     * Double-checked locking: the second check inside the lock stops two threads from each
     * constructing an instance.
     */
    public static SearchableManager getInstance() {
        if (instance == null) {
            synchronized(SearchableManager.class) {
                if (instance == null) {
                    instance = new SearchableManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns a copy of the cached list, rebuilding it first when it has been invalidated. If the
     * system returns null, the rebuild leaves the old cache in place. An old cache is then marked
     * valid again; with no cache at all, an empty list is returned.
     */
    public synchronized ArrayList getSearchableList2(boolean useCache) {
        ArrayList searchableInfosList = null;

        if (searchableListValid && cachedSearchableList != null) {
            Log.secD("SearchableAppManager", "[Searchable] getSearchableList() " + "reUsed");
            searchableInfosList = new ArrayList(cachedSearchableList);
        } else {
            updateSearchableList2(useCache);
            if (cachedSearchableList != null) {
                searchableListValid = true;
                searchableInfosList = new ArrayList(cachedSearchableList);
            } else {
                searchableInfosList = new ArrayList();
            }
        }
        return searchableInfosList;
    }

    /**
     * Orders entries as: own app first, then frequent apps in provider order, then the rest in
     * cached label order. Entries disabled in SearchablePrefs are dropped. Example: cached
     * [A,B,C,G] with G the own app and frequent [C,X] gives G,C,X,A,B. X has no searchable, so the
     * result is G,C,A,B. The build runs outside the lock, so two callers may both rebuild, and the
     * later assignment wins.
     */
    public ArrayList getOrderedSearchableList2() {
        long start = System.currentTimeMillis();

        synchronized (this) {
            if (orderedListValid && cachedOrderedSearchableList != null) {
                Log.secD(
                        "SearchableAppManager",
                        "[Searchable] getOrderedSearchableList() reUsed : time = "
                                + (System.currentTimeMillis() - start) + " size "
                                + cachedOrderedSearchableList.size());
                return new ArrayList(cachedOrderedSearchableList);
            }
        }

        LinkedHashSet orderedList = new LinkedHashSet();
        ArrayList tempArrayList = new ArrayList();
        String galaxyFinderKey = null;

        ArrayList frequentList = getFrequentAppList2();
        ArrayList searchableInfosAll = getSearchableList2(true);

        int searchableSize = searchableInfosAll.size();
        ArrayList tempArrayListSearchable = new ArrayList();

        for (int i = 0; i < searchableSize; i++) {
            SearchableInfo finfo = (SearchableInfo) searchableInfosAll.get(i);
            String compkey = getComponentKey(finfo);

            // The own app is recognised by its suggest package. Frequent keys are left out here so
            // that they are added only once, in frequency order.
            if ("com.samsung.android.app.galaxyfinder".equals(finfo.getSuggestPackage())) {
                galaxyFinderKey = compkey;
            } else if (frequentList != null && frequentList.contains(compkey)) {
                // frequent apps are added from frequentList below
            } else {
                tempArrayListSearchable.add(compkey);
            }
        }

        if (!TextUtils.isEmpty(galaxyFinderKey)) {
            orderedList.add(galaxyFinderKey);
        }

        if (frequentList != null) {
            orderedList.addAll(frequentList);
        }

        orderedList.addAll(tempArrayListSearchable);

        // Maps each key back to the first searchable whose component key matches, ignoring case.
        // Keys with no such searchable are dropped.
        for (String key : (LinkedHashSet<String>) orderedList) {
            if (!TextUtils.isEmpty(key) && isSearchablePackage(key)) {
                for (SearchableInfo searchableInfo : (ArrayList<SearchableInfo>) searchableInfosAll) {
                    if (key.equalsIgnoreCase(getComponentKey(searchableInfo))) {
                        tempArrayList.add(searchableInfo);
                        break;
                    }
                }
            }
        }

        Log.secD("SearchableAppManager",
                "[Searchable] getOrderedSearchableList() reBuild : time = "
                        + (System.currentTimeMillis() - start));

        synchronized (this) {
            cachedOrderedSearchableList = tempArrayList;
            orderedListValid = true;
        }

        return new ArrayList(cachedOrderedSearchableList);
    }

    /**
     * Reads the usage provider's frequent apps and turns each row into a searchable key through
     * SearchableMap. Returns null when the provider package is missing or its cursor is null or
     * empty. An exception while reading rows keeps the keys collected so far.
     */
    private ArrayList getFrequentAppList2() {
        ArrayList frequentAppPackageList = null;

        Context context = GalaxyFinderApplication.getAppContext();
        SearchableMap appKeyHelper = getAppKeyHelper();
        int version = -1;

        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(
                    "com.samsung.android.providers.context", PackageManager.GET_META_DATA);
            if (packageInfo != null) {
                version = packageInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        // Also covers getPackageInfo returning null, which leaves version at -1.
        if (version == -1) {
            return null;
        }

        Uri freUri = null;

        // A versionCode of 2 or higher selects the profile URI with its app_id, frequency and
        // app_sub_id columns. Older versions use the legacy URI, which has no class-name column.
        if (version >= 2) {
            freUri = Uri
                    .parse("content://com.samsung.android.providers.context.profile/app_used?frequency=frequent&time_span=0001-00-00");
        } else {
            freUri = Uri.parse("content://com.samsung.android.providers.context/app_usage/freq");
        }

        Cursor frequencyCursor = null;
        int pkgColumnIndex;
        int clsColumnIndex;
        int countColumnIndex;

        ArrayList resultList = new ArrayList();

        try {
            frequencyCursor = context.getContentResolver().query(freUri, null, null, null, null);
            if (frequencyCursor == null) {
                Log.secD("SearchableAppManager", "[SW] freqcursor is null");
                return null;
            }

            int rowCount = frequencyCursor.getCount();
            Log.secD("SearchableAppManager", "[SW] cursor rowcount() :" + rowCount);

            if (rowCount == 0) {
                return null;
            }

            pkgColumnIndex = frequencyCursor
                    .getColumnIndex(version >= 2 ? "app_id" : "package_name");
            countColumnIndex = frequencyCursor.getColumnIndex(version >= 2 ? "frequency"
                    : "app_freq");
            // For older versions the empty column name is not found, so getColumnIndex gives -1
            // and clsName becomes an empty string.
            clsColumnIndex = frequencyCursor.getColumnIndex(version >= 2 ? "app_sub_id" : "");

            if (frequencyCursor.moveToFirst()) {
                do {
                    String pkgName = frequencyCursor.getString(pkgColumnIndex);
                    String clsName = clsColumnIndex >= 0 ? frequencyCursor.getString(clsColumnIndex) : "";
                    // Empty keys and keys already seen are skipped, so resultList keeps first-seen
                    // order without repeats.
                    String packageKey = appKeyHelper.getSearchableKey(pkgName, clsName);
                    if (!TextUtils.isEmpty(packageKey) && !resultList.contains(packageKey)) {
                        resultList.add(packageKey);
                        if (FinderUtils.isActive()) Log.d("SearchableAppManager", "getFrequentAppList() added pkg["
                                    + pkgName + "] cls[" + clsName + "] count["
                                    + frequencyCursor.getString(countColumnIndex) + "]");
                    } else {
                        if (FinderUtils.isActive()) Log.d("SearchableAppManager", "getFrequentAppList() skipped pkg["
                                    + pkgName + "] cls[" + clsName + "] count["
                                    + frequencyCursor.getString(countColumnIndex) + "]");
                    }
                } while (frequencyCursor.moveToNext());
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (frequencyCursor != null) {
                frequencyCursor.close();
            }
        }

        frequentAppPackageList = new ArrayList();
        // The LinkedHashSet keeps insertion order. Because resultList already has no repeats, the
        // returned list holds the same keys in the same order.
        Set<String> frequentAppKeys = new LinkedHashSet<String>(resultList);

        Iterator key = frequentAppKeys.iterator();
        while (key.hasNext()) {
            frequentAppPackageList.add((String) key.next());
        }

        return frequentAppPackageList;
    }

    /**
     * Builds a new SearchableMap once onSearchableAppChanged has cleared appKeyHelperCreated.
     * Otherwise it reuses the shared instance.
     */
    synchronized SearchableMap getAppKeyHelper() {
        if (appKeyHelperCreated && appKeyHelper != null) {
            return appKeyHelper;
        } else {
            SearchableManager.appKeyHelper = new SearchableMap();
            appKeyHelperCreated = true;
        }
        return appKeyHelper;
    }

    /**
     * Rebuilds cachedSearchableList. If a label order was saved earlier, it is replayed as is,
     * without filtering or sorting. Otherwise each searchable goes through the duplicate and
     * exclusion checks; the survivors are sorted by label and their order is saved for the next
     * rebuild.
     */
    private void updateSearchableList2(boolean useCache) {
        Context context = GalaxyFinderApplication.getAppContext();
        SearchManager searchManager = (SearchManager) context.getSystemService(
                Context.SEARCH_SERVICE);
        List searchableInfos = InsightSearch.getSearchablesInInsightSearch(searchManager, useCache);

        if (searchableInfos == null) {
            Log.e("SearchableAppManager", "updateSearchableList - SearchableInfo is NULL");
            return;
        }

        // getOwnAppOrder returns -1 when no order is stored, for example after
        // clearLabelOrderedPreferences2.
        if (getOwnAppOrder() > -1) {
            applyLabelOrderedPreferences(searchableInfos);
            Log.d("SearchableAppManager", "[Searchable] updateSearchableList() reBuild use preference");
            return;
        }

        Log.d("SearchableAppManager", "updateSearchableList() reBuild");

        ArrayList updatedList = new ArrayList();
        ArrayList addedPackages = new ArrayList();

        Iterator iterator = searchableInfos.iterator();
        while (iterator.hasNext()) {
            SearchableInfo searchable = (SearchableInfo) iterator.next();

            String packageName = searchable.getSuggestPackage();
            String activityName = searchable.getSearchActivity().getClassName();
            String className = getComponentKey(searchable);

            // Duplicates are detected by component key. The key is recorded before the package
            // checks, so a later entry with the same key is dropped even if the first one was
            // excluded.
            if (addedPackages.contains(className)) {
                Log.secD("SearchableAppManager", className + " is duplicate");
                continue;
            }

            addedPackages.add(className);

            if (TextUtils.isEmpty(packageName)) {
                continue;
            }

            // Excludes a fixed set of packages by exact name. One of them is excluded only when
            // InsightSearch says it should not be included.
            if ("com.google.android.apps.books".equalsIgnoreCase(packageName)
                    || "com.google.android.videos".equalsIgnoreCase(packageName)
                    || "com.google.android.apps.docs".equalsIgnoreCase(packageName)
                    || "com.android.chrome".equalsIgnoreCase(packageName)
                    || ("com.google.android.music".equalsIgnoreCase(packageName) 
                    && !InsightSearch.shouldIncludeInInsightSearch(searchable))) {
                continue;
            }

            if ("com.twitter.android".equalsIgnoreCase(packageName)) {
                Log.secD("SearchableAppManager",
                        "Twitter package (com.twitter.android) is excluded");
                continue;
            }
            
            // Package names containing these dotted substrings are excluded along with the exact
            // match.
            if (packageName.contains(".amazon.")
                    || "com.imdb.mobile".equalsIgnoreCase(packageName)) {
                Log.secD("SearchableAppManager",
                        "Amazon package (" + packageName + ") is excluded");
                continue;
            }
            
            if (packageName.contains(".ebay.")) {
                Log.secD("SearchableAppManager",
                        "Amazon package (" + packageName + ") is excluded");
                continue;
            }
            
            // These package and search-activity exclusions apply only when RegionConfig.isChina is
            // set.
            if(RegionConfig.isChina) {
                if("com.baidu.searchbox_samsung".equalsIgnoreCase(packageName)
                        || "com.baidu.netdisk_ss".equalsIgnoreCase(packageName)
                        || "com.baidu.searchbox".equalsIgnoreCase(packageName)
                        || "com.sec.android.app.dialertab.calllog.LogsSearchResultsActivity".equalsIgnoreCase(activityName)
                        || "com.samsung.dialer.calllog.LogsSearchResultsActivity".equalsIgnoreCase(activityName)) {
                    continue;
                }                
            }

            // When the CSC feature names the replacement contacts package, the stock
            // PeopleActivity entry is excluded.
            if (CscFeature.getInstance().getString("CscFeature_Contact_ReplacePackageAs")
                    .equalsIgnoreCase("com.samsung.contacts")
                    && "com.android.contacts.activities.PeopleActivity"
                            .equalsIgnoreCase(activityName)) {
                Log.secD("SearchableAppManager",
                        "docomo contacts package ( com.android.contacts ) is excluded");
                continue;
            }

            if ("com.tripadvisor.tripadvisor".equalsIgnoreCase(packageName)) {
                Log.secD("SearchableAppManager",
                        "TripAdvisor package (com.tripadvisor.tripadvisor) is excluded");
                continue;
            } else if ("com.paypal.android.p2pmobile".equalsIgnoreCase(packageName)) {
                Log.secD("SearchableAppManager",
                        "Paypal package (com.paypal.android.p2pmobile) is excluded");
                continue;
            }

            updatedList.add(searchable);
        }

        // Sorting uses the label comparator, so each comparison resolves both app labels through
        // getAppLabel.
        if (updatedList.size() > 0) {
            Collections.sort(updatedList, mLabelComparator);
        }

        // The new list is published under the lock before the order is written, so readers see it
        // while the preferences are still being saved.
        synchronized (this) {
            cachedSearchableList = updatedList;
        }

        saveLabelOrder(updatedList);
    }


    /**
     * For four named packages it uses the application label. For others it reads the string
     * labelResId from that package's own resources. Any lookup failure is logged and yields an
     * empty string, which the comparator places before non-empty labels.
     */
    public String getAppLabel(ComponentName componentName, int labelResId) {
        Context context = GalaxyFinderApplication.getAppContext();
        String searchablePackage = componentName.getPackageName();
        PackageManager pm = context.getPackageManager();
        String pkgLabel = "";
        
        try {
            if ("com.twitter.android".equals(searchablePackage)
                    || "com.tripadvisor.tripadvisor".equals(searchablePackage)
                    || "com.onepassword.passwordmanager".equals(searchablePackage)
                    || "com.android.calendar".equals(searchablePackage)) {
                ApplicationInfo appInfo = pm.getApplicationInfo(searchablePackage, 0);
                pkgLabel = (String) pm.getApplicationLabel(appInfo);
            } else {
                Resources res = pm.getResourcesForApplication(searchablePackage);
                pkgLabel = res.getString(labelResId);             
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            if (searchablePackage != null) {
                Log.secE("SearchableAppManager", "[For debug] NameNotFoundException : "
                        + searchablePackage);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            if (searchablePackage != null) {
                Log.secE("SearchableAppManager", "[For debug] NotFoundException : "
                        + searchablePackage);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
            if (searchablePackage != null) {
                Log.secE("SearchableAppManager", "[For debug] SecurityException : "
                        + searchablePackage);
            }
        }
        
        return pkgLabel;
    }

    /**
     * Enabled state is looked up in SearchablePrefs by component key, in the same form that
     * getComponentKey produces.
     */
    public boolean isSearchablePackage(String componentKey) {
        SearchablePrefs preferences = SearchablePrefs.getInstance();

        return preferences.isPackageEnabled(componentKey);
    }

    /**
     * Clears the list, key-helper and ordered flags so that the next getters rebuild all three. No
     * rebuild happens here.
     */
    public synchronized void onSearchableAppChanged() {
        Log.secD("SearchableAppManager",
                "[Searchable] setSearchableAppChanged() : updateSearchableList will be Invoked");

        searchableListValid = false;
        appKeyHelperCreated = false;

        orderedListValid = false;
    }

    public synchronized void onSearchableCategoryChanged() {
        Log.secD("SearchableAppManager",
                "[Searchable] setSearchableCategoryChanged() : updateTagSupportPackage will be Invoked");

        categoryListValid = false;
    }

    /**
     * Forces only the ordered list to rebuild. The searchable cache stays valid.
     */
    public synchronized void invalidateOrderedList() {
        orderedListValid = false;
    }


    /**
     * Stores each entry's position under its component key so that a later rebuild can replay it.
     * Example: sorted [p/A, q/B] saves p/A as 0 and q/B as 1.
     */
    private void saveLabelOrder(ArrayList updatedList) {
        Context context = GalaxyFinderApplication.getAppContext();
        SharedPreferences.Editor edit = context.getSharedPreferences(
                "pref_label_ordered_package", Context.MODE_PRIVATE).edit();

        int order = 0;
        Iterator iterator = updatedList.iterator();
        while (iterator.hasNext()) {
            SearchableInfo searchable = (SearchableInfo) iterator.next();
            String packageName = getComponentKey(searchable);
            edit.putInt(packageName, order);
            order++;
        }
        edit.apply();
        Log.d("SearchableAppManager", "setLabelOrderedPreferences() done");
    }

    /**
     * Reads the stored position of this app's own launcher entry. Any stored value means a saved
     * label order exists.
     */
    private int getOwnAppOrder() {
        Context context = GalaxyFinderApplication.getAppContext();
        SharedPreferences pref = context.getSharedPreferences("pref_label_ordered_package",
                Context.MODE_PRIVATE);
        int pos = pref.getInt(
                "com.samsung.android.app.galaxyfinder/com.samsung.android.app.galaxyfinder.AppLauncherActivity",
                -1);
        Log.d("SearchableAppManager",
                "getLabelOrderedPreferences() com.samsung.android.app.galaxyfinder order is " + pos);
        return pos;
    }

    /**
     * Replays the saved order. A TreeMap keyed by position gives ascending iteration, and each
     * position's package pulls in every searchable from infoList with that suggest package that is
     * not yet added. Example: saved {q/B:1, p/A:0} gives {0:p, 1:q}, so p's searchables come
     * before q's. Searchables whose package was never saved are left out.
     */
    private void applyLabelOrderedPreferences(List infoList) {
        Context context = GalaxyFinderApplication.getAppContext();
        SharedPreferences pref = context.getSharedPreferences("pref_label_ordered_package",
                Context.MODE_PRIVATE);

        TreeMap orderedMap = new TreeMap();

        Map entries = pref.getAll();
        Set<Map.Entry> keys = entries.entrySet();

        for (Map.Entry key : keys) {
            int order = 0;
            String mapKey = null;

            // saveLabelOrder writes only ints to this file, which matches this cast. If two keys
            // share a position, the map keeps only the later one.
            order = (Integer) key.getValue();
            mapKey = (String) key.getKey();

            String packageName = getPackageFromKey(mapKey);
            orderedMap.put(order, packageName);

        }

        ArrayList sortedInfoList = new ArrayList();
        ArrayList keysList = new ArrayList();

        for (Map.Entry entry : (Set<Map.Entry>) orderedMap.entrySet()) {
            String packageName = (String) entry.getValue();
            // getPackageFromKey returns null for an empty key, and such entries are skipped.
            if (packageName == null) {
                continue;
            }

            for (Object searchableObject : infoList) {
                SearchableInfo searchableInfo = (SearchableInfo) searchableObject;

                String componentKey = getComponentKey(searchableInfo);
                if (!TextUtils.isEmpty(componentKey)
                        && packageName.equals(searchableInfo.getSuggestPackage())
                        && !keysList.contains(componentKey)) {
                    sortedInfoList.add(searchableInfo);
                    keysList.add(componentKey);
                }
            }
        }

        // The order is not saved again here, because it came from the preferences in the first
        // place.
        synchronized (this) {
            cachedSearchableList = sortedInfoList;
        }

    }


    /**
     * Clearing the saved order makes getOwnAppOrder return -1. The rebuild that follows therefore
     * takes the full filter-and-sort path and saves a fresh order. apply() updates the in-memory
     * preferences immediately, so the rebuild sees the cleared state.
     */
    public void clearLabelOrderedPreferences2(boolean cacheEnabled) {
        Context context = GalaxyFinderApplication.getAppContext();
        SharedPreferences.Editor edit = context.getSharedPreferences(
                "pref_label_ordered_package", Context.MODE_PRIVATE).edit();

        edit.clear();
        edit.apply();

        Log.d("SearchableAppManager", "clearLabelOrderedPreferences() done");
        updateSearchableList2(cacheEnabled);
    }

    /**
     * Builds "package/activityClass", or only the package when there is no search activity, and
     * returns null for a null app. Example: suggest package a.b with activity a.b.Find gives
     * a.b/a.b.Find.
     */
    public static String getComponentKey(SearchableInfo app) {
        String key = null;

        if (app == null) {
            return key;
        }

        key = app.getSuggestPackage();
        if (app.getSearchActivity() != null) {
            key = key + "/" + app.getSearchActivity().getClassName();
        }

        return key;
    }

    /**
     * Returns the text before the first slash, so a.b/a.b.Find gives a.b. A key with no slash is
     * returned whole, and a null or empty key gives null.
     */
    public static String getPackageFromKey(String packageKey) {
        String packageName = null;

        if (TextUtils.isEmpty(packageKey)) {
            return packageName;
        }

        String[] components = packageKey.split("/");
        packageName = components[0];
        return packageName;
    }

    /**
     * Rebuilds the category map from the searchable list, then notifies the listener. A category
     * matches when its key is a substring of the searchable's filter string. Example: if
     * searchables of p and then q both contain key x, the map holds x → "p,q". A package with
     * several matching searchables is listed once for each of them.
     */
    public void updateCategoryPackageMap() {
        SearchableManager manager = SearchableManager.getInstance();
        ArrayList searchableInfos = manager.getSearchableList2(true);

        if (!categoryPackageMap.isEmpty()) {
            categoryPackageMap.clear();
        }

        int key = 0;
        FilterCategory filterCategory[] = FilterCategory.values();
        int categorySize = filterCategory.length;

        Iterator iterator = searchableInfos.iterator();
        while (iterator.hasNext()) {
            SearchableInfo searchable = (SearchableInfo) iterator.next();
            String categoryString = InsightSearch.getCategoryFilters(searchable);
            String component = searchable.getSuggestPackage();
            // Searchables without a category filter string add nothing to the map.
            if (categoryString == null) {
                continue;
            }

            for (key = 0; key < categorySize; key++) {
                String category = filterCategory[key].getKey();
                if (TextUtils.isEmpty(category)) {
                    continue;
                }

                if (categoryString.contains(category)) {
                    String packageString = (String) categoryPackageMap.get(category);
                    if (!TextUtils.isEmpty(packageString)) {
                        categoryPackageMap.put(category, packageString + "," + component);
                    } else {
                        categoryPackageMap.put(category, component);
                    }
                }
            }
        }
        Log.secD("SearchableAppManager", "CategoryPackageMap updated");

        // The listener runs on the caller's thread, after the map has been fully rebuilt.
        if (listener != null) {
            listener.onCategoryPackagesUpdated();
        }
    }

    /**
     * Returns null for a category with no packages, and for any category before
     * updateCategoryPackageMap has run.
     */
    public String getCategoryPackages(String category) {
        return (String) (categoryPackageMap.get(category));
    }

    public void setListener(CategoryListener listener) {
        this.listener = listener;
    }
}
