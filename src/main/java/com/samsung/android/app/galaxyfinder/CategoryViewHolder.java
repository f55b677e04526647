/*
 * Caches the four child views of one category row, looked up once by resource id, so a caller can
 * keep the holder and skip searching the row again.
 */
package com.samsung.android.app.galaxyfinder;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

class CategoryViewHolder {

    TextView title;
    ImageView icon;
    View divider;
    CompoundButton checkBox;

    /**
     * The casts assume the row layout holds a text view, an image view and a compound button under
     * these ids; any id not found leaves that field null.
     */
    CategoryViewHolder(View categoryView ) {
        this.title = (TextView) categoryView.findViewById(R.id.category_name);
        this.icon = (ImageView) categoryView.findViewById(R.id.category_icon);
        this.divider = categoryView.findViewById(R.id.settings_list_divider);
        this.checkBox = (CompoundButton) categoryView.findViewById(R.id.category_switch);
    }
}
