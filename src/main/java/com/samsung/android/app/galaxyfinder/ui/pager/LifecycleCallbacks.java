/*
 * Callbacks for restoring state from a Bundle and for start and stop events.
 */
package com.samsung.android.app.galaxyfinder.ui.pager;

import android.os.Bundle;

public interface LifecycleCallbacks {
    void onRestoreState(Bundle bundle);

    void onStart();

    void onStop();
}
