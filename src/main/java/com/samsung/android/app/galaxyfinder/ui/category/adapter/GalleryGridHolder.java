/*
 * Holds the preview, type icon and info text views of one grid cell.
 */
package com.samsung.android.app.galaxyfinder.ui.category.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class GalleryGridHolder
{
    public ImageView previewImage = null;
    public ImageView typeIcon = null;
    public TextView infoText = null;
}
