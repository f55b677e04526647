package com.samsung.android.app.galaxyfinder.applicationprovider;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Re-indexes the package that was added, changed, replaced or removed. Without a package in the
 * data, the whole index is rebuilt.
 */
class PackageChangeReceiver extends BroadcastReceiver {

    final AppProvider provider;

    PackageChangeReceiver(AppProvider provider) {
        this.provider = provider;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Uri data = intent.getData();
        if (data == null) {
            this.provider.scheduleFullUpdate();
        } else {
            this.provider.scheduleUpdate(data.getSchemeSpecificPart());
        }
    }
}
