/*
 * Lays out time tags as toggle buttons wrapped into horizontal rows, stacked in a container
 * inflated from time_tag_container. refreshTagList clears the container, takes the tags from
 * getAllTagDatas and fills the rows greedily by each button's expected width. onLayout rebuilds
 * the rows whenever the view's width changes, so MAX_WIDTH_FOR_A_LINE follows the last laid-out
 * width. Button clicks are routed to this view as the listener.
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

public class TimeTagScrollViewVerticalStyle extends TimeTagScrollView {

    private LinearLayout mTagContainer;

    /**
     * Row width limit that makeMultilineLinearView wraps against; 1400 only holds until the first
     * onLayout with a different width overwrites it with r - l.
     */
    int MAX_WIDTH_FOR_A_LINE = 1400;

    public TimeTagScrollViewVerticalStyle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public TimeTagScrollViewVerticalStyle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TimeTagScrollViewVerticalStyle(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Inflates into this view itself, so the container and icon become its children;
        // mTagContainer has to be assigned before refreshTagList runs below.
        ViewGroup rootView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.time_tag_container, this);
        mTagContainer = (LinearLayout) rootView.findViewById(R.id.tagcontainer);

        ImageView tagListIcon = (ImageView) rootView.findViewById(R.id.tag_list_icon);
        tagListIcon.setImageResource(R.drawable.mf_ic_cab_time_tag);
        tagListIcon.setContentDescription(mContext.getResources().getString(R.string.galaxy_finder_tags_button));
        android.widget.HoverPopupWindow.setHoverPopupType(tagListIcon, 1);
        refreshTagList();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // On a width change the rows are rebuilt for the new width, and the parent's layout is
        // skipped for this pass.
        if(MAX_WIDTH_FOR_A_LINE != r-l) {
            MAX_WIDTH_FOR_A_LINE = r-l;
            refreshTagList();
        }else {
            super.onLayout(changed, l, t, r, b);
        }
    }

    @Override
    protected void refreshTagList() {
        // removeAllViewsInLayout drops the old rows without requesting another layout, which
        // matters because this also runs from inside onLayout.
        mTagContainer.removeAllViewsInLayout();
        List<TagData> refinedList = getAllTagDatas();
        // A null or empty list leaves the container empty.
        if (null == refinedList || refinedList.isEmpty()) {
            return;
        }
        ArrayList<LinearLayout> historyParagraph = makeMultilineLinearView(refinedList);
        for (LinearLayout line : historyParagraph) {
            mTagContainer.addView(line);
        }
    }

    private ArrayList<LinearLayout> makeMultilineLinearView(List<TagData> tagKeyList) {
        ArrayList<LinearLayout> ListLines = new ArrayList<LinearLayout>();

        int lastLineindex = 0;
        LinearLayout lastLine;
        for (TagData tagData : tagKeyList) {
            TagButton tagButton = new TagButton(mContext, tagData);
            tagButton.setOnClickListener(this);
            tagButton.setSelected(tagData.isSelected());
            tagButton.setEnabled(tagData.isEnabled());
            // The first button always opens the first row, however wide it is.
            if (ListLines.size() < 1) {
                lastLine = makeOneLineLinearLayout(mContext);
                ListLines.add(lastLine);
                lastLine.addView(tagButton);
                continue;
            }

            // lastLineindex always equals ListLines.size() - 1, so only the newest row is ever
            // checked for room.
            lastLine = ListLines.get(lastLineindex);
            int expectedWidth = tagButton.getExpectedWidth();

            // Row width is the sum of the expected widths of its TagButton children. Example with
            // a limit of 1000: a row of 400 and 300 plus a 250 button gives 950, which fits; plus
            // a 300 button gives exactly 1000, which fails the strict test and starts a new row.
            int totalWidth = 0;
            int bottomLayoutChildCount = lastLine.getChildCount();
            for (int i = 0; i < bottomLayoutChildCount; i++) {
                View child = lastLine.getChildAt(i);
                int childWidth = (child instanceof TagButton) ? ((TagButton) child).getExpectedWidth() : 0;
                totalWidth += childWidth;
            }
            totalWidth += expectedWidth;
            if (totalWidth < MAX_WIDTH_FOR_A_LINE) {
                lastLine.addView(tagButton);
            } else {
                // A button wider than the limit still gets a row of its own, and the next button
                // is then measured against that row.
                ListLines.add(makeOneLineLinearLayout(mContext));
                lastLineindex++;
                lastLine = ListLines.get(lastLineindex);
                lastLine.addView(tagButton);
            }
        }
        return ListLines;
    }

    private LinearLayout makeOneLineLinearLayout(Context context) {
        LinearLayout ll = new LinearLayout(context);
        // Each row spans the container's width, wraps its height and lays its buttons out left to
        // right.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ll.setLayoutParams(params);
        ll.setOrientation(LinearLayout.HORIZONTAL);

        return ll;
    }

}
