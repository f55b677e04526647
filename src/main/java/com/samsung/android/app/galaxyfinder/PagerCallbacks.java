/*
 * Receives lifecycle events from the pager and forwards them to the activity. Restoring state
 * hides a visible action bar, tells the search controller that the pager hid it, then hands the
 * bundle to the lifecycle delegate. Start is forwarded to the delegate. Stop launches a voice
 * search, choosing the path by the feature config and by which voice apps are available.
 */
package com.samsung.android.app.galaxyfinder;

import android.os.Bundle;

import com.samsung.android.app.galaxyfinder.ui.pager.LifecycleCallbacks;
import com.samsung.android.app.galaxyfinder.util.FinderUtils;
import com.samsung.android.app.galaxyfinder.util.PermissionHelper;
import com.samsung.android.app.galaxyfinder.voicesearch.NuanceVoicePolicyInfoDialogFragment;
import com.samsung.android.app.galaxyfinder.voicesearch.NuanceVoiceSettings;

class PagerCallbacks implements LifecycleCallbacks {
    final GalaxyFinderActivity activity;

    PagerCallbacks(GalaxyFinderActivity GalaxyFinderActivity1) {
        this.activity = GalaxyFinderActivity1;
    }

    @Override
	public void onRestoreState(Bundle bundle) {
        if (activity.getActionBar() != null && activity.getActionBar().isShowing()) {
            activity.getActionBar().hide();
            activity.searchController.onActionBarHiddenByPager();
        }
        // The delegate calls are skipped while no lifecycle delegate is set.
        if (activity.lifecycleDelegate != null) {
            activity.lifecycleDelegate.restoreState(bundle);
        }
    }

    @Override
	public void onStart() {
        if (activity.lifecycleDelegate != null) {
            activity.lifecycleDelegate.start();
        }
    }

    @Override
	public void onStop() {
        // When Google is disabled in the feature config, S Voice is used if installed. Otherwise
        // the permission request must succeed before the Nuance path runs.
        if (FeatureConfig.isGoogleDisabled()) {
            if (!FinderUtils.isSVoiceInstalled(activity.getApplicationContext())) {
                // If the permission request returns false, nothing more happens here.
                if (PermissionHelper.requestPermissions(activity.getApplicationContext(), activity, activity.pregrantListener, 1)) {
                    // A show_policy_info value of 0 shows the policy dialog first, 1 starts Nuance
                    // voice search directly, and any other value does nothing.
                    if (NuanceVoiceSettings.getIntSetting(activity, "show_policy_info") == 0) {
                        if (activity.getFragmentManager() != null)
                            (new NuanceVoicePolicyInfoDialogFragment()).show(activity.getFragmentManager(), "NUANCE_DIALOG");
                    } else if (NuanceVoiceSettings.getIntSetting(activity, "show_policy_info") == 1)
                        activity.startNuanceVoiceSearch();
                }
            } else {
                activity.startSVoice();
            }
        } else if (activity.getPackageManager().getApplicationEnabledSetting("com.google.android.googlequicksearchbox") == 3) {
            // The Google search app is disabled by the user
            GalaxyFinderActivity.access$600(activity, "com.google.android.googlequicksearchbox");
        } else {
            // Google voice search starts in every other enabled state of the Google search app.
            activity.startGoogleVoiceSearch();
        }
    }
}
