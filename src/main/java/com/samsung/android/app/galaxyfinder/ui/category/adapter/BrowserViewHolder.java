/*
 * Holds a browser row's title, URL and icon views, plus the main group that takes the click
 * listener and the minimum height.
 */
package com.samsung.android.app.galaxyfinder.ui.category.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class BrowserViewHolder extends ListItemHolder {
    public TextView titleView = null;
    public TextView urlView = null;
    public ImageView iconView = null;
    public ViewGroup mainGroup = null;

    public BrowserViewHolder(View view, int position) {
        super(view, position);
    }
}
