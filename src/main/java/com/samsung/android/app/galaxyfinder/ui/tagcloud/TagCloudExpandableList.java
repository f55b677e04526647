/*
 * Sets up an ExpandableListView for the tag cloud: top padding taken from a dimension, no built-in
 * group indicator and a custom child divider, all applied in init from every constructor.
 */
package com.samsung.android.app.galaxyfinder.ui.tagcloud;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

import com.samsung.android.app.galaxyfinder.R;

public class TagCloudExpandableList extends ExpandableListView {

    public TagCloudExpandableList(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public TagCloudExpandableList(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TagCloudExpandableList(Context context) {
        super(context);
        init();
    }

    private void init() {
        int topPadding = mContext.getResources().getDimensionPixelSize(R.dimen.tag_padding_top);
        setPadding(0, topPadding, 0, 0);
        // Passing null removes the default expand arrow; the adapter's group view draws its own
        // fold and unfold icon.
        setGroupIndicator(null);
        Drawable childDivider = mContext.getResources()
                .getDrawable(R.drawable.gf_list_divider_dr_whiteandgray);
        setChildDivider(childDivider);
    }

}
