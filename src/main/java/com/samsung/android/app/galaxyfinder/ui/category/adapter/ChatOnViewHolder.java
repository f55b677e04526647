/*
 * Caches a chat row's photo, name, message and date views. It also holds the info layout shown for
 * non-empty messages and the layout that receives the section header.
 */
package com.samsung.android.app.galaxyfinder.ui.category.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ChatOnViewHolder  extends ListItemHolder{
    public ImageView photoView = null;
    public TextView nameView = null;
    public TextView messageView = null;
    public TextView dateView = null;
    public RelativeLayout infoLayout = null;
    public ViewGroup sortTitleLayout = null;

    public ChatOnViewHolder(View view, int position) {
        super(view, position);
    }
}
