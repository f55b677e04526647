/*
 * Caches the views of one contact row so a recycled row skips findViewById. It also keeps the URI
 * string of the contact intent's data.
 */
package com.samsung.android.app.galaxyfinder.ui.category.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

class ContactViewHolder extends ListItemHolder{
    public String subtitle = null;
    public TextView titleView = null;
    public ImageView iconView = null;
    public ViewGroup groupView = null;
    private boolean checked = false;

    public ContactViewHolder(View view, int position) {
        super(view, position);
    }
}
