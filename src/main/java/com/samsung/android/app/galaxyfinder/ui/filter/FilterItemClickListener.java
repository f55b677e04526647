/*
 * Callback that receives the tapped view together with the filter item it shows.
 */
package com.samsung.android.app.galaxyfinder.ui.filter;

import android.view.View;

import com.samsung.android.app.galaxyfinder.ui.filter.core.FilterItem;

public interface FilterItemClickListener {
    void onFilterItemClick(View view, FilterItem item);
}
