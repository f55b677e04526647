/*
 * Caches an application row's title and icon views, so each inflated row looks them up only once.
 */
package com.samsung.android.app.galaxyfinder.ui.category.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ApplicationViewHolder extends ListItemHolder {
    public TextView titleView = null;
    public ImageView iconView = null;

    public ApplicationViewHolder(View v, int position) {
        super(v, position);
    }
}
