/*
 * Flows tag buttons into as many horizontal rows as the view's width needs, like words wrapping in
 * a paragraph. refreshTagList takes getAllTagDatas(), packs buttons into rows with
 * makeMultilineLinearView and stacks those rows in mTagContainer. MAX_WIDTH_FOR_A_LINE holds the
 * row width limit. onLayout keeps it equal to the real width and rebuilds whenever the width
 * changes, so the build done in init uses the starting value of 1400.
 */
package com.samsung.android.app.galaxyfinder.ui.tagcloud;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.samsung.android.app.galaxyfinder.R;
import com.samsung.android.app.galaxyfinder.ui.tag.TagData;

import java.util.ArrayList;
import java.util.List;

public class CategoryTagScrollViewVerticalStyle extends CategoryTagScrollView {
    /**
     * Row width limit in pixels; despite its constant-style name it is rewritten by onLayout with
     * the view's current width.
     */
    int MAX_WIDTH_FOR_A_LINE = 1400;
    private LinearLayout mTagContainer;

    public CategoryTagScrollViewVerticalStyle(Context context) {
        super(context);
        init();
    }

    public CategoryTagScrollViewVerticalStyle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CategoryTagScrollViewVerticalStyle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        ViewGroup rootView = (ViewGroup)LayoutInflater.from(mContext)
                .inflate(R.layout.tag_scroll_view_style_2_layout, this);
        mTagContainer = (LinearLayout)rootView.findViewById(R.id.tag_line);

        ImageView tagListIcon = 
                (ImageView)rootView.findViewById(R.id.gf_tag_group_icon_view);
        tagListIcon.setImageResource(R.drawable.album_category_all_icon_gallery);
        tagListIcon.setContentDescription(
                mContext.getResources().getString(R.string.tag_title_tag2));
        android.widget.HoverPopupWindow.setHoverPopupType(tagListIcon, 1);

        refreshTagList();
    }

    // Rebuilds the tag lines whenever the available width changes.
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // On a width change this pass skips super.onLayout and rebuilds instead; adding the new
        // rows requests another layout, and that pass, with an equal width, goes to the else
        // branch. Example: width becomes 1080, so the field is set to 1080, the rows are rebuilt
        // and the next pass lays them out normally.
        if (MAX_WIDTH_FOR_A_LINE != r - l) {
            MAX_WIDTH_FOR_A_LINE = r - l;
            refreshTagList();
        } else {
            super.onLayout(changed, l, t, r, b);
        }
    }

    @Override
    protected void refreshTagList() {
        mTagContainer.removeAllViewsInLayout(); 

        List<TagData> refinedList = getAllTagDatas();
        // A null or empty list leaves the container empty, because it was already cleared above.
        if(null == refinedList) return;
        if(refinedList.size() == 0) return;

        ArrayList<LinearLayout> historyParagraph = makeMultilineLinearView(refinedList);
        final int pNumberOfLine = historyParagraph.size();
        LinearLayout targetLlayout;
        for (int i = 0; i < pNumberOfLine; i++) {
            targetLlayout = historyParagraph.get(i);
            mTagContainer.addView(targetLlayout);
        }
    }

    /**
     * Greedy packing: each button goes on the current last row while the summed expected widths
     * stay strictly below MAX_WIDTH_FOR_A_LINE; otherwise it starts a new row. Example with limit
     * 1000 and buttons 400, 500, 300: 400 opens row 1, 400+500=900 joins it, 900+300=1200 starts
     * row 2. A button wider than the limit still gets a row to itself.
     */
    private ArrayList<LinearLayout> makeMultilineLinearView( List<TagData> tagKeyList) {
        ArrayList<LinearLayout> ListLines = new ArrayList<LinearLayout>();
        final Context context = mContext;
        int lastLineindex = 0;
        for(TagData tagData : tagKeyList) {
            TagButton tagButton = new TagButton(context, tagData);
            tagButton.setOnClickListener(this);
            tagButton.setSelected(tagData.isSelected());
            tagButton.setEnabled(tagData.isEnabled());

            // The first button always opens the first row, with no width check.
            if(ListLines.size() < 1) {
                LinearLayout lastLine = makeOneLineLinearLayout(context);
                ListLines.add(lastLine);
                lastLine.addView(tagButton);
                continue;
            }

            LinearLayout lastLine = ListLines.get(lastLineindex);
            // New buttons are not laid out yet, so this falls back to measuring their text plus
            // padding.
            final int pExpectedWidth = tagButton.getExpectedWidth();
            final int pBottomLayoutChildCount = lastLine.getChildCount();

            // The row's width is summed again for every button; any child that is not a TagButton
            // counts as 0.
            int totalWidth = 0;
            for (int i = 0; i < pBottomLayoutChildCount; i++) {
                View v = lastLine.getChildAt(i);
                int childWidth = 0;
                if (v instanceof TagButton) {
                    childWidth = ((TagButton)v).getExpectedWidth();
                }
                totalWidth += childWidth;
            }
            totalWidth += pExpectedWidth;
            // The comparison is strict, so a button that would fill the row exactly moves to a new
            // row.
            if(totalWidth < MAX_WIDTH_FOR_A_LINE) {
                lastLine.addView(tagButton);
                continue;
            }
           
            ListLines.add(makeOneLineLinearLayout(context));
            lastLineindex++;
            LinearLayout lastLine2 = ListLines.get(lastLineindex);
            lastLine2.addView(tagButton);
        }

        return ListLines;
     }

    /**
     * Each row fills the parent's width, wraps its height and places buttons left to right.
     */
    private LinearLayout makeOneLineLinearLayout(Context context){
        LinearLayout ll = new LinearLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ll.setLayoutParams(params);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        return ll;
    }

}
