/*
 * Shows tags in two stacked sections, user-defined tags above location tags, each inflated from
 * tag_container with its own icon. refreshTagList empties both containers, takes the filtered list
 * with the selected tags first, splits it by flag and deals each part into a fixed number of rows.
 * With no tags at all it shows the hint buttons instead. Row counts come from the visible-mode
 * setters and apply on the next refresh.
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

import java.util.List;

public class UserTagScrollViewHorizontalStyle extends UserTagScrollView {
    private LinearLayout mFirstTagLine;
    private LinearLayout mSecondTagLine;
    private ViewGroup mLocationTagRootView;
    private ViewGroup mUserDefTagRootView;

    public UserTagScrollViewHorizontalStyle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public UserTagScrollViewHorizontalStyle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UserTagScrollViewHorizontalStyle(Context context) {
        super(context);
        init();
    }


    private void init() {
        LayoutInflater inflater = LayoutInflater.from(mContext);

        // inflate root view for first and second tag lines
        mLocationTagRootView = (ViewGroup) inflater.inflate(R.layout.tag_container, null);
        mUserDefTagRootView = (ViewGroup) inflater.inflate(R.layout.tag_container, null);

        // modify properties for the location tag root view
        ImageView locationTagListIcon = (ImageView) mLocationTagRootView.findViewById(R.id.tag_list_icon);
        locationTagListIcon.setImageResource(R.drawable.mf_ic_cab_location_tag);
        locationTagListIcon.setContentDescription(mContext.getResources().getString(R.string.galaxy_finder_location_tags_button));
        android.widget.HoverPopupWindow.setHoverPopupType(locationTagListIcon, 1);
        // modify properties for the user def tag root view
        ImageView userDefTagListIcon = (ImageView) mUserDefTagRootView.findViewById(R.id.tag_list_icon);
        userDefTagListIcon.setImageResource(R.drawable.mf_ic_cab_user_tag);
        userDefTagListIcon.setContentDescription(mContext.getResources().getString(R.string.galaxy_finder_user_tags_button));
        android.widget.HoverPopupWindow.setHoverPopupType(userDefTagListIcon, 1);

        // Only the location section hides its title.
        mLocationTagRootView.findViewById(R.id.tag_list_title).setVisibility(View.GONE);

        // get tag containers from root view
        mFirstTagLine = (LinearLayout) mUserDefTagRootView.findViewById(R.id.tagcontainer);
        mSecondTagLine = (LinearLayout) mLocationTagRootView.findViewById(R.id.tagcontainer);

        // The containers must be assigned before this call; it fills them while the sections are
        // still detached from this view.
        refreshTagList();
        setOrientation(VERTICAL);

        mFirstTagLine.setOrientation(VERTICAL);
        mSecondTagLine.setOrientation(VERTICAL);

        addView(mUserDefTagRootView);
        addView(mLocationTagRootView);
    }

    @Override
    protected void refreshTagList() {
        // Clearing also detaches the shared hint buttons, which must have no parent before they
        // can be added again.
        mFirstTagLine.removeAllViewsInLayout();
        mSecondTagLine.removeAllViewsInLayout();

        List<TagData> refinedList = getFilteredTagDatas();
        List<TagData> locationTagList = seperateLocationTag(refinedList);
        List<TagData> userDefTagList = seperateUserDefTag(refinedList);

        // Both split lists are empty whenever the filtered list is, so both hints show; when there
        // are tags but none of one kind, that section stays empty without a hint.
        if (null == refinedList || refinedList.isEmpty()) {
            if (null == locationTagList || locationTagList.isEmpty()) {
                mSecondTagLine.addView(mLocationHintButton);
            }
            if (null == userDefTagList || userDefTagList.isEmpty()) {
                mFirstTagLine.addView(mUserDefHintButton);
            }
            return;
        }

        // Location tags go to mSecondTagLine and user-defined tags to mFirstTagLine; a tag with
        // both flags gets a button in each.
        makeMultiLineUserTag(mSecondTagLine, locationTagList, LOCATION_TAG_MAX_LINE_COUNT);
        makeMultiLineUserTag(mFirstTagLine, userDefTagList, USER_TAG_MAX_LINE_COUNT);
    }

    /**
     * Creates lineCount rows in parent, even for an empty list, and deals the buttons round-robin.
     * Example with lineCount 2 and tags t0 to t4: row 0 gets t0, t2 and t4, row 1 gets t1 and t3.
     * A count of 0 or less adds nothing.
     */
    private void makeMultiLineUserTag(ViewGroup parent, List<TagData> tagList, int lineCount) {
        if (lineCount > 0) {
            LinearLayout[] multiTagLine = new LinearLayout[lineCount];
            for (int i = 0; i < lineCount; ++i) {
                multiTagLine[i] = new LinearLayout(mContext);
                parent.addView(multiTagLine[i]);
            }

            TagButton tagButton = null;
            TagData tagData;
            int tagListSize = tagList.size();
            // distribute tags over the lines in turn
            for (int i = 0; i < tagListSize; ++i) {
                tagData = tagList.get(i);
                tagButton = new TagButton(mContext, tagData);
                tagButton.setOnClickListener(this);
                tagButton.setSelected(tagData.isSelected());
                multiTagLine[i % lineCount].addView(tagButton);
            }
        }
    }

    @Override
    public void setUserDefTagVisibleMode(int visibility, int lineCount) {
        // The new line count takes effect only when refreshTagList runs again.
        mUserDefTagRootView.setVisibility(visibility);
        USER_TAG_MAX_LINE_COUNT = lineCount;
    }

    @Override
    public void setLoctionTagVisibleMode(int visibility, int lineCount) {
        mLocationTagRootView.setVisibility(visibility);
        LOCATION_TAG_MAX_LINE_COUNT = lineCount;
    }
}
