/*
 * Builds and keeps the views for one filter group. It inflates the group layout, tags the root
 * with this holder, and sets the title and its spoken description. It exposes the item list so
 * FilterLayout can set the adapter and click listener.
 */
package com.samsung.android.app.galaxyfinder.ui.filter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.samsung.android.app.galaxyfinder.R;
import com.samsung.android.app.galaxyfinder.ui.filter.core.type.FilterGroupType;

class FilterGroupHolder {

    final FilterLayout filterLayout;

    private FilterGroupType filterItem;
    View rootView;
    TextView titleView;
    FilterItemListLayout itemListLayout;

    public FilterGroupHolder(FilterLayout layout, FilterGroupType item, String title) {
        filterLayout = layout;

        filterItem = null;
        rootView = null;
        titleView = null;
        itemListLayout = null;

        filterItem = item;

        LayoutInflater inflater = (LayoutInflater) layout.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.filter_group_layout, null, false);

        // The tag lets code that holds only the root view get back to this holder.
        rootView.setTag(this);

        titleView = (TextView) rootView.findViewById(R.id.filter_group_title);
        titleView.setText(title);
        // The spoken text is the title followed by a header suffix taken from resources.
        titleView.setContentDescription(title + ", " + layout.getContext().getResources().getString(R.string.header_tts));

        itemListLayout = (FilterItemListLayout) rootView.findViewById(R.id.filter_item_list_layout);
    }
}
