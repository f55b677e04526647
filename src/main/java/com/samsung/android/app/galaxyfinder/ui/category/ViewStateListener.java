/*
 * Callbacks that category cards report to; in these files, the selection listeners call
 * onItemSelected, onSelectionToggled and onViewClicked.
 */
package com.samsung.android.app.galaxyfinder.ui.category;

import android.view.View;

public interface ViewStateListener {
    void onViewChecked(View view, boolean isChecked);

    void onViewClicked(View view);

    void onViewIndexed(View view, int index);

    void onSelectionToggled(boolean startSelection);

    void onItemSelected(int count, String categoryId);
}
