/*
 * Holds the description, date and thumbnail views of one row. LifetimesAdapter fills them right
 * after building the holder from the row root and position.
 */
package com.samsung.android.app.galaxyfinder.ui.category.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class LifetimesHolder extends ListItemHolder
{
    public TextView description = null;
    public TextView date = null;
    public ImageView thumbnail = null;

    public LifetimesHolder(View root, int pos)
    {
        super(root, pos);
    }
}
