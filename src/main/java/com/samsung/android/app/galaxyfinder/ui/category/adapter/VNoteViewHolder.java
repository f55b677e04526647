/*
 * Holds the views of one voice-note row so a recycled row need not look them up again.
 */
package com.samsung.android.app.galaxyfinder.ui.category.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public class VNoteViewHolder {
    public TextView nameView = null;
    public TextView dateView = null;
    public TextView timeView = null;
    public ImageView thumbView = null;
}
