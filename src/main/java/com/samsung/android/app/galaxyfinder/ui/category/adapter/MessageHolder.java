/*
 * Holds the sender, body, icon, main group and sort header views of one message row, looked up
 * once by MessageAdapter when a row is inflated.
 */
package com.samsung.android.app.galaxyfinder.ui.category.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

class MessageHolder extends ListItemHolder
{
    public TextView sender;
    public TextView body;
    public ImageView icon;
    public ViewGroup mainGroup;
    public ViewGroup sortTitleLayout;

    public MessageHolder(View root, int pos)
    {
        super(root, pos);
    }
}
