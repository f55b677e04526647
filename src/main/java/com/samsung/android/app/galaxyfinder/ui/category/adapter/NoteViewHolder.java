/*
 * Holds a note row's views. NoteListAdapter assigns them at inflation, and title or numBook may
 * stay null depending on item type.
 */
package com.samsung.android.app.galaxyfinder.ui.category.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class NoteViewHolder extends ListItemHolder {

    public ImageView icon;
    public TextView title;
    public TextView numBook;
    public ImageView personalIcon;

    public NoteViewHolder(View rowView, int pos) {
        super(rowView, pos);
        icon = null;
        title = null;
        numBook = null;
        personalIcon = null;
    }

}
