/*
 * Holds the four child views of one row, looked up once when the row is inflated, so a reused row
 * is bound without searching its view tree again.
 */
package com.samsung.android.app.galaxyfinder.ui.category.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.app.galaxyfinder.ui.widget.RoundClipImageView;

public class PinallViewHolder extends ListItemHolder{
    public TextView title = null;
    public RoundClipImageView image = null;
    public TextView pinallText = null;
    public ImageView videoImage = null;

    public PinallViewHolder(View rootView, int position) {
        super(rootView, position);
    }
}
