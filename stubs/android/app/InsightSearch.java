/*
 * Stand-in for the vendor framework's "insight search" additions to android.app.SearchManager
 * (getSearchablesInInsightSearch) and android.app.SearchableInfo (shouldIncludeInInsightSearch,
 * getSearchLayoutStyle, getAdvancedSearchType, getTagFilters, getCategoryFilters,
 * getTagProviderUri). Both classes are final in android-all, so the callers reach these members
 * here, passing the object they would have called them on.
 *
 * As on a device, the searchables are the activities that handle android.intent.action.SEARCH
 * with android.app.searchable meta-data, each parsed by SearchableInfo itself. The vendor values
 * come from the same searchable XML, as plain (un-namespaced) attributes of its <searchable>
 * element with the members' names: includeInInsightSearch, searchLayoutStyle, advancedSearchType,
 * tagFilters, categoryFilters, tagProviderUri.
 */
package android.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.XmlResourceParser;
import android.os.UserHandle;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class InsightSearch {
    private static final Map<ComponentName, Map<String, String>> sValues =
            new HashMap<ComponentName, Map<String, String>>();

    private InsightSearch() {
    }

    /**
     * The searchables that take part in insight search; with includeGlobal, also those that only
     * ask to be included in global search.
     */
    public static List<SearchableInfo> getSearchablesInInsightSearch(SearchManager sm, boolean includeGlobal) {
        Context context = ActivityThread.currentApplication();
        PackageManager pm = context.getPackageManager();
        List<SearchableInfo> searchables = new ArrayList<SearchableInfo>();
        for (ResolveInfo ri : pm.queryIntentActivities(new Intent(Intent.ACTION_SEARCH),
                PackageManager.GET_META_DATA)) {
            SearchableInfo info = SearchableInfo.getActivityMetaData(context, ri.activityInfo,
                    UserHandle.myUserId());
            if (info == null) {
                continue;
            }
            Map<String, String> values = readValues(pm, ri.activityInfo);
            synchronized (sValues) {
                sValues.put(info.getSearchActivity(), values);
            }
            if (Boolean.parseBoolean(values.get("includeInInsightSearch"))
                    || (includeGlobal && info.shouldIncludeInGlobalSearch())) {
                searchables.add(info);
            }
        }
        return searchables;
    }

    public static boolean shouldIncludeInInsightSearch(SearchableInfo info) {
        return Boolean.parseBoolean(get(info, "includeInInsightSearch"));
    }

    public static String getSearchLayoutStyle(SearchableInfo info) {
        return get(info, "searchLayoutStyle");
    }

    public static String getAdvancedSearchType(SearchableInfo info) {
        return get(info, "advancedSearchType");
    }

    public static String getTagFilters(SearchableInfo info) {
        return get(info, "tagFilters");
    }

    public static String getCategoryFilters(SearchableInfo info) {
        return get(info, "categoryFilters");
    }

    public static String getTagProviderUri(SearchableInfo info) {
        return get(info, "tagProviderUri");
    }

    private static String get(SearchableInfo info, String name) {
        synchronized (sValues) {
            Map<String, String> values = sValues.get(info.getSearchActivity());
            return values == null ? null : values.get(name);
        }
    }

    private static Map<String, String> readValues(PackageManager pm, ActivityInfo activityInfo) {
        Map<String, String> values = new HashMap<String, String>();
        XmlResourceParser xml = activityInfo.loadXmlMetaData(pm, "android.app.searchable");
        if (xml == null) {
            return values;
        }
        try {
            int type;
            while ((type = xml.next()) != XmlPullParser.END_DOCUMENT) {
                if (type == XmlPullParser.START_TAG && "searchable".equals(xml.getName())) {
                    for (int i = 0; i < xml.getAttributeCount(); i++) {
                        String namespace = xml.getAttributeNamespace(i);
                        if (namespace == null || namespace.isEmpty()) {
                            values.put(xml.getAttributeName(i), xml.getAttributeValue(i));
                        }
                    }
                    break;
                }
            }
        } catch (Exception e) {
            android.util.Log.w("InsightSearch", "can't read " + activityInfo.name, e);
        } finally {
            xml.close();
        }
        return values;
    }
}
