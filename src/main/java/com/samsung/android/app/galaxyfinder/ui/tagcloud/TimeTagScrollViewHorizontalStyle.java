/*
 * Draws the time tags as one row of TagButtons inside the inflated tag_data_top_view layout, with
 * a list icon beside the row. refreshTagList empties the row and adds one button per entry of
 * mTagKeyList, copying each entry's enabled and selected state and routing its clicks to the base
 * class onClick.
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

public class TimeTagScrollViewHorizontalStyle extends TimeTagScrollView {
    
    private LinearLayout mTagLine;
    private ImageView mTagListIcon;
    
    public TimeTagScrollViewHorizontalStyle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    
    public TimeTagScrollViewHorizontalStyle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    public TimeTagScrollViewHorizontalStyle(Context context) {
        super(context);
        init();
    }
    
    private void init() {   
        // The layout is inflated into this view. mTagLine must be found before refreshTagList
        // runs, which is why the first refresh comes last; the base constructor has already filled
        // mTagKeyList.
        ViewGroup rootView = (ViewGroup) LayoutInflater.from(mContext)
                .inflate(R.layout.tag_data_top_view, this);
        
        mTagLine = (LinearLayout) rootView.findViewById(R.id.tagLine);
        
        mTagListIcon = (ImageView) rootView.findViewById(R.id.tag_list_icon);
        mTagListIcon.setImageResource(R.drawable.tw_finder_ic_list);  
        mTagListIcon.setContentDescription(mContext.getResources().getString(R.string.cd_tagcloud_view_mode_list));
        android.widget.HoverPopupWindow.setHoverPopupType(mTagListIcon, 1);
        refreshTagList();
    }

    @Override
    public void refreshTagList() {
         // removeAllViewsInLayout skips the layout request, and the addView calls that follow
         // request one. A null or empty list leaves the row empty.
         mTagLine.removeAllViewsInLayout();
         if (mTagKeyList != null && !mTagKeyList.isEmpty()) {
             int tagListSize = mTagKeyList.size();
             for (int i = 0; i < tagListSize; i++) {
                 TagData tagData = mTagKeyList.get(i);
                 TagButton btn = new TagButton(mContext, tagData);
                 btn.setOnClickListener(this);
                 btn.setEnabled(tagData.isEnabled());
                 btn.setSelected(tagData.isSelected());
                 mTagLine.addView(btn);
             } 
         }
    }
}
