/*
 * Pairs a row view with its list position, failing with a NullPointerException when no view is
 * given.
 */
package com.samsung.android.app.galaxyfinder.ui.category.adapter;

import android.view.View;

public class ListItemHolder {
    private static final String TAG = ListItemHolder.class.getSimpleName();
    public View itemView = null;
    public int position = -1;

    public ListItemHolder(View view, int i) {
        if (view == null) {
            throw new NullPointerException("convertView is null");
        }
        this.itemView = view;
        this.position = i;
    }
}
