/*
 * Callback reporting a scroll as three int values.
 */
package com.samsung.android.app.galaxyfinder.ui.pager;

public interface ScrollChangeListener {
    void onScrolled(int i, int i2, int i3);
}
