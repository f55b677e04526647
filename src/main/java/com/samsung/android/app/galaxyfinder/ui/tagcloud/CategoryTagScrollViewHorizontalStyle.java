/*
 * Builds a single horizontal row of tag buttons beneath a category icon, one TagButton per entry
 * of the inherited mTagKeyList. init inflates the style-1 layout into this view, sets up the icon
 * and then calls refreshTagList. refreshTagList can be called again at any time to clear the row
 * and rebuild it from the current list. Each button sends its clicks to this view and carries its
 * list position as its view tag.
 */
package com.samsung.android.app.galaxyfinder.ui.tagcloud;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.samsung.android.app.galaxyfinder.R;
import com.samsung.android.app.galaxyfinder.ui.tag.TagData;

public class CategoryTagScrollViewHorizontalStyle extends CategoryTagScrollView {
    private LinearLayout mTagLine;
    private ImageView mTagListIcon;

    public CategoryTagScrollViewHorizontalStyle(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public CategoryTagScrollViewHorizontalStyle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CategoryTagScrollViewHorizontalStyle(Context context) {
        super(context);
        init();
    }

    /**
     * Runs only after the superclass constructor, because mContext and mTagKeyList are inherited
     * fields that the superclass must have set before the layout is inflated and filled.
     */
    private void init() {
        ViewGroup rootView = (ViewGroup)LayoutInflater.from(mContext)
                            .inflate(R.layout.tag_scroll_view_style_1_layout, this);
        mTagLine = (LinearLayout)rootView.findViewById(R.id.tag_line);

        mTagListIcon = (ImageView)rootView.findViewById(R.id.gf_tag_group_icon_view);
        mTagListIcon.setImageResource(R.drawable.album_category_all_icon_gallery);
        mTagListIcon.setContentDescription(
                mContext.getResources().getString(R.string.tag_title_tag2));
        android.widget.HoverPopupWindow.setHoverPopupType(mTagListIcon, 1);
        refreshTagList();
    }

    public void refreshTagList() {
        // Clears the row first, so an empty or null list leaves no buttons behind;
        // removeAllViewsInLayout removes the children without requesting a new layout.
        mTagLine.removeAllViewsInLayout();
        if (mTagKeyList == null || mTagKeyList.isEmpty()) {
            return;
        }

        int tagListSize = mTagKeyList.size();
        for (int i = 0; i < tagListSize; i++) {
            TagData tagData = mTagKeyList.get(i);
            TagButton tagButton = new TagButton(mContext, tagData);
            // The tag is the position in mTagKeyList, so index 0 is the first tag; the vertical
            // style does not set this tag on its buttons.
            tagButton.setTag(Integer.valueOf(i));
            tagButton.setOnClickListener(this);
            tagButton.setEnabled(tagData.isEnabled());
            tagButton.setSelected(tagData.isSelected());

            mTagLine.addView(tagButton);
        }
    }
}
