/*
 * Posted by LayoutHeightChangeListener. When it runs, it logs and calls scheduleSearchDelay(50) on
 * the owning SearchListLayout, reached through that listener.
 */
package com.samsung.android.app.galaxyfinder.ui.pager;

import android.util.secutil.Log;

class DelayedLayoutRunnable implements Runnable {
    final LayoutHeightChangeListener listener;

    DelayedLayoutRunnable(LayoutHeightChangeListener owner) {
        listener = owner;
    }

    public void run() {
        Log.secD(listener.layout.logTag, "onLayoutChange:: sendMsg");
        listener.layout.scheduleSearchDelay(50);
    }
}
