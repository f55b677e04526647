/*
 * Shows the user's tags as two stacked sections, user-defined tags on top and location tags below,
 * each built from the same inflated layout with its own icon and tag container. refreshTagList
 * fetches all tags through the superclass, applies the selection filter and splits them by kind.
 * makeMultilineLinearView then wraps each kind into horizontal rows that fit the current line
 * width. onLayout keeps that width in step with the real view width and rebuilds the rows whenever
 * it changes, so wrapping always follows the last measured width.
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

public class UserTagScrollViewVerticalStyle extends UserTagScrollView {

	/**
	 * Line width in pixels used for wrapping; 1400 is only used until the first layout pass, after
	 * which onLayout overwrites it with the view's actual width (r - l).
	 */
	int MAX_WIDTH_FOR_A_LINE = 1400;
	
    private LinearLayout mLocationContainer;

	private LinearLayout mUserTagContainer;
	
	private ViewGroup mLocationTagRootView;
	private ViewGroup mUserDefTagRootView;
	
	public UserTagScrollViewVerticalStyle(Context context) {
		super(context);
		init();
	}
	
	public UserTagScrollViewVerticalStyle(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        init();
    }

    public UserTagScrollViewVerticalStyle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        init();
    }
	
    /**
     * Both sections come from the same layout resource, so each is inflated separately and looked
     * up through its own root to get distinct icon and container views.
     */
    private void init() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        
		mLocationTagRootView = (ViewGroup) inflater.inflate(R.layout.view_user_def_tag_list_for_vertical_style, null);
		mUserDefTagRootView = (ViewGroup) inflater.inflate(R.layout.view_user_def_tag_list_for_vertical_style, null);
		
		ImageView locationTagListIcon=(ImageView)mLocationTagRootView.findViewById(R.id.list_icon);
		locationTagListIcon.setImageResource(R.drawable.location_tags_icon);
		locationTagListIcon.setContentDescription(mContext.getResources().getString(R.string.locationTag));
		android.widget.HoverPopupWindow.setHoverPopupType(locationTagListIcon, 1);
		
		ImageView userDefTagListIcon =(ImageView)mUserDefTagRootView.findViewById(R.id.list_icon);
		userDefTagListIcon.setImageResource(R.drawable.user_defined_tags_icon);
		userDefTagListIcon.setContentDescription(mContext.getResources().getString(R.string.userTag));
		android.widget.HoverPopupWindow.setHoverPopupType(userDefTagListIcon, 1);
		
		// The containers must be looked up before refreshTagList runs, because it clears and fills
		// them; the sections are attached to this view only afterwards.
		mUserTagContainer = (LinearLayout) mUserDefTagRootView
				.findViewById(R.id.tag_container);
		
		mLocationContainer = (LinearLayout) mLocationTagRootView
				.findViewById(R.id.tag_container);
		
		refreshTagList();
		
		setOrientation(LinearLayout.VERTICAL);
		
		// Adding user-defined first puts that section above the location section in this vertical
		// layout.
		addView(mUserDefTagRootView);
		addView(mLocationTagRootView);

	}
    
    
    /**
     * When the width differs from the stored one, the new width is saved and the rows are rebuilt,
     * and super.onLayout is skipped for that pass; the normal layout happens on a later pass once
     * the width is unchanged. For example, a first layout at 1080 px replaces 1400 and rewraps the
     * rows to 1080.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if(MAX_WIDTH_FOR_A_LINE != (r - l)){
        	MAX_WIDTH_FOR_A_LINE = r - l;
        	refreshTagList();
        } else {
        	super.onLayout(changed, l, t, r, b);
        }
    }
    
    
    /**
     * Rebuilds both sections from scratch, so it can be called repeatedly, for example on every
     * width change.
     */
    @Override
	protected void refreshTagList() {

    	// Clearing first stops rows from a previous call from piling up next to the new ones.
    	mUserTagContainer.removeAllViews();
    	mLocationContainer.removeAllViews();
    	
    	List<TagData> refinedList = applyFilterTagSelection(getAllTagDatas());
    	
    	List<TagData> locationTagList = seperateLocationTag(refinedList);
    	List<TagData> userDefTagList = seperateUserDefTag(refinedList);
    	
    	// A null or empty list shows the section's hint button in place of any tag rows.
    	if (locationTagList == null || locationTagList.isEmpty()) {
			mLocationContainer.addView(mLocationHintButton);

		} else {
			ArrayList<LinearLayout> LocationTagParagraph = makeMultilineLinearView(locationTagList);

			for (LinearLayout line : LocationTagParagraph) {
				mLocationContainer.addView(line);
			}
		}    	

		if (userDefTagList == null || userDefTagList.isEmpty()) {
			mUserTagContainer.addView(mUserDefHintButton);

		} else {
			ArrayList<LinearLayout> userDefTagParagraph = makeMultilineLinearView(userDefTagList);

			for (LinearLayout line : userDefTagParagraph) {
				mUserTagContainer.addView(line);
			}
		}

	}
    
    /**
     * Greedy wrapping: each tag button is tried only against the newest row, never earlier rows.
     * The row's width is the sum of getExpectedWidth of its TagButton children plus the new
     * button. Example with a 1000 px line: a row holding 400 and 300 accepts a 250 button (950),
     * but a 350 button (1050) starts a new row. Every button is wired to this view's click handler
     * and shows its tag's selection state.
     */
    private ArrayList<LinearLayout> makeMultilineLinearView(
			List<TagData> tagKeyList) {

		ArrayList<LinearLayout> ListLines = new ArrayList<LinearLayout>();
		LinearLayout lastLine;
		int lastLineindex = 0;

		for (TagData tagData : tagKeyList) {

			TagButton tagButton = new TagButton(mContext, tagData);

			tagButton.setOnClickListener(this);
			tagButton.setSelected(tagData.isSelected());

			// The first button always opens the first row, even if it is wider than the line on
			// its own.
			if (ListLines.size() < 1) {
				lastLine = makeOneLineLinearLayout(mContext);
				ListLines.add(lastLine);
				lastLine.addView(tagButton);
				continue;
			}

			lastLine = ListLines.get(lastLineindex);

			int expectedWidth = tagButton.getExpectedWidth();

			int bottomLayoutChildCount = lastLine.getChildCount();
			int totalWidth = 0;
			for (int i = 0; i < bottomLayoutChildCount; i++) {
				View v = lastLine.getChildAt(i);
				int childWidth = 0;
				if (v instanceof TagButton) {
					childWidth = ((TagButton) v).getExpectedWidth();
				}

				totalWidth += childWidth;
			}

			totalWidth += expectedWidth;

			// The comparison is strict, so a row that would total exactly the line width also
			// wraps.
			if (totalWidth < MAX_WIDTH_FOR_A_LINE) {
				lastLine.addView(tagButton);
				continue;
			}

			// A button that does not fit always starts a fresh row, so a button wider than the
			// line ends up alone on its row.
			ListLines.add(makeOneLineLinearLayout(mContext));
			lastLineindex++;
			lastLine = ListLines.get(lastLineindex);
			lastLine.addView(tagButton);

		}

		return ListLines;

	}

    /**
     * One row spans the full width and is as tall as its buttons, laying them left to right.
     */
    private LinearLayout makeOneLineLinearLayout(Context context) {
		LinearLayout ll = new LinearLayout(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		ll.setLayoutParams(params);
		ll.setOrientation(LinearLayout.HORIZONTAL);

		return ll;
	}

	/**
	 * Only the visibility of the whole section is applied here; lineCount is not used by this
	 * layout.
	 */
	@Override
    public void setUserDefTagVisibleMode(int visibility, int lineCount) {
        mUserDefTagRootView.setVisibility(visibility);
    }

    @Override
    public void setLoctionTagVisibleMode(int visibility, int lineCount) {
        mLocationTagRootView.setVisibility(visibility);
    }

	
}
