/*
 * Callbacks an adapter uses to report item actions, loading changes and selection changes.
 */
package com.samsung.android.app.galaxyfinder.ui.category.adapter;

import android.view.View;

public interface ItemActionListener {
    void onItemAction(View view);

    void onLoadingChanged(boolean loading);

    void onSelectionChanged(boolean selected);
}
