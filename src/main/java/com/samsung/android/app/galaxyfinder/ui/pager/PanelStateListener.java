/*
 * Callbacks for a panel becoming hidden or shown.
 */
package com.samsung.android.app.galaxyfinder.ui.pager;

public interface PanelStateListener {
    void onPanelHidden();

    void onPanelShown();
}
