/*
 * Runs application work on the given Looper's thread, chosen by message code. Code 2 refreshes
 * from an Intent or refreshes everything. Code 3 runs a deferred update. Code 1 reloads the
 * feature config, the searchable prefs, the category-to-package map and the app key helper.
 */
package com.samsung.android.app.galaxyfinder;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.samsung.android.app.galaxyfinder.util.SearchablePrefs;

final class ActivityMessageHandler extends Handler {
    final GalaxyFinderApplication application;

    public ActivityMessageHandler(GalaxyFinderApplication galaxyfinderapplication, Looper looper) {
        super(looper);
        this.application = galaxyfinderapplication;
    }

    @Override
    public void handleMessage(Message message) {
        // Codes other than 1, 2 and 3 match no case and are ignored.
        switch (message.what) {
            case 2:
                // A code-2 message whose payload is null or not an Intent falls back to a full
                // refresh.
                if (message.obj instanceof Intent) {
                    GalaxyFinderApplication.access$300(application, (Intent) message.obj);
                    return;
                } else {
                    application.refreshAll();
                    return;
                }

            case 3:
                application.handleDeferredUpdate();
                return;

            case 1:
                FeatureConfig.init2();
                SearchablePrefs.getInstance().refresh();
                SearchableManager.getInstance().updateCategoryPackageMap();
                SearchableManager.getInstance().getAppKeyHelper();
                return;
        }
    }
}
