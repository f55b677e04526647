/*
 * Holds the provider text and icon views of one web-link row for reuse.
 */
package com.samsung.android.app.galaxyfinder.ui.category.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public class WebLinkViewHolder {
    public TextView cpText = null;
    public ImageView icon = null;
}
