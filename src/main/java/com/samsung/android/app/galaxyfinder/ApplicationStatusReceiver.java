/*
 * Reacts to package added, replaced and removed broadcasts. It refreshes the category preferences
 * and asks TagReadyService to reload. When the changed package is com.sec.pcw, it first updates
 * the shared location-service flag in GalaxyFinderApplication, then starts or stops
 * LocationTagReadyService to match.
 */
package com.samsung.android.app.galaxyfinder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.secutil.Log;

import com.samsung.android.app.galaxyfinder.tag.LocationTagReadyService;
import com.samsung.android.app.galaxyfinder.tag.TagReadyService;
import com.samsung.android.app.galaxyfinder.util.CategoryPreferences;

public class ApplicationStatusReceiver extends BroadcastReceiver {

	private final String TAG = ApplicationStatusReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

        Log.secI(TAG, "[onReceive] Action : " + action + " recevied");
		if (Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())
				|| Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())
				|| Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
			Log.secD(TAG, "Package changed");

			// The data URI of these package broadcasts holds the package name as its
			// scheme-specific part, so package:com.sec.pcw gives com.sec.pcw.
			String packageName = intent.getData().getSchemeSpecificPart();

			// for extension platform (Samsung Link)
			checkSLinkPackagee(context, action, packageName);

			new CategoryPreferences().init();

			Intent serviceIntent = new Intent(context, TagReadyService.class);
			serviceIntent
					.setAction("com.samsung.android.app.galaxyfinder.tag.reload_service");
			context.startService(serviceIntent);
		}
	}

	private void checkSLinkPackagee(Context context, String action,
			String packageName) {
		if ("com.sec.pcw".equalsIgnoreCase(packageName)) {
			Log.i(TAG, "[Slink platform] package changed");

			GalaxyFinderApplication instance = GalaxyFinderApplication.getInstance();

			// The flag must be updated before useSLinkLocationService is read below. On removal it
			// is cleared; otherwise it is set only when the installed version code is 29007 or
			// more.
			instance.initStateSLinkLocationService(action);

			if (!Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
				if (instance.useSLinkLocationService()) {
					Intent serviceIntent = new Intent(context, LocationTagReadyService.class);
					serviceIntent
						.setAction("com.samsung.android.app.galaxyfinder.tag.start_slink_locationservice");
					context.startService(serviceIntent);
				}
			} else {
				Intent serviceIntent = new Intent(context, LocationTagReadyService.class);
				serviceIntent
					.setAction("com.samsung.android.app.galaxyfinder.tag.stop_slink_locationservice");
				context.startService(serviceIntent);

			}
		}
	}
}
