/*
 * Holds the views of one My Files result row. MyFilesListAdapter fills the fields after inflation
 * and stores the holder as the row tag.
 */
package com.samsung.android.app.galaxyfinder.ui.category.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

class MyFilesViewHolder extends ListItemHolder {

    public TextView title;
    public ImageView icon;
    public ImageView iconOverlay;
    public TextView actionView;
    public ViewGroup iconLayout;
    public ViewGroup mainGroup;

    public MyFilesViewHolder(View rowView, int pos) {
        super(rowView, pos);
        // Every reference starts null. The adapter assigns those it finds in the inflated layout.
        title = null;
        icon = null;
        iconOverlay = null;
        actionView = null;
        iconLayout = null;
        mainGroup = null;
    }
}
