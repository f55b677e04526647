/*
 * Callback that receives a selected index as a plain int.
 */
package com.samsung.android.app.galaxyfinder.ui.pager;

public interface IndexSelectionListener {
    void onIndexSelected(int i);
}
