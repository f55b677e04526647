/*
 * Caches the text group, title and description views of a default row so a recycled row skips
 * findViewById.
 */
package com.samsung.android.app.galaxyfinder.ui.category.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class DefaultViewHolder extends ListItemHolder{
    public ViewGroup textGroup = null;
    public TextView titleView = null;
    public TextView descView = null;

    public DefaultViewHolder(View view, int position) {
        super(view, position);
    }
}
