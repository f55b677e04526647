/*
 * Process-wide application object that keeps a static reference to itself, category preferences, a
 * package map and a search helper, and builds the list of searchable apps. getSearchableList asks
 * SearchManager for searchables, drops excluded entries and sorts the rest by label.
 * getReorderedSearchableList then reorders a copy according to the setting_display_order
 * preference (usage frequency, caller first, alphabetical or a saved custom order) and keeps only
 * packages checked in CategoryPreferences. It also tracks whether the com.sec.pcw location service
 * may be used, a tag-service progress value in preferences, and some layout widths. Several list
 * methods read mSearchableList directly, so getSearchableList must have filled it first.
 */
package com.samsung.android.app.galaxyfinder;

import android.app.Application;
import android.app.InsightSearch;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.secutil.Log;

import com.samsung.android.app.galaxyfinder.util.CategoryPreferences;
import com.samsung.android.app.galaxyfinder.util.PackageMap;
import com.samsung.android.app.galaxyfinder.util.SearchHelperCategoryApp;
import com.sec.android.app.CscFeature;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;

public class GalaxyFinderApplication extends Application {
    static String TAG = GalaxyFinderApplication.class.getSimpleName();
    /**
     * Set by init() during onCreate. It is static so other components can reach the application
     * through getInstance.
     */
    private static GalaxyFinderApplication mInstance = null;
    /**
     * getSearchableList returns this same object after clearing and refilling it, so any caller
     * holding it sees the contents change on later calls.
     */
    private ArrayList<SearchableInfo> mSearchableList = new ArrayList<SearchableInfo>();
    private CategoryPreferences mCategoryPref = null;
    private PackageMap mPackageMap = null;
    private SearchHelperCategoryApp mSearchHelperCategoryApps = null;
    private Context mContext = null;
    private static boolean mFeatureChecked = false;
    private static boolean mFeatureEnabled = false;
    /**
     * Static, so the value is shared across all instances; it is null until set and again after
     * clearLastestActionCategory.
     */
    private static String mLastestActionCategory = null;
    private int mButtonWidth = 0;
    private int mTotalWidth = 0;
    private int mScrollWidth = 0;
    private int mExtraScrollWidth = 0;
    /**
     * Static flag for whether LocationTagReadyService may use com.sec.pcw. It stays false until
     * initStateSLinkLocationService finds a version code of 29007 or more, and is cleared on
     * package removal or when the package is not found.
     */
    static private boolean mUseSamsungLinkLocationService = false;

    @Override
    public void onCreate() {
        super.onCreate();
        init();
    }

    /**
     * Returns the instance stored by init(). Before onCreate has run, each call builds a new
     * object that is not stored and has none of the fields that init() sets.
     */
    public static GalaxyFinderApplication getInstance() {
        if (mInstance == null) {
            return new GalaxyFinderApplication();
        }
        return mInstance;
    }

    public static Context getGlobalContext() {
        return getInstance().getApplicationContext();
    }

    public static Context getAppContext() {
        return getGlobalContext();
    }

    /**
     * The platform's uncaught-exception handler that CrashReportHandler passes a crash on to once
     * it has logged the version; the program installs no CrashReportHandler, so it stays null.
     */
    Thread.UncaughtExceptionHandler defaultExceptionHandler = null;

    /**
     * This app's version name, or null when the package manager does not know it.
     */
    String getVersionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The instance and context are recorded first because the comparator and getSearchableList
     * read mContext. The com.sec.pcw check passes a null action, so the version code is inspected
     * instead of treating it as a removal.
     */
    private void init() {
        mInstance = this;
        mContext = this.getApplicationContext();
        mCategoryPref = new CategoryPreferences();
        mCategoryPref.init();
        mPackageMap = new PackageMap();
        mSearchHelperCategoryApps = new SearchHelperCategoryApp();

		if (existSLinkPackage()) {
			initStateSLinkLocationService(null);
		}

    }

	private boolean existSLinkPackage() {

		// Flag 0 requests installed applications without extra metadata. The loop stops at the
		// first package equal to com.sec.pcw, ignoring case.
		List<ApplicationInfo> appList = getPackageManager()
				.getInstalledApplications(0);

		boolean result = false;

		for (ApplicationInfo i : appList) {
			if ("com.sec.pcw".equalsIgnoreCase(i.packageName)) {
				result = true;
				Log.secD(TAG, "[Slink APP] SLink package exists");
				break;
			}
		}

		if (!result) {
			Log.secD(TAG, "[Slink APP] SLink package doesn't exists");
		}

		return result;
	}

