/*
 * Collects static helpers used across the app. It picks and caches a region-dependent web search
 * engine and its icon, and probes installed packages, telephony, user restrictions and display
 * metrics. It also sends usage logs to a context provider and resolves resource URIs, DRM mime
 * types and view positions. Most probes run once and keep their answer in a static field, with
 * null or UNSET meaning not yet known, so later calls skip the system lookup and do not see later
 * device changes; only the Google search check has a reset. Logging goes through insertLog, which
 * checks the provider's version before choosing a content insert by action code, while survey logs
 * go out as a broadcast.
 */
package com.samsung.android.app.galaxyfinder.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.drm.DrmManagerClient;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemProperties;
import android.os.UserManager;
import android.telephony.TelephonyManager;
import android.text.IndianTextUtils;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.secutil.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.samsung.android.app.galaxyfinder.GalaxyFinderApplication;
import com.samsung.android.app.galaxyfinder.R;
import com.samsung.android.app.galaxyfinder.RegionConfig;
import com.samsung.android.app.galaxyfinder.FeatureConfig;
import com.samsung.android.app.galaxyfinder.search.web.SearchEngine;
import com.samsung.android.sdk.multiwindow.SMultiWindowActivity;

import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.WeakHashMap;

public class FinderUtils {

    /**
     * Marker meaning a cached int has not been computed yet; getContextProviderVersion and
     * getDensityDpi compare against it before doing their lookup.
     */
    private static int UNSET = -1;
    /**
     * When true, insertCategoryLog2 writes an extra debug line; isActive reads it back.
     */
    public static boolean sActive = false;
    public static int sSequence = 0;
    public static boolean sMultiWindowEnabled = false;
    private static int sContextProviderVersion = UNSET;
    /**
     * Holds the last answer of isGoogleSearchEnabled and is only meaningful while
     * sGoogleSearchChecked is true.
     */
    private static boolean sGoogleSearchEnabled = true;
    private static boolean sGoogleSearchChecked = false;

    public static int sDensityDpi = UNSET;
    private static DrmManagerClient sDrmClient = null;
    private static LinkedHashMap sMimeCache = null;
    private static Uri sFaceUri = null;
    private static Uri sExternalMediaUri = null;


    private static SearchEngine sSearchEngine = null;
    /**
     * Builds the engine on the first call and returns the same instance afterwards.
     * RegionConfig.USE_BAIDU picks which package, display name, bundled logo URI and base URL go
     * into it.
     */
    public static SearchEngine getSearchEngine(Context context) {
        if (sSearchEngine == null) {
            String packageID;
            String searchName;
            String searchIcon;
            String url;
            String baseQuery = null;

            if (RegionConfig.USE_BAIDU) {
                packageID = "com.baidu.searchbox";

                searchName = "baidu";
                // The icon is an android.resource URI built from this app's package and the
                // numeric drawable ID, so it points at a logo bundled with this app rather than at
                // the engine's own app.
                searchIcon = "android.resource://" + context.getPackageName() + "/" +
                        Integer.toString(R.drawable.web_cp_logo_baidu);

                url = "http://www.baidu.com/s?wd=";
            } else {
                packageID = "com.google.android.googlequicksearchbox";

                searchName = "Google";
                searchIcon = "android.resource://" + context.getPackageName() + "/" +
                        Integer.toString(R.drawable.web_cp_logo_google);

                url = "https://www.google.com/search?q=";

                // A client parameter is added only when this system property is set. For example,
                // a value "xyz" gives baseQuery "&client=xyz", while an empty or missing property
                // leaves baseQuery null.
                String clientId = SystemProperties.get("ro.com.google.clientidbase.ms");

                if (!TextUtils.isEmpty(clientId)) {
                    baseQuery = "&client=" + clientId;
                }
            }
            sSearchEngine = new SearchEngine(packageID, searchName, searchIcon,
                    url, baseQuery);
        }

        return sSearchEngine;
    }

