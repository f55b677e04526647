/*
 * Holds the views of one email row. EmailAdapter looks them up once when it inflates a row and
 * stores the holder as the view tag for reuse.
 */
package com.samsung.android.app.galaxyfinder.ui.category.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class EmailHolder extends ListItemHolder
{
    public TextView subject;
    public TextView sender;
    public TextView body;
    public ImageView attach;
    public TextView date;
    public RelativeLayout mainGroup;
    public ViewGroup sortTitleLayout;
    public ViewGroup extraInfoGroup;

    public EmailHolder(View root, int pos) {
        super(root, pos);
    }
}