	/**
	 * ACTION_PACKAGE_REMOVED clears the flag. Any other action, including null from init, looks up
	 * com.sec.pcw: a missing package clears the flag, version 29007 sets it true, and 29006 leaves
	 * it as it was.
	 */
	public void initStateSLinkLocationService(String action) {

		if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
			setSLinkLocationServiceState(false);
		} else {
			PackageInfo packageInfo = null;

			try {
				packageInfo = getPackageManager().getPackageInfo("com.sec.pcw", 0);
				if (packageInfo == null) {
					return;
				}
				} catch (PackageManager.NameNotFoundException e) {
				Log.secD(TAG, "[Slink APP] initStateSLinkLocationService(" + ") SLink package doesn't exists");
				setSLinkLocationServiceState(false);
				return;
			}

			int platformVersion = packageInfo.versionCode;

			Log.d(TAG, "[Slink platform] Version = " + platformVersion);

			if (platformVersion >= 29007) {
				setSLinkLocationServiceState(true);
			}
		}
	}

	private void setSLinkLocationServiceState(boolean state) {

		// The old and new values are logged before the overwrite, so each transition shows up in
		// the log.
		Log.d(TAG, "[Slink platform] use state of slink location service is [" + mUseSamsungLinkLocationService + "] to [" + state + "]");
		mUseSamsungLinkLocationService = state;
	}

	public boolean useSLinkLocationService() {
		Log.d(TAG,
				"[Slink platform] The state of Slink geocode service is "
						+ mUseSamsungLinkLocationService);
		return mUseSamsungLinkLocationService;
	}

    /**
     * Entries are skipped when the suggest package is null, matches a fixed set of names or the
     * prefix below, or the activity class is one of the listed names. The contacts PeopleActivity
     * is also skipped on builds that replace contacts. The survivors are sorted by label. When
     * SearchManager returns null, the result is simply the cleared list.
     */
    public ArrayList<SearchableInfo> getSearchableList(boolean includeGlobal) {

        if (mSearchableList != null) {
            mSearchableList.clear();
        }

        SearchManager sm = (SearchManager)mContext.getSystemService(Context.SEARCH_SERVICE);
        List<SearchableInfo> searchables = InsightSearch.getSearchablesInInsightSearch(sm, includeGlobal);

        if (searchables != null)
        {
            for (SearchableInfo searchable : searchables) {
                String packageName = searchable.getSuggestPackage();
                String className = searchable.getSearchActivity().getClassName();
    
                // The null check must come first, because the later tests call startsWith on the
                // package name.
                if (packageName == null || "com.google.android.apps.books".equalsIgnoreCase(packageName) || 
                        "com.google.android.music".equalsIgnoreCase(packageName) || 
                        "com.google.android.videos".equalsIgnoreCase(packageName)) {
                    continue;
                }
    
                if ("com.twitter.android".equalsIgnoreCase(packageName)) {
                    Log.secD(TAG, "Twitter package (com.twitter.android) is excluded");
                    continue;
                }
                // The prefix test is case-sensitive, while the two exact-name tests ignore case.
                if ( packageName.startsWith("com.amazon")  || "com.amazon.mShop.android".equalsIgnoreCase(packageName) 
                		|| "com.imdb.mobile".equalsIgnoreCase(packageName) ) {
                    Log.secD(TAG, "Amazon package (com.amazon.mShop.android) is excluded");
                    continue;
                }
                if ("com.baidu.searchbox_samsung".equalsIgnoreCase(packageName) 
                		|| "com.sec.android.app.dialertab.calllog.LogsSearchResultsActivity".equalsIgnoreCase(className) ) {
                    continue;
                }
                // The contacts PeopleActivity is dropped only when the
                // CscFeature_Contact_ReplacePackageAs value equals com.android.jcontacts, ignoring
                // case.
                if (CscFeature.getInstance().getString("CscFeature_Contact_ReplacePackageAs")
                        .equalsIgnoreCase("com.android.jcontacts")
                        && "com.android.contacts.activities.PeopleActivity".equalsIgnoreCase(className)) {
                    Log.secD(TAG, "docomo contacts package ( com.android.contacts ) is excluded");
                    continue;
                }
                if ( "com.tripadvisor.tripadvisor".equalsIgnoreCase(packageName) ) {
                    Log.secD(TAG, "TripAdvisor package (com.tripadvisor.tripadvisor) is excluded");
                    continue;
                }
                mSearchableList.add(searchable);
            }
    
            // Sorting calls comperator, which looks up each label through PackageManager on every
            // comparison.
            if (mSearchableList.size() > 0) {
                Collections.sort(mSearchableList, comperator);
            }
        }

        return mSearchableList;
    }

    public static void setLastestActionCategory(String category) {
        mLastestActionCategory = category;
    }
    
    public static String getLastestActionCategory() {
        return mLastestActionCategory;
    }

    public static void clearLastestActionCategory() {
        mLastestActionCategory = null;
    }

    /**
     * The preference string selects the order: 0 is frequency, 1 caller first, 2 alphabetical, 3
     * custom. A missing value (nothing writes it) parses the default empty string, throws
     * NumberFormatException and keeps order 3, so the order saved in the custom category screen
     * applies; any other number gives order 1.
     */
    public ArrayList<SearchableInfo> getReorderedSearchableList() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        int order = 3;
        try {
            order = Integer.parseInt(pref.getString("setting_display_order", ""));
        } 
        catch (NumberFormatException e) {
            Log.secW(TAG, "getReorderedSearchableList() pref.getString(setting_display_order) NumberFormatException is occurred");
        }

        switch (order) {
            case 0:
                return getFrequentAppList();
            case 1:
            default:
                return getCurrentAppList();
            case 2:
                return getAlphabeticalList();
            case 3:
                return getCustomSearchableList();
        }
    }

    public SearchHelperCategoryApp getSearchHelperCategoryApps() {
        return mSearchHelperCategoryApps;
    }

    /**
     * Labels are compared ignoring case. A failed lookup yields an empty string, which sorts
     * before every non-empty label.
     */
    Comparator<SearchableInfo> comperator = new Comparator<SearchableInfo>() {
        @Override
        public int compare(SearchableInfo object1, SearchableInfo object2) {
            String s1 = getApplicationLabel(mContext, object1.getSearchActivity(), object1.getLabelId());
            String s2 = getApplicationLabel(mContext, object2.getSearchActivity(), object2.getLabelId());

            return s1.compareToIgnoreCase(s2);
        }
    };

    /**
     * Fills mSearchableList on demand when it is empty. Returns the suggest package of each
     * checked entry, in label order.
     */
    public ArrayList<String> getCheckedPackageName() {
        if(mSearchableList.size() == 0){
            mSearchableList = getSearchableList(true);
        }
        ArrayList<String> checkedPackageList = new ArrayList<String>();
        for(SearchableInfo searchable : mSearchableList) {
            if(isCheckedApplication(searchable.getSuggestPackage())){
                checkedPackageList.add(searchable.getSuggestPackage());
            }
        }
        return checkedPackageList;
    }
    
    /**
     * Keeps packages whose advanced search type contains tagSearch and that have a tag provider
     * URI. When checkedOnly is set, packages unchecked in CategoryPreferences are also left out.
     */
    public ArrayList<String> getTagOnlyPackageName(boolean checkedOnly) {
        if(mSearchableList.size() == 0){
            mSearchableList = getSearchableList(true);
        }
        ArrayList<String> checkedPackageList = new ArrayList<String>();
        for(SearchableInfo searchable : mSearchableList) {
        	String tagSearch = InsightSearch.getAdvancedSearchType(searchable);
            if(tagSearch != null && tagSearch.contains("tagSearch") && InsightSearch.getTagProviderUri(searchable) != null ){
            	if(checkedOnly){
            		if(isCheckedApplication(searchable.getSuggestPackage())){
	                    checkedPackageList.add(searchable.getSuggestPackage());
	                }
            	} else{
            		checkedPackageList.add(searchable.getSuggestPackage());
            	}
            }
        }
        return checkedPackageList;
    }

    /**
     * The frequent_list preference is rebuilt first. Its saved names are then matched, in saved
     * order, against mSearchableList and filtered by checked state. If the stored string is empty,
     * the full unfiltered searchable list is returned instead.
     */
    private ArrayList<SearchableInfo> getFrequentAppList() {
        setFrequentAppList();
        ArrayList<SearchableInfo> customList = new ArrayList<SearchableInfo>();

        SharedPreferences setting = getSharedPreferences("frequent_list", 0);
        String frequent = setting.getString("frequent_list", "");

        if (frequent.length() <= 0) {
            return getSearchableList(true);
        } else {
            // For example, "a;b" gives [a, b]. Each name adds every searchable whose suggest
            // package equals it, so a package with two searchables contributes both, and names
            // with no match add nothing.
            String[] frequentArray = frequent.split(";");
            int nArray = frequentArray.length;
            int nList = mSearchableList.size();

            for (int i = 0; i < nArray; i++) {
                for (int j = 0; j < nList; j++) {
                    if (frequentArray[i].equals(mSearchableList.get(j).getSuggestPackage())) {
                        customList.add(mSearchableList.get(j));
                    }
                }
            }
            return getCheckedList(customList);
        }
    }

    /**
     * The stored caller_package is mapped through PackageMap to its provider package, and the
     * first matching searchable is moved to the front. Without a stored caller, the full
     * unfiltered searchable list is returned and mSearchableList is refilled.
     */
    private ArrayList<SearchableInfo> getCurrentAppList() {
        String callerPackage;
        ArrayList<SearchableInfo> list = new ArrayList<SearchableInfo>();
        list.addAll(mSearchableList);

        SharedPreferences pref = getSharedPreferences("caller_package", 0);
        callerPackage = pref.getString("caller_package", "");

        if (callerPackage != null && callerPackage.length() > 0) {
            callerPackage = mPackageMap.getProviderPackageName(callerPackage);
            int nList = list.size();
            for (int i = 0; i < nList; i++) {
                if (callerPackage.equals(list.get(i).getSuggestPackage())) {
                    SearchableInfo si = list.get(i);
                    list.remove(i);
                    list.add(0, si);
                    // When the caller maps to com.android.providers.contacts, the
                    // com.android.contacts entry is searched from position i onward and moved to
                    // index 1, directly after the caller.
                    if ("com.android.providers.contacts".equals(callerPackage)) {
                        for (int j = i; j < nList; j++) {
                            if ("com.android.contacts".equals(list.get(j).getSuggestPackage())) {
                                si = list.get(j);
                                list.remove(j);
                                list.add(1, si);
                                break;
                            }
                        }
                    }
                    break;
                }
            }
            return getCheckedList(list);
        } else{
            return getSearchableList(true);
        }
    }

    /**
     * mSearchableList is already sorted by label in getSearchableList, so a copy filtered by
     * checked state gives the alphabetical order.
     */
    private ArrayList<SearchableInfo> getAlphabeticalList() {
        ArrayList<SearchableInfo> list = new ArrayList<SearchableInfo>();
        list.addAll(mSearchableList);
        return getCheckedList(list);
    }

    /**
     * Builds the order from the ;-separated custom_list preference, matching names against
     * mSearchableList and dropping names with no match; searchables that no name matches follow
     * in their own order. With nothing saved, a freshly loaded list is used; unlike the frequent
     * and caller fallbacks, this one also drops unchecked apps.
     */
    private ArrayList<SearchableInfo> getCustomSearchableList() {
        ArrayList<SearchableInfo> customList = new ArrayList<SearchableInfo>();

        SharedPreferences pref = getSharedPreferences("custom_list", 0);
        String custom = pref.getString("custom_list", "");

        if (custom.length() <= 0) {
            return getCheckedList(getSearchableList(true));
        } else {
            String[] customArray = custom.split(";");
            int nArray = customArray.length;
            int nList = mSearchableList.size();
            for (int i = 0; i < nArray; i++) {
                for (int j = 0; j < nList; j++) {
                    if (customArray[i].equals(mSearchableList.get(j).getSuggestPackage())
                            && !customList.contains(mSearchableList.get(j))) {
                        customList.add(mSearchableList.get(j));
                    }
                }
            }
            for (int j = 0; j < nList; j++) {
                if (!customList.contains(mSearchableList.get(j))) {
                    customList.add(mSearchableList.get(j));
                }
            }
            return getCheckedList(customList);
        }
    }

    /**
     * Keeps the input order and logs every package that CategoryPreferences reports as unchecked.
     */
    private ArrayList<SearchableInfo> getCheckedList(ArrayList<SearchableInfo> list) {

        ArrayList<SearchableInfo> checkedCustomList = new ArrayList<SearchableInfo>();
        for(SearchableInfo searchable : list) {
            if(isCheckedApplication(searchable.getSuggestPackage())){
                checkedCustomList.add(searchable);
            } else {
                Log.secE(TAG, "excluded package : " + searchable.getSuggestPackage());
            }
        }
        return checkedCustomList;
    }

    private boolean isCheckedApplication(String packageName) {
        return mCategoryPref.getChildStatus(packageName);
    }

    /**
     * Resolves the label id against the app's own resources; com.twitter.android uses its
     * application label instead. If the package or resource is not found, the exception is logged
     * and an empty string is returned.
     */
    public String getApplicationLabel(Context context, ComponentName cn, int id) {
        String packageName = cn.getPackageName();
        String label = "";
        PackageManager pm = context.getPackageManager();
        try {
            if ("com.twitter.android".equals(packageName)) {
                ApplicationInfo ai = pm.getApplicationInfo(packageName, 0);
                label = (String)pm.getApplicationLabel(ai);
                
            } else {
                Resources res = pm.getResourcesForApplication(packageName);
                label = res.getString(id);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            if (packageName != null) {
                Log.secE(TAG, "[For debug] NameNotFoundException : " + packageName);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            if (packageName != null) {
                Log.secE(TAG, "[For debug] NotFoundException : " + packageName);
            }
        }

        return label;
    }

    /**
     * Reads usage rows from the com.samsung.android.providers.context provider and maps each
     * package to its provider name, in cursor order. Version code 2 or more uses the profile
     * app_used URI with the app_id and frequency columns; older versions use app_usage/freq with
     * package_name and app_freq. Returns null when the provider package is missing or the query
     * gives no cursor.
     */
    private ArrayList<String> getFrequentAppCount () {
        ArrayList<String> frequentList = new ArrayList<String>();
        ArrayList<String> uniqueList = null;
        int version = -1;
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo("com.samsung.android.providers.context", PackageManager.GET_META_DATA);
            if (pInfo != null) {
                version = pInfo.versionCode; // Ex. PInfoList.versionCode : 1, 2, 3 ...
            }
            if (version == -1){
                return null;
            }
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
            if (version == -1){
                return null;
            }
        } catch (Exception e2){
            e2.printStackTrace();
            if (version == -1){
                return null;
            }
        } finally {
            if (version == -1){
                return null;
            }
        }
        
        Cursor cursor = null;
        
        Uri uri = null;
        
        if(version >= 2){
            uri = Uri.parse("content://com.samsung.android.providers.context.profile/app_used?frequency=rare&time_span=0001-00-00");
        } else {
            uri = Uri.parse("content://com.samsung.android.providers.context/app_usage/freq");        
        }
        
        try{
            cursor = getContentResolver().query(uri, null, null, null, null);
        
            if (cursor != null) {
                Log.secD(TAG, "[SW] Success to get freqcursor");
                int rowCount = cursor.getCount();
                Log.secD(TAG, "[SW] cursor rowcount() :" + rowCount);

                if (cursor.moveToFirst()) {
                    do {
                        String appPackageName = cursor.getString(cursor.getColumnIndex((version >=2) ? "app_id" : "package_name"));
                        // Contacts usage also counts for com.android.providers.contacts. That name
                        // is added just before the mapped name, so it ranks in the same place.
                        if ("com.android.contacts".equals(appPackageName)) {
                            frequentList.add("com.android.providers.contacts");
                        }
                        String providerPackageName = mPackageMap.getProviderPackageName(appPackageName);
                        frequentList.add(providerPackageName);
                        
                        Log.secD(TAG, "current1 package_name : " + cursor.getString(cursor.getColumnIndex((version >=2) ? "app_id" : "package_name")));
                        Log.secD(TAG, "current1 count : " + cursor.getString(cursor.getColumnIndex((version >=2) ? "frequency" : "app_freq")));

                    } while (cursor.moveToNext());
                }
            }else{
                Log.secD(TAG, "[SW] freqcursor is null");
                return uniqueList;
            }
        } catch (SQLiteException e3){
            e3.printStackTrace();
        } catch (Exception e4){
            e4.printStackTrace();
        } finally {
            if ( cursor != null) {
                cursor.close();
            }
        }
        // Query exceptions are only logged, so any rows read before the failure are still
        // returned.
        uniqueList = new ArrayList<String>();
        // For example, [x, y, x] becomes [x, y]: the first occurrence keeps its rank.
        LinkedHashSet<String> temp = new LinkedHashSet<String>(frequentList);
        for (String rpkg : temp) {
            uniqueList.add(rpkg);
        }
        return uniqueList;
    }

    /**
     * Stores frequent_list as the used packages that appear in the searchable list, in usage
     * order, followed by every other searchable package in label order, joined by ;. For example,
     * usage [b] with searchables [a, b, c] gives "b;a;c". When usage data is null, the stored
     * string is left unchanged.
     */
    private void setFrequentAppList() {
        ArrayList<String> frequentList = new ArrayList<String>();
        ArrayList<String> restList = new ArrayList<String>();

        ArrayList<String> list = getFrequentAppCount();
        if (list == null) {
            return;
        }
        // After onCreate, getInstance returns this object, so this call also refills
        // mSearchableList.
        ArrayList<SearchableInfo> searchableList = GalaxyFinderApplication.getInstance().getSearchableList(true);

        int nList = list.size();
        int nSearchableList = searchableList.size();

        for (int i = 0; i < nList; i++) {
            for (int j = 0; j < nSearchableList; j++) {
                if (list.get(i).equals(searchableList.get(j).getSuggestPackage())) {
                    frequentList.add(list.get(i));
                    break;
                }
            }
        }

        int nFrequentList = frequentList.size();
        for (int i = 0; i < nSearchableList; i++) {
            boolean isFound = false;
            for (int j = 0; j < nFrequentList; j++) {
                // getSuggestPackage is non-null here because getSearchableList skips entries whose
                // package is null.
                if (searchableList.get(i).getSuggestPackage().equals(frequentList.get(j))) {
                    isFound = true;
                }
            }
            if (!isFound) {
                restList.add(searchableList.get(i).getSuggestPackage());
            }
        }

        String reorderedList = "";
        for (int i = 0; i < nFrequentList; i++) {
            reorderedList = reorderedList.concat(frequentList.get(i) + ";");
        }
        int nRestList = restList.size();
        for (int i = 0; i < nRestList; i++) {
            // No separator follows the last rest entry; when the rest list is empty, the string
            // ends with ";", which split drops.
            if (i == nRestList - 1)
                reorderedList = reorderedList.concat(restList.get(i));
            else
                reorderedList = reorderedList.concat(restList.get(i) + ";");
        }
        SharedPreferences pref = getSharedPreferences("frequent_list", 0);
        SharedPreferences.Editor editor = pref.edit();
        // clear() removes any other keys in this preference file before the new list is stored,
        // and commit writes synchronously.
        editor.clear();
        editor.putString("frequent_list", reorderedList);
        editor.commit();
    }
    
    /**
     * Stores the value as a single int. The log names values 1, 2, 4 and 8, but isTagServiceReady
     * compares them numerically, not bit by bit.
     */
    public void setTagServiceState(int serviceState) {
        SharedPreferences pref = getSharedPreferences("pref_tagservice_state", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("pref_tagservice_state", serviceState);
        boolean bResult = editor.commit();
        Log.secD(TAG, "setTagServiceState : input flag (1 : init, 2: boot, 4: media finished, 8: completed) : " + serviceState + " commit :" + bResult );
    }
    
    /**
     * Ready when the stored value is at least the requested one: a stored 4 satisfies requests for
     * 1, 2 and 4 but not 8. Nothing stored reads as 0, which only a request of 0 or less passes.
     */
    public boolean isTagServiceReady(int serviceState) {
        boolean ready = false;
        SharedPreferences pref = getSharedPreferences("pref_tagservice_state", 0);
        int tagServiceStateFlag = pref.getInt("pref_tagservice_state", 0);
        Log.secD(TAG, "isTagServiceReady : " + tagServiceStateFlag);
        if(tagServiceStateFlag >= serviceState){
            Log.secD(TAG, "isTagServiceReady matched!!");
            ready = true;
        }
        return ready;
    }

    /**
     * These widths are only stored for the UI to read back through the getters; nothing in this
     * class computes with them.
     */
    public void setTutorialLocation(int expectedWidth, int totalWidth) {
        mButtonWidth = expectedWidth;
        mTotalWidth = totalWidth;
    }
    
    public void setScrollWidth(int width) {
        mScrollWidth = width;
    }
    
    public void setExtraScrollWidth(int width) {
        mExtraScrollWidth = width;
    }
    
    public int getButtonWidth() {
        return mButtonWidth;
    }
    
    public int getTotalWidth() {
        return mTotalWidth;
    }
    
    public int getScrollWidth() {
        return mScrollWidth;
    }
    
    public int getExtraScrollWidth() {
        return mExtraScrollWidth;
    }
}