    /**
     * Unlike getSearchEngine, nothing is cached here. On each call the Baidu branch loads the
     * bundled logo, while the Google branch prefers the installed search app's own icon and falls
     * back to the bundled logo when getApplicationIcon returns null.
     */
    public static Drawable getSearchIcon(Context context) {

        Drawable drawable;
        if (RegionConfig.USE_BAIDU) {
            drawable = context.getDrawable(R.drawable.web_cp_logo_baidu);
        } else {
            final String GOOGLE_SEARCH_PACKAGE = "com.google.android.googlequicksearchbox";
            drawable = getApplicationIcon(context, GOOGLE_SEARCH_PACKAGE);
            if (drawable == null) {
                drawable = context.getDrawable(R.drawable.web_cp_logo_google);
            }
        }
        return drawable;
    }

    /**
     * Returns null instead of throwing when the package is absent or its icon resource cannot be
     * loaded, so callers must handle null.
     */
    private static Drawable getApplicationIcon(Context context, String pkgName) {
        Drawable icon = null;
        PackageManager packageManager = context.getPackageManager();

        try {
            icon = packageManager.getApplicationIcon(pkgName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch ( Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return icon;
    }

    /**
     * Synchronized with resetGoogleSearchCache so the checked flag and the cached answer change
     * together. The first call asks PackageManager for the app's enabled setting; after that the
     * cached value is returned until a reset.
     */
    public static synchronized boolean isGoogleSearchEnabled(Context context) {
        if (sGoogleSearchChecked) {
            return sGoogleSearchEnabled;
        }

        try {
            PackageManager pm = context.getPackageManager();
            String packageName = "com.google.android.googlequicksearchbox";

            final int setting = pm.getApplicationEnabledSetting(packageName);

            // The enabled-state constants run DEFAULT 0, ENABLED 1, DISABLED 2 and then the user
            // and until-used disabled states. This one comparison therefore treats every disabled
            // variant as off, and default or enabled as on.
            if (setting >= PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
                sGoogleSearchEnabled = false;
            } else {
                sGoogleSearchEnabled = true;
            }

        } catch (IllegalArgumentException ex) {
            sGoogleSearchEnabled = false;
        }

        sGoogleSearchChecked = true;

        return sGoogleSearchEnabled;
    }

    /**
     * Only clears the flag; the next isGoogleSearchEnabled call repeats the lookup and overwrites
     * the cached answer.
     */
    public static synchronized void resetGoogleSearchCache() {
        sGoogleSearchChecked = false;
    }

    public static int nextSequence() {
        // Post-increment returns the value before the bump, so the first call gives 0, the next
        // gives 1, and so on.
        return sSequence ++;
    }

    /**
     * Returns null when any argument is null or when the platform helper gives no prefix;
     * otherwise the returned chars are wrapped in a new String.
     */
    public static String getIndianPrefix(TextPaint paint, String titleName, String keyword) {
        String ret = null;
        if (paint != null && keyword != null && titleName != null) {
            char[] indianPrefix =  IndianTextUtils.getPrefixCharForIndian(paint, titleName,
                    keyword.toCharArray());
            if (indianPrefix != null) {
                ret = new String(indianPrefix);
            }
        }

        return ret;

    }

    private static Boolean sSVoiceInstalled = null;
    public static boolean isSVoiceInstalled(Context context) {
        String SvoiceName = "com.samsung.android.svoiceime";
        // The Boolean is null until the first call, so the package lookup runs once and its answer
        // is reused for the rest of the process.
        if (sSVoiceInstalled == null) {
            sSVoiceInstalled = hasPackage2(context, SvoiceName);

        }
        return sSVoiceInstalled;
    }


    /**
     * Only NameNotFoundException marks the package as missing, and every call writes a debug log
     * line with the result.
     */
    public static boolean hasPackage2(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        boolean app_installed = true;
        try {

            pm.getApplicationInfo(packageName,PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        Log.d("Utils", "hasPackage() Package : " +  packageName + " is found? " + app_installed);
        return app_installed;
    }

    /**
     * The choice between the face app's provider and the media store's faces table is made on the
     * first call and kept. Installing or removing that package later does not change the result.
     */
    public static Uri getFaceUri(Context context) {
        if (sFaceUri == null) {
            if (hasPackage2(context, "com.sec.face")) {
                sFaceUri = Uri.parse("content://com.sec.face.provider.FaceProvider/external/faces");
                return sFaceUri;
            } else {
                sFaceUri = Uri.parse("content://media/external/faces");
            }
        }
        return sFaceUri;
    }

    private static Boolean sOptionalFlag = null;

    public static boolean isPhoneTypeNone(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        int phoneType = telephonyManager.getPhoneType();
        if (phoneType == TelephonyManager.PHONE_TYPE_NONE) {
            return true;
        }
        return  false;
    }

    /**
     * Reads the view's screen position and the default display height, then returns true in three
     * cases. With a height of 2000: top -50 and view height 100 (bottom 50) hits the first branch;
     * top 300 and bottom 500 hits the second; top 1950 and bottom 2050 hits the third. A view
     * whose top is exactly 0 and that fits on screen matches none of them and returns false.
     */
    public static boolean isViewCrossingScreenEdge(Context context, View v) {
        boolean isTouched = false;
        int[] xy = new int[2];
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int height = size.y;
        v.getLocationOnScreen(xy);
        int top = xy[1];
        int bottom = top + v.getHeight();
        if(xy[1] < 0 && bottom > 0) {
            isTouched = true;
        } else if(xy[1] > 0 && bottom <= height) {
            isTouched = true;
        } else if(xy[1] < height && bottom > height) {
            isTouched = true;
        }
        return isTouched;
    }


    public static boolean isViewOverlappingLine(View view, int line) {
        int[] xy = new int[2];
        if (view != null) {
            view.getLocationOnScreen(xy);
            return (xy[1] + view.getHeight()) > line;
        }
        return false;
    }

    public static boolean isActive() {
        return sActive;
    }

    public static void insertLog(Context context, String feature, int action) {
        // getContextProviderVersion returns UNSET (-1) when the provider package is missing, so
        // this check also turns logging off in that case.
        if (getContextProviderVersion(context) < 2) return;

        // 1 logs a search keyword, 2 and 3 log a feature use
        switch(action) {
            case 1:
                insertKeywordLogInternal2(context, feature);
                break;
            case 2:
            case 3:
                insertFeatureLog2(context, feature);
                break;
            default:
                return;
        }
    }

    /**
     * Sends regardless of survey mode, unlike insertCategoryLog2, which logs only when
     * FeatureConfig.isSurveyMode() is true.
     */
    public static void insertSurveyLog(Context context, String feature, String data) {
        insertSurveyLogInternal2(context, feature, data);
    }

    public static void insertCategoryLog2(Context context, String packageName, boolean added) {
        if (FeatureConfig.isSurveyMode()) {
            // Picks one feature code for an added category and another for a removed one; the
            // package name travels as the extra data.
            String feature = (added) ? "ADCA" : "RMCA";

            if (isActive()) {
                Log.secD("Utils", "insertCategoryLog() package : " + packageName +
                        ", checked? " + added);
            }

            insertSurveyLogInternal2(context, feature, packageName);
        }
    }

    /**
     * Goes out as a broadcast rather than a content insert. The ContentValues is Parcelable and
     * rides as the "data" extra, and setPackage limits delivery to the provider package.
     */
    private static void insertSurveyLogInternal2(Context context, String feature, String data) {
        ContentValues values = new ContentValues();
        values.put("app_id", context.getPackageName());
        values.put("feature", feature);
        values.put("extra", data);

        Intent i = new Intent();
        i.setAction("com.samsung.android.providers.context.log.action.USE_APP_FEATURE_SURVEY");
        i.putExtra("data", values);
        i.setPackage("com.samsung.android.providers.context");

        context.sendBroadcast(i);

        Log.secD("Utils", "insertSurveyLogInternal() feature : " + feature
                + ", Package : " + data + " operation is performed.");
    }


    /**
     * Caches the provider's versionCode on the first success. On failure the field stays UNSET, so
     * the lookup is repeated on each later call and -1 is returned.
     */
    private static int getContextProviderVersion(Context context) {
        if (sContextProviderVersion == UNSET) {
            try {
                PackageManager manager = context.getPackageManager();
                PackageInfo info = manager.getPackageInfo("com.samsung.android.providers.context",
                        128);
                sContextProviderVersion = info.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                Log.secD("Utils", "[SW] Could not find ContextProvider");
            }
        }
        return sContextProviderVersion;
    }

    /**
     * Any exception from the insert, including a missing provider, is caught and logged, so a
     * logging failure does not reach the caller.
     */
    private static void insertKeywordLogInternal2(Context context, String keyword) {
        Uri uri = Uri.parse("content://com.samsung.android.providers.context.log" +
                ".search_keyword");

        try {
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            values.put("app_id", context.getPackageName());
            values.put("keyword", keyword);
            resolver.insert(uri, values);

            Log.secD("Utils", "insertKeywordLogInternal() keyword : " + keyword
                    + ", insertion operation is performed.");
        } catch (Exception e) {
            Log.secE("Utils", "Error while using the ContextProvider");
            Log.secE("Utils", e.toString());
        }
    }

    /**
     * Same pattern as the keyword insert, but it targets the feature table and fills a feature
     * column instead of a keyword column.
     */
    private static void insertFeatureLog2(Context context, String feature) {
        Uri uri = Uri.parse("content://com.samsung.android.providers.context.log" +
                ".use_app_feature_survey");
        try {
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            values.put("app_id", context.getPackageName());
            values.put("feature", feature);
            resolver.insert(uri, values);

            Log.secD("Utils", "insertFeatureLog() feature : " + feature
                    + ", insertion operation is performed.");
        } catch (Exception e) {
            Log.secE("Utils", "Error while using the ContextProvider (feature)");
            Log.secE("Utils", e.toString());
        }
    }

    /**
     * A file URI must include the two slashes, while a content URI needs only the scheme and
     * colon; null gives false.
     */
    public static boolean isFileOrContentUri(String iconPath) {
        if (iconPath == null) {
            return false;
        }
        if (iconPath.startsWith("file://") || iconPath.startsWith("content:")) {
            return true;
        }
        return false;
    }

    public static boolean isAccountModificationRestricted(Context context) {
        UserManager um = (UserManager)context.getSystemService(Context.USER_SERVICE);

        Bundle b = um.getUserRestrictions();

        // A missing key reads as false, so the restriction counts as set only when the bundle
        // holds true.
        boolean isAccountModificationRestricted = b.getBoolean(UserManager.DISALLOW_MODIFY_ACCOUNTS, false);
        return isAccountModificationRestricted;
    }

    /**
     * Same install test as hasPackage2, but for the help package; it takes a PackageManager
     * directly and logs a warning when the package is absent.
     */
    public static boolean isHelpInstalled(PackageManager pm) {
        boolean helpInstalled = false;

        try {
            pm.getApplicationInfo("com.samsung.helphub", PackageManager.GET_META_DATA);
            helpInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            Log.w("Utils", "isInstalledHelp() " + e.toString());
        }
        return helpInstalled;
    }

    public static boolean isOmaDrmFile(Context context, String filePath, String mimeType) {
        boolean isDRMFile = false;
        if (filePath == null) {
            Log.secW("Utils", "isOMADrmFile : filePath is null.");
            return isDRMFile;
        }
        if (filePath.startsWith("file")) {
            filePath = filePath.substring(7);
        }

        // Only the OMA DRM content type is checked; any other or null mime type returns false
        // without creating the DRM client.
        if (mimeType != null && "application/vnd.oma.drm.content".equals(mimeType)) {
            try {
                isDRMFile = getDrmClient(context).canHandle(filePath, mimeType);
                if (isDRMFile) {
                    Log.secD("Utils", "isOMADrmFile : this file is DRM. => " + filePath);
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        return isDRMFile;
    }

    /**
     * Created lazily on the first DRM call and kept for the process, bound to whatever context was
     * passed that first time.
     */
    private static DrmManagerClient getDrmClient(Context context) {
        if (sDrmClient == null) {
            sDrmClient = new DrmManagerClient(context);
        }
        return sDrmClient;
    }

    public static String getRealMimeTypeOfDrm(Context context, String filePath, String mimeType) {
        if (filePath == null) {
            Log.secW("Utils", "getRealMimeTypeOfDRM : filePath is null.");
            return null;
        }
        if (filePath.startsWith("file")) {
            filePath = filePath.substring(7);
        }

        // Non-DRM or null mime types come back unchanged; for DRM content the client's original
        // type replaces them.
        String realType = mimeType;
        if (mimeType != null && "application/vnd.oma.drm.content".equals(mimeType)) {
            realType = getDrmClient(context).getOriginalMimeType(filePath);
            Log.secD("Utils", "getRealMimeTypeOfDRM : real mime type = " + realType);
        }
        return realType;
    }

    /**
     * Joins the parts with no separator. No arguments give an empty description, and a null
     * element is appended as the text "null" by StringBuilder.
     */
    public static void setContentDescriptionFrom(View v, String... str) {
        StringBuilder sb = new StringBuilder();

        for (String s : str) {
                sb.append(s);
        }
        v.setContentDescription(sb.toString());
    }


    /**
     * Interprets android.resource style URIs: the authority is the package whose Resources are
     * loaded, and the path is either a numeric ID or a type and a name. Every failure surfaces as
     * FileNotFoundException.
     */
    public static UriResource resolveResourceUri(Uri uri) throws FileNotFoundException {
        UriResource resource = new UriResource();
        String authority = uri.getAuthority();
        if (TextUtils.isEmpty(authority)) {
            throw new FileNotFoundException("No authority: " + uri);
        }

        Resources res;

        try {
            PackageManager pm = GalaxyFinderApplication.getGlobalContext().getPackageManager();
            res = pm.getResourcesForApplication(authority);
        } catch (PackageManager.NameNotFoundException ex) {
            throw new FileNotFoundException("No package found for authority: " + uri);
        }

        final List<String> path = uri.getPathSegments();
        if (path == null) {
            throw new FileNotFoundException("No path: " + uri);
        }

        int size = path.size();
        int id;
        // For example, a path "/123" parses straight to ID 123, and a non-numeric single segment
        // throws.
        if (size == 1) {
            try {
                id = Integer.parseInt(path.get(0));
            } catch (NumberFormatException ex) {
                throw new FileNotFoundException("Single path segment is not a resource ID: " + uri);
            }

        } else if (size == 2) {
            Log.e("Utils", "1 : " + path.get(1) + ", 2 : " + path.get(0) + ", authority : " + authority);
            // For a path "/drawable/icon" this asks for the name "icon" of type "drawable" in the
            // authority package. getIdentifier returns 0 when nothing matches, which the check
            // below turns into an exception.
            id = res.getIdentifier(path.get(1), path.get(0), authority);

        } else {
            // Any segment count other than one or two, including zero, throws here.
            throw new FileNotFoundException("More than two path segments: " + uri);
        }

        if (id == 0) {
            throw new FileNotFoundException("No resource found for: " + uri);
        }

        resource.resources = res;
        resource.resourceId = id;


        return resource;
    }


    /**
     * Keys are held weakly, so an entry goes away once its activity is collected.
     */
    private static WeakHashMap sActivityCache = new WeakHashMap();
    /**
     * Returns one wrapper per activity while the wrapper stays reachable. The value is a
     * WeakReference too, so the map holds neither side strongly; if the wrapper has been
     * collected, a new one is made and stored. Access is synchronized on the map because
     * WeakHashMap is not thread-safe.
     */
    public static SMultiWindowActivity getMultiWindowActivity(Activity activity) {
        synchronized (sActivityCache) {
            WeakReference ref = (WeakReference) sActivityCache.get(activity);

            SMultiWindowActivity mw = null;

            if (ref != null) {
                mw = (SMultiWindowActivity) ref.get();
            }

            if (mw == null) {
                mw = new SMultiWindowActivity(activity);
                sActivityCache.put(activity, new WeakReference(mw));
            }

            return mw;
        }
    }

    /**
     * Density is read from the default display once and cached, so later density changes are not
     * reflected.
     */
    public static int getDensityDpi(Context context) {
        if (sDensityDpi == UNSET) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);


            sDensityDpi = outMetrics.densityDpi;
        }
        return sDensityDpi;
    }


    private static Boolean sIconTraySupported = null;
    /**
     * Checks by reflection whether PackageManager has getActivityIconForIconTray(ComponentName,
     * int); the answer is cached after the first call.
     */
    public static boolean isIconTraySupported() {
        if (sIconTraySupported == null) {
            try {
                Method meth = PackageManager.class.getMethod("getActivityIconForIconTray",
                        ComponentName.class, int.class);

                if (meth != null) {
                    sIconTraySupported = true;
                }

            } catch (NoSuchMethodException ex) {
                // getMethod signals that the method is absent only through this exception.
                sIconTraySupported = false;
            }

            Log.secD("Utils", "IconTray supported : " + sIconTraySupported);
        }

        return sIconTraySupported;
    }

    public static void setMultiWindowEnabled(boolean enabled) {
        sMultiWindowEnabled = enabled;
    }


    public static boolean isMultiWindowEnabled() {
        return sMultiWindowEnabled;
    }

}
