/*
 * Holds the four views of a newer-style note row. NoteV5ListAdapter fills them after inflation and
 * keeps the holder in the row's tag.
 */
package com.samsung.android.app.galaxyfinder.ui.category.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class NoteV5ViewHolder extends ListItemHolder {

    public ImageView icon;
    public ImageView outline;
    public TextView title;
    public ImageView iconLock;

    public NoteV5ViewHolder(View rowView, int pos) {
        super(rowView, pos);
        icon = null;
        outline = null;
        title = null;
        iconLock = null;
    }

}
