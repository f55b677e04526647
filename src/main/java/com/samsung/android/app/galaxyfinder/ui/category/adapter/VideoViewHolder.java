/*
 * Holds the title, duration and thumbnail views of one video row for reuse.
 */
package com.samsung.android.app.galaxyfinder.ui.category.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class VideoViewHolder {
    public TextView titleView = null;
    public TextView durationView = null;
    public ImageView thumbView = null;
}
