/*
 * Runs on the provider's HandlerThread looper and turns scheduled messages into
 * AppProvider.updateDatabase calls. UPDATE_ALL rebuilds everything, and UPDATE_ONE rebuilds the
 * package named in msg.obj. One looper handles messages in order, so rebuilds queued here never
 * overlap.
 */
package com.samsung.android.app.galaxyfinder.applicationprovider;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.secutil.Log;

class SuggestHandler extends Handler {

    static final int UPDATE_ALL = 0;
    static final int UPDATE_ONE = 1;

    final AppProvider provider;

    public SuggestHandler(AppProvider provider, Looper looper) {
        super(looper);
        this.provider = provider;
    }

    @Override
    public void handleMessage(Message msg) {
        // Unknown message codes are only logged.
        switch (msg.what) {
            case UPDATE_ALL:
                this.provider.updateDatabase(null);
                break;
            case UPDATE_ONE:
                this.provider.updateDatabase((String) msg.obj);
                break;
            default:
                Log.e(AppProvider.TAG, "Unknown message: " + msg.what);
        }
    }
}
