/*
 * Shows the category tags as a horizontally scrolling row of TagButtons with a leading icon,
 * inflated directly into this view. refreshTagList rebuilds every button from mTagKeyList and
 * makes this view the click listener for each. This onClick reacts only to the tag whose raw data
 * equals one fixed two-package string; clicks on the others are ignored. smoothScrollAction
 * scrolls the row after a short delay.
 */
package com.samsung.android.app.galaxyfinder.ui.tagcloud;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.samsung.android.app.galaxyfinder.ui.tag.TagData;

public class CategoryTagScrollViewGuideStyle extends CategoryTagScrollView {
	private HorizontalScrollView mTagScrollView;
	private LinearLayout mTagLine;
	private ImageView mTagListIcon;
	
	private ITagCloudItemSelectListener mItemSelectListener = null;
	private int mHelpCategoryLocation = 0;
	
	public CategoryTagScrollViewGuideStyle(Context context) {
		super(context);
		init();
	}

	public CategoryTagScrollViewGuideStyle(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CategoryTagScrollViewGuideStyle(Context context, AttributeSet attrs,int defStlye) {
		super(context, attrs,defStlye);
		init();
	} 

	/**
	 * Runs after the base constructor, so mTagKeyList already exists when refreshTagList is called
	 * at the end. Inflating with this as the root attaches the layout to this view.
	 */
	private void init() { 	
		LayoutInflater inflator = LayoutInflater.from(mContext);
		ViewGroup rootView = (ViewGroup)inflator.inflate(2130903123, this);
		
		mTagScrollView = (HorizontalScrollView)rootView.findViewById(2131689668);		
		mTagLine = (LinearLayout)rootView.findViewById(2131689669);		
		mTagListIcon = (ImageView)rootView.findViewById(2131689505);
		mTagListIcon.setImageResource(2130837596);
		mTagListIcon.setContentDescription(mContext.getResources().getString(2131361880));
		android.widget.HoverPopupWindow.setHoverPopupType(mTagListIcon, 1);
		
		refreshTagList();
	}
	@Override
	public void refreshTagList() { 
		// All buttons are recreated from scratch, so button state comes only from each TagData.
		mTagLine.removeAllViewsInLayout();
		
		if(mTagKeyList != null) {
			if(mTagKeyList.isEmpty() == false) {
				final int tagListSize = mTagKeyList.size();
				for(int i=0; i < tagListSize; i++) {
					final TagData tdata = mTagKeyList.get(i);
					TagButton btn = new TagButton(mContext, tdata);
					// setEnabled(tdata.isEnabled()) below decides the final state. It agrees with
					// this check unless setEnabled was called on the tag, because TagData starts
					// disabled when its raw data is null.
					if(tdata != null && (tdata.getRawTagData() == null) ) {
						btn.setEnabled(false);
					}				
					// The button's tag holds its index in mTagKeyList.
					btn.setTag(Integer.valueOf(i));
					btn.setOnClickListener(this);
					btn.setEnabled(tdata.isEnabled());	
					btn.setSelected(tdata.isSelected());
					if(i < 3 ) {
						mHelpCategoryLocation +=	btn.getExpectedWidth();
					} else if(i == 4) {
						mHelpCategoryLocation += btn.getExpectedWidth() / 2;
					} 
					
					mTagLine.addView(btn);
				}
			}
		}	

	}
	
	public void onClick(View view){ 	
		
		final TagButton btn = (TagButton)view;
		final TagData tag = (TagData)btn.getTagData();
		
		// The comparison ignores case but needs the whole joined package string in this exact
		// order. Any other tag's click is dropped without changing state.
		if(tag.getRawTagData().equalsIgnoreCase("com.samsung.helphub,com.sec.providers.settingsearch")) {
			requestChildFocus((ViewGroup)view.getParent(), btn);
			if(btn.isSelected()) {
				btn.setSelected(false);  
				setTagSelectionInList(tag, false); 
				btn.playSelectAnimation(false);		
				if(mItemSelectListener != null) {				
					mItemSelectListener.OnTagCloudItemSelected(tag, false);
				} 
			} else {			
				btn.setSelected(true);  
				setTagSelectionInList(tag, true);
				btn.playSelectAnimation(true);		
				if(mItemSelectListener != null) {
					mItemSelectListener.OnTagCloudItemSelected(tag, true);
				}
			}		
		}	
		
	}	
	
	/**
	 * The scroll runs 100 ms later on the scroll view's message queue, using the captured x and y.
	 */
	public void smoothScrollAction(final int x, final int y) { 
		mTagScrollView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mTagScrollView.smoothScrollTo(x,y);		
			}
		}, 100);
	}

}
