package com.samsung.android.app.galaxyfinder;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds a row's child views, looked up once from the inflated item layout. Any id missing from the
 * layout leaves its field null.
 */
class CategoryViewHolder {

    TextView nameView;
    ImageView iconView;
    View dividerView;
    CompoundButton switchView;

    CategoryViewHolder(View categoryView ) {
        this.nameView = (TextView) categoryView.findViewById(R.id.category_name);
        this.iconView = (ImageView) categoryView.findViewById(R.id.category_icon);
        this.dividerView = categoryView.findViewById(R.id.settings_list_divider);
        this.switchView = (CompoundButton) categoryView.findViewById(R.id.category_switch);
    }
}
