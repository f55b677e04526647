/*
 * Holds the views of one log result row. PhoneLogListAdapter fills every field after inflation and
 * keeps the holder as the row tag.
 */
package com.samsung.android.app.galaxyfinder.ui.category.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

class PhoneLogViewHolder extends ListItemHolder {

    public TextView date;
    public TextView time;
    public ImageView icon;
    public ImageView callTypeIcon;
    public TextView title;
    public ViewGroup mainGroup;

    public PhoneLogViewHolder(View rowView, int pos) {
        super(rowView, pos);
        date = null;
        time = null;
        icon = null;
        callTypeIcon = null;
        title = null;
        mainGroup = null;
    }
}
