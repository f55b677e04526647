/*
 * Holds the views of one album row so a recycled row need not look them up again.
 */
package com.samsung.android.app.galaxyfinder.ui.category.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public class AlbumViewHolder {
    public TextView titleView = null;
    public ImageView iconView = null;
}
