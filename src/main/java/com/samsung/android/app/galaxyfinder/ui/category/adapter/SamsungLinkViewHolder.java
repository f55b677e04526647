/*
 * Plain holder caching a link row's title, icon, clickable main group and the layout that takes
 * the sort header.
 */
package com.samsung.android.app.galaxyfinder.ui.category.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class SamsungLinkViewHolder {
    public TextView title = null;
    public ImageView icon = null;
    public ViewGroup mainGroup = null;

    public ViewGroup sortTitleLayout = null;
}
