/*
 * Caches a memo row's icon and overlay views, found once per inflation.
 */
package com.samsung.android.app.galaxyfinder.ui.category.adapter;

import android.view.View;
import android.widget.ImageView;

public class QuickMemoViewHolder {
    public ImageView icon = null;
    public View iconOverlay = null;
}
