package com.samsung.android.app.galaxyfinder.applicationprovider;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Labels, aliases and the consonant column all depend on the locale, so a locale change turns
 * consonant search on or off and rebuilds the whole index.
 */
class LocaleChangeReceiver extends BroadcastReceiver {

    final AppProvider provider;

    LocaleChangeReceiver(AppProvider provider) {
        this.provider = provider;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AppProvider.consonantSearchEnabled = this.provider.isKoreanLocale();
        this.provider.scheduleFullUpdate();
    }
}
