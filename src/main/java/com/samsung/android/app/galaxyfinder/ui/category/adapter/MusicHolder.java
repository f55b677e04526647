/*
 * Holds the views of one music row. MusicAdapter fills all of them when it inflates a row except
 * badgeIcon, which it leaves null.
 */
package com.samsung.android.app.galaxyfinder.ui.category.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class MusicHolder extends ListItemHolder
{
    public TextView title = null;
    public TextView desc = null;
    public ImageView icon = null;
    public ImageView badgeIcon = null;
    public ViewGroup mainGroup = null;
    public ViewGroup sortTitleLayout = null;

    public MusicHolder(View root, int pos)
    {
        super(root, pos);
    }
}
