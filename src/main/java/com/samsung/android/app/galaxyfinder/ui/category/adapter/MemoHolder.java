/*
 * Holds the views of one memo row. MemoAdapter fills every field when it inflates a row, including
 * the root view itself, the text group and the page divider.
 */
package com.samsung.android.app.galaxyfinder.ui.category.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class MemoHolder extends ListItemHolder
{
    public View rootView = null;
    public TextView title = null;
    public TextView desc = null;
    public ImageView previewImage = null;
    public ViewGroup mainGroup = null;
    public ViewGroup textGroup = null;
    public View dividerView = null;

    public MemoHolder(View root, int pos) {
        super(root, pos);
    }
}
