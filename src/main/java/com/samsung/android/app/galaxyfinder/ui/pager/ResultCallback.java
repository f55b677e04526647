/*
 * Receives an untyped result; CategorySelectionTask passes its selection map, or null, through it.
 */
package com.samsung.android.app.galaxyfinder.ui.pager;

public interface ResultCallback {
    void onResult(Object obj);
}
