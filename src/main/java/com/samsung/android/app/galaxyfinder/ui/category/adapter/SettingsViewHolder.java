/*
 * Holds one settings row's views, found once at inflation: the name, the tinted icon, the path
 * text, the clickable main group and the divider whose start margin bindItem sets.
 */
package com.samsung.android.app.galaxyfinder.ui.category.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class SettingsViewHolder extends ListItemHolder {

    public TextView menuName = null;
    public ImageView icon = null;
    public TextView menuPath = null;

    public ViewGroup mainGroup = null;
    public View divider= null;
    
    public ViewGroup textGroup = null;

    public SettingsViewHolder(View rootView, int position) {
        super(rootView, position);
    }
}
