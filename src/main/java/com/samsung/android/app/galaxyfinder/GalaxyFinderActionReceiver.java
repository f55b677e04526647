/*
 * Handles the LAUNCH_ACTIVITY broadcast by opening GalaxyFinderActivity with the incoming extras.
 * It does so only when the pregrant check passes and at least one searchable with an images
 * category filter is enabled in category preferences; otherwise it shows an error toast. Other
 * actions are only logged.
 */
package com.samsung.android.app.galaxyfinder;

import android.app.InsightSearch;
import android.app.SearchableInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.secutil.Log;
import android.widget.Toast;

import com.samsung.android.app.galaxyfinder.util.CategoryPreferences;
import com.samsung.android.app.galaxyfinder.util.PermissionHelper;

import java.util.Iterator;
import java.util.List;

public class GalaxyFinderActionReceiver extends BroadcastReceiver {
    private boolean isImageFilterAvailable(Context context) {
        return PermissionHelper.isPregrantPassed(context);
    }

    private boolean hasEnabledImageSearchable(Context context) {
        // A null list from the application singleton means no searchable qualifies, and false is
        // returned.
        List<SearchableInfo> searchableList = GalaxyFinderApplication.getInstance().getSearchableList(true);
        if (searchableList != null) {
            Iterator<SearchableInfo> it = searchableList.iterator();
            while (it.hasNext()) {
                SearchableInfo searchableInfo = it.next();
                // After both negations this is true only when the category filter string is
                // non-empty and contains the substring images; the filters are fetched twice per
                // item.
                if (!(TextUtils.isEmpty(InsightSearch.getCategoryFilters(searchableInfo)) || !InsightSearch.getCategoryFilters(searchableInfo).contains("images"))) {
                    // Such a searchable counts only when its package is checked in the category
                    // preferences; a missing key counts as disabled.
                    if (new CategoryPreferences().getChildStatus(searchableInfo.getSuggestPackage())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            Log.i("GalaxyFinderActionReceiver", "[onReceive] " + intent.getAction());
            if ("com.android.galaxyfinder.action.LAUNCH_ACTIVITY".equals(intent.getAction())) {
                // Because of short-circuit order, the scan over searchables runs only when the
                // pregrant check passes.
                if (!isImageFilterAvailable(context) || !hasEnabledImageSearchable(context)) {
                    Toast.makeText(context, context.getString(R.string.err_msg_image_filter_not_available), 0).show();
                } else {
                    Intent intent2 = new Intent();
                    intent2.setClassName("com.samsung.android.app.galaxyfinder", "com.samsung.android.app.galaxyfinder.GalaxyFinderActivity");
                    Bundle extras = intent.getExtras();
                    // Extras are copied across so the target activity receives whatever the sender
                    // supplied; without extras the intent is sent bare.
                    if (extras != null) {
                        intent2.putExtras(extras);
                    }
                    
                    intent2.setFlags(335544320);
                    context.startActivity(intent2);
                }
            }
        }
    }
}
