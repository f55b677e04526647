/*
 * Holds two fixed lookup tables built once in the constructor: one from provider package name to
 * its search capabilities (time span support, a bit set of supported tags and a filter string),
 * and one from each predefined category to an ordered list of package names. The constructor
 * creates both maps before calling init(), because init() fills them directly. Callers read the
 * tables through the two getters. The getters hand out the stored collections themselves, so
 * anything a caller changes is seen by every later reader.
 */
package com.samsung.android.app.galaxyfinder.util;

import android.util.secutil.Log;

import com.samsung.android.app.galaxyfinder.Constants;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchHelperCategoryApp {
    private static final String TAG = SearchHelperCategoryApp.class.getSimpleName();

    /**
     * Keyed by package name. Each key equals the package name passed to its value's constructor.
     * It is filled only in init().
     */
    private HashMap<String, ProviderPackageInfo> mProviderInfoTable = null;
    /**
     * Only categories handled by the switch in init() get an entry. A package may appear under
     * several categories: the notes packages also appear under handwriting.
     */
    private HashMap<Constants.PreDefinedCategory, ArrayList<String>> mCategory2PackangesMap =  null;

    public SearchHelperCategoryApp() {
        mProviderInfoTable = new HashMap< String, ProviderPackageInfo>();
        mCategory2PackangesMap = new HashMap< Constants.PreDefinedCategory, ArrayList<String>>();
        // init() writes into the two maps created just above, so it must run after them or it
        // would throw NullPointerException.
        init();
    }

    private void init() {
        // Each entry gives time span support, tag bit flags and a filter string. Several packages
        // here, such as com.sec.android.app.sbrowser, com.sec.android.app.myfiles and com.sec.pcw,
        // are in no category list below. They have capabilities but are never returned by
        // getCategoryPackages.
        mProviderInfoTable.put("com.sec.android.app.sbrowser", new ProviderPackageInfo("com.sec.android.app.sbrowser",
                true , 0, null));
        mProviderInfoTable.put("com.sec.chaton", new ProviderPackageInfo("com.sec.chaton",
                true , 0,null));
        mProviderInfoTable.put("com.android.mms", new ProviderPackageInfo("com.android.mms",
                true , 0,null));
        mProviderInfoTable.put("com.android.email", new ProviderPackageInfo("com.android.email",
                true , 0, null));
        mProviderInfoTable.put("com.samsung.android.snote", new ProviderPackageInfo("com.samsung.android.snote",
                true , 3, "handwriting"));
        mProviderInfoTable.put("com.sec.android.quickmemo", new ProviderPackageInfo("com.sec.android.quickmemo"
                , true , 0, "handwriting"));
        mProviderInfoTable.put("com.samsung.helphub", new ProviderPackageInfo("com.samsung.helphub",
                false , 0, null));
        mProviderInfoTable.put("com.sec.providers.settingsearch", new ProviderPackageInfo("com.sec.providers.settingsearch",
                false , 0, null));

        mProviderInfoTable.put("com.sec.android.gallery3d", new ProviderPackageInfo("com.sec.android.gallery3d",
                true , 15, "handwriting"));
        mProviderInfoTable.put("com.samsung.android.app.episodes", new ProviderPackageInfo("com.samsung.android.app.episodes",
                false , 15, null));
        mProviderInfoTable.put("com.samsung.android.provider.smartclip", new ProviderPackageInfo("com.samsung.android.provider.smartclip",
                true , 3, "handwriting"));

        mProviderInfoTable.put("com.sec.android.app.myfiles", new ProviderPackageInfo("com.sec.android.app.myfiles",
                true , 0, null));
        mProviderInfoTable.put("com.sec.pcw", new ProviderPackageInfo("com.sec.pcw",
                true , 0, null));
        mProviderInfoTable.put("com.android.providers.contacts", new ProviderPackageInfo("com.android.providers.contacts",
                false , 0, null));
        mProviderInfoTable.put("com.android.calendar", new ProviderPackageInfo("com.android.calendar",
                true , 0, "handwriting"));
        mProviderInfoTable.put("com.sec.android.app.music", new ProviderPackageInfo("com.sec.android.app.music", true,0,null));
        mProviderInfoTable.put("com.sec.android.app.videoplayer", new ProviderPackageInfo("com.sec.android.app.videoplayer",
                true, 6, null));
        mProviderInfoTable.put("com.sec.android.app.voicenote", new ProviderPackageInfo("com.sec.android.app.voicenote",
                 true, 2, null));

        // Visits every enum constant once, so each handled category gets exactly one list.
        for (Constants.PreDefinedCategory category : Constants.PreDefinedCategory.values()) {
            switch (category) {
            case CATEGORY_COMMUNICATION:
                ArrayList<String> communication_list = new ArrayList<String>();
                communication_list.add("com.sec.chaton");
                communication_list.add("com.android.mms");
                communication_list.add("com.android.email");
                mCategory2PackangesMap.put(category, communication_list );
                break;
            case CATEGORY_NOTES:
                ArrayList<String> note_list = new ArrayList<String>();
                note_list.add("com.samsung.android.snote");
                note_list.add("com.sec.android.quickmemo");
                mCategory2PackangesMap.put(category, note_list);
                break;

            case CATEGORY_HELP:
                ArrayList<String> help_list = new ArrayList<String>();
                help_list.add("com.samsung.helphub");
                help_list.add("com.sec.providers.settingsearch");
                mCategory2PackangesMap.put(category, help_list);
                break;
            case CATEGORY_IMAGES:
                ArrayList<String> img_list = new ArrayList<String>();
                img_list.add("com.sec.android.gallery3d");
                img_list.add("com.samsung.android.app.episodes");
                img_list.add("com.samsung.android.provider.smartclip");
                mCategory2PackangesMap.put(category, img_list);
                break;
            case CATEGORY_PERSONAL:
                ArrayList<String> personal_list = new ArrayList<String>();
                personal_list.add("com.android.providers.contacts");
                personal_list.add("com.android.calendar");
                mCategory2PackangesMap.put(category, personal_list);
                break;
            case CATEGORY_MUSIC:
                ArrayList<String> music_list = new ArrayList<String>();
                music_list.add("com.sec.android.app.music");
                mCategory2PackangesMap.put(category, music_list);
                break;
            case CATEGORY_VIDEOS:
                ArrayList<String> video_list = new ArrayList<String>();
                video_list.add("com.sec.android.app.videoplayer");
                mCategory2PackangesMap.put(category, video_list);
                break;
            case CATEGORY_HANDWRITING:
                ArrayList<String> hw_list = new ArrayList<String>();
                hw_list.add("com.samsung.android.snote");
                hw_list.add("com.sec.android.quickmemo");
                hw_list.add("com.samsung.android.provider.smartclip");
                hw_list.add("com.sec.android.gallery3d");
                hw_list.add("com.android.calendar");
                mCategory2PackangesMap.put(category, hw_list);
                break;
            // A category without a case above gets no map entry, so getCategoryPackages returns
            // null for it. The loop only logs and moves on.
            default:
                Log.secD(TAG, "Try to insert Invalide category name.");
            }
        }
    }

    /**
     * Returns the stored list itself, or null for a category with no entry. Callers must check for
     * null. Any change they make to the list is seen by every later caller.
     */
    public ArrayList<String> getCategoryPackages(Constants.PreDefinedCategory category) {
        ArrayList<String> package_list = mCategory2PackangesMap.get(category);
        return package_list;
    }

    /**
     * Returns the live internal map, not a copy. Looking up a package name not listed in init()
     * yields null.
     */
    public HashMap<String, ProviderPackageInfo> getProviderPackageInfo() {
        return mProviderInfoTable;
    }


    /**
     * A non-static inner class, so each instance belongs to an enclosing SearchHelperCategoryApp.
     * Its fields are set only by the constructor and never change afterward.
     */
    public class ProviderPackageInfo {
        private boolean mSupportTimeSpan = false;
        private int mTagFlags = 0;
        private String mSearchFilter = null;

        /**
         * The packagename argument is not stored. The map key is the only record of which package
         * an instance describes.
         */
        public ProviderPackageInfo(String packagename, boolean supportTimeSpan, int tagFlags, String filter) {
            mSupportTimeSpan = supportTimeSpan;
            mTagFlags = tagFlags;
            mSearchFilter =filter;
        }

        public boolean isSupportedTimeSpan() {
            return mSupportTimeSpan;
        }

        /**
         * True only when every requested bit is set in mTagFlags. With mTagFlags 15, asking for 6
         * gives 15 & 6 = 6, so true. With mTagFlags 3, asking for 6 gives 2, so false. Asking for
         * 0 always returns true.
         */
        public boolean isSupportedTags(int tagFlags) {
            boolean ret = false;
            if( (mTagFlags & tagFlags) == tagFlags)
                ret = true;
            return ret;
        }
        public int getSupportedTags() {
            return mTagFlags;
        }
    }
}
