package com.samsung.android.app.galaxyfinder.recommended.item;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.secutil.Log;

import com.samsung.android.app.galaxyfinder.recommended.db.RecommendedContract;
import com.samsung.android.app.galaxyfinder.stats.StatsHelper;
import com.samsung.android.app.galaxyfinder.stats.usage.UsageStatsReader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The suggested apps card: the launcher apps launched most often in the last week, as rows of
 * type 1 that open the app through AppLauncherActivity. date_added is the app's last use.
 */
public class RecommendedAppItem extends RecommendedItem {
	private static final String TAG = RecommendedAppItem.class.getSimpleName();
	private static final long PERIOD = 7L * 24 * 60 * 60 * 1000;

	public RecommendedAppItem(int maxCount) {
		super(maxCount);
	}

	@Override
	public void refresh() {
		UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
		long now = System.currentTimeMillis();
		List<UsageStats> stats = new ArrayList<UsageStats>(
				usm.queryAndAggregateUsageStats(now - PERIOD, now).values());
		final UsageStatsReader reader = StatsHelper.getUsageStatsReader();
		Collections.sort(stats, new Comparator<UsageStats>() {
			@Override
			public int compare(UsageStats s1, UsageStats s2) {
				return reader.getLaunchCount(s2) - reader.getLaunchCount(s1);
			}
		});
		PackageManager pm = context.getPackageManager();
		int count = 0;
		for (UsageStats usage : stats) {
			if (count >= maxCount) {
				break;
			}
			if (reader.getLaunchCount(usage) <= 0) {
				continue;
			}
			Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setPackage(usage.getPackageName());
			List<ResolveInfo> activities = pm.queryIntentActivities(intent, 0);
			if (activities == null || activities.isEmpty()) {
				continue;
			}
			ResolveInfo app = activities.get(0);
			String packageName = app.activityInfo.packageName;
			String className = app.activityInfo.name;
			ContentValues values = new ContentValues();
			values.put("type", "1");
			values.put("suggest_text_1", app.loadLabel(pm).toString());
			values.put("suggest_icon_1", "android.resource://" + packageName + "/" + app.getIconResource());
			values.put("package_name", packageName);
			values.put("class_name", className);
			values.put("suggest_intent_action", Intent.ACTION_MAIN);
			values.put("suggest_intent_data", "content://com.samsung.android.app.galaxyfinder.applications/applications/"
					+ packageName + "/" + className);
			values.put("date_added", formatDate(usage.getLastTimeUsed()));
			context.getContentResolver().insert(RecommendedContract.CONTENT_URI, values);
			count++;
		}
		Log.secD(TAG, "refresh() " + count + " apps");
	}
}
