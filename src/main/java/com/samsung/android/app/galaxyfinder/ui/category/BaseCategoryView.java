/*
 * Shows one suggestion category as a card: a title row with item count, expand arrow, an "expand
 * all" row and a select-all checkbox, above a CategoryFullExpandView whose rows come from a
 * BaseItemListAdapter that a subclass supplies. The title and arrow clicks drive a small state
 * machine in mExpandedMode, while the owner switches enable, selection and collapse behaviour
 * through setViewMode. Every state change is reported through OnViewStateListener. The adapter's
 * first and last visible indexes form a shared window that the scrolling, rotation and release
 * methods move so that only rows near the screen stay bound.
 */
package com.samsung.android.app.galaxyfinder.ui.category;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.secutil.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.app.galaxyfinder.R;
import com.samsung.android.app.galaxyfinder.data.suggestion.SuggestionCategoryInfo;
import com.samsung.android.app.galaxyfinder.data.suggestion.SuggestionItemInfo;
import com.samsung.android.app.galaxyfinder.ui.category.adapter.BaseItemListAdapter;
import com.samsung.android.app.galaxyfinder.util.FontLoader;
import com.sec.android.touchwiz.widget.TwCheckBox;
import com.sec.android.touchwiz.widget.TwCompoundButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class BaseCategoryView extends LinearLayout {
	private final String TAG = BaseCategoryView.class.getSimpleName();

	/**
	 * Root of the inflated title-plus-list view and the only child added to this layout, so
	 * getChildAt(0) in onSizeChanged returns it.
	 */
	private View mCategoryView = null;

	/**
	 * Callbacks to the owner: new list height after a state change, a deferred expand-mode notice
	 * after relayout, the running selected count with the category's package name, and item
	 * drag/drop start or end forwarded from the adapter.
	 */
	public interface OnViewStateListener {
		public void onChangedCategoryState(View changedView, int contentHeight);

		public void onChangeExpandMode(View changedView, boolean bAdmend);

		public void onChangeSelectedCount(int count, String packageName);
		
		public void onChangeItemDragDropState(boolean actionStart);
	}

	/**
	 * Set when a state change must be reported after the new size is laid out; onSizeChanged
	 * clears it only when a listener is present, otherwise it stays set.
	 */
	private boolean mChangedExpandableState = false;
	private View mTemplateLayout = null;
	private TwCheckBox mCategoryCheck = null;
	protected CategoryFullExpandView mListFrameView = null;
	protected BaseItemListAdapter mListAdapter = null;
	protected SuggestionCategoryInfo mCategoryInfo = null;
	private RelativeLayout mExpandFullyLayout = null;
	private RelativeLayout mTitleCategoryLayout = null;
	private TextView mExpandFullyTextView = null;
	private TextView mItemCountTextView = null;
	private TextView mCategoryTitleTextView = null;
	private ImageView mExpandControlView = null;
	/**
	 * Starts at the same value setViewMode uses for the enabled, non-selection case, and is handed
	 * to the adapter in init.
	 */
	private int mViewMode = 151;
	private int mEntireItemCount = 0;
	/**
	 * Only counted while selection is enabled; setSelectionMode leaves it at 0 when selection is
	 * turned off.
	 */
	private int mSelectableItemCount = 0;
	private int mSelectedItemCount = 0;

	private OnViewStateListener mViewStateListener = null;
	// 0: default item list, 1: partially expanded, 2: closed
	protected int mExpandedMode = 0;
	/**
	 * Mode to return to when the arrow is tapped again, or when view mode 155 restores the list
	 * after 154 closed it.
	 */
	protected int mPreviousShowMode = 0;
	
	protected Resources mResources = null;

	/**
	 * Handed to the adapter so single-item check changes adjust the count by one. Example: 3
	 * selectable items with 2 selected; checking one more gives 3 == 3, so the select-all box
	 * becomes checked, and unchecking any item clears it.
	 */
	private BaseItemListAdapter.OnItemStateListener mCallback = new BaseItemListAdapter.OnItemStateListener(){
		@Override
		public void onChangeSelected(boolean check) {
			
			if (check) {
				mSelectedItemCount += 1;		
			} else {
				mSelectedItemCount -= 1;
			}			
			
			if (mSelectableItemCount == mSelectedItemCount) {
				mCategoryCheck.setChecked(true);
			} else {
				mCategoryCheck.setChecked(false);
			}
			
			Log.secD(TAG, "selected item count : " + mSelectedItemCount);
			
			if (mViewStateListener != null) {
				mViewStateListener.onChangeSelectedCount(mSelectedItemCount, mCategoryInfo.getPackageName());
			}
		}

		@Override
		public void onActionDragDrop(boolean actionStart) {
			if (mViewStateListener != null) {
				mViewStateListener.onChangeItemDragDropState(actionStart);
			}
		}
	};	

	/**
	 * init runs inside this constructor, so subclass overrides of the abstract methods execute
	 * before the subclass's own field initializers and constructor body; they must not depend on
	 * subclass fields. data must be non-null because init reads its name and items.
	 */
	public BaseCategoryView(Context context, SuggestionCategoryInfo data) {
		super(context);
		mCategoryInfo = data;
		mContext = context;
		mResources = mContext.getResources();
		init(context);
	}

	abstract protected int getTemplateLayoutId();

	abstract protected int getDefaultItemCount();

	/**
	 * init tolerates a null adapter, but most other methods call getAdapter() or use mListAdapter
	 * without a null check.
	 */
	abstract protected BaseItemListAdapter getAdapter();

	protected void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);

		// Inflated without a parent and attached later into category_layout, so both title and
		// list end up inside the one child of this layout.
		mTemplateLayout = inflater.inflate(getTemplateLayoutId(), null, false);
		mListFrameView = (CategoryFullExpandView) mTemplateLayout.findViewById(R.id.list_frame_inner);

		// The adapter is wired before the frame composes its rows, and the visible window is then
		// set to span every row just built.
		mListAdapter = getAdapter();
		if (mListAdapter != null) {
			mListAdapter.setItemStateListener(mCallback);
			mListAdapter.setViewMode(mViewMode);
			mListFrameView.setAdapter(mListAdapter);
			mListFrameView.compositCategoryList();
			mListAdapter.setFirstVisibleIndex(0);
			mListAdapter.setLastVisibleIndex(mListFrameView.getChildCount());
		}

		View categoryView = inflater.inflate(
				R.layout.category_list_top_view_layout, null, false);		
		
		mTitleCategoryLayout = (RelativeLayout)categoryView.findViewById(R.id.category_title_layout);
		mCategoryTitleTextView = (TextView) categoryView.findViewById(R.id.card_title_text);
		mCategoryTitleTextView.setTypeface(FontLoader
				.getFontTypeface(4));
		String label = mCategoryInfo.getCategoryName();
		if (label != null && !label.isEmpty()) {
			mCategoryTitleTextView.setText(label);
		}

		mCategoryTitleTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Compares the title's top on screen with two thirds of the display height.
				// Example: height 1920 gives (1920/3)*2 = 1280, so a title at y=1400 passes true;
				// that flag only matters when the category is currently closed.
				WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
				Display display = wm.getDefaultDisplay();
				Point size = new Point();
				display.getSize(size);
				
				int [] loc = new int[2];
				v.getLocationOnScreen(loc);
				
				if(loc[1] > (size.y/3)* 2){
					 onExpandButtonClick(true, true);
				}else{
					 onExpandButtonClick(true, false);
				}
			}
		});

		mExpandControlView = (ImageView) categoryView
				.findViewById(R.id.card_expand_image);
		android.widget.HoverPopupWindow.setHoverPopupType(mExpandControlView, 1);
		
		mEntireItemCount = mCategoryInfo.getItems().size();
		
		// The arrow only gets a click handler when there are more items than the default count;
		// otherwise it is INVISIBLE, which keeps its space in the row. Example: default 4 and 4
		// items hides it.
		if(mEntireItemCount > getDefaultItemCount()){
			mExpandControlView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					onExpandButtonClick(false, false);		
					
					// isSelected() is read right after the click, while showControlAnimation
					// changes the selection only when its animation ends, so the value seen here
					// is the one from before this click.
					expendButtonStateChanged(view.isSelected());
				}
			});
		}else {
			mExpandControlView.setVisibility(View.INVISIBLE);
		}
		
		mItemCountTextView = (TextView) categoryView.findViewById(R.id.card_item_count);
		mItemCountTextView.setTypeface(FontLoader.getFontTypeface(6));
		mItemCountTextView.setText(String.valueOf(mEntireItemCount));	

		mExpandFullyLayout = (RelativeLayout) categoryView
				.findViewById(R.id.expand_layout);

		mExpandFullyTextView = (TextView) categoryView
				.findViewById(R.id.expand_fully_text);
		mExpandFullyTextView.setTypeface(FontLoader
				.getFontTypeface(3));

		mExpandFullyLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The count before expanding lets appendExtraItem add only the newly exposed rows;
				// the row hides itself once the adapter reports everything is shown.
				int preVisibleItemCnt = getAdapter().getCount();
				mExpandedMode = 1;
				getAdapter().expandMoreItem();				
				mListFrameView.appendExtraItem(preVisibleItemCnt);
								
				if(getAdapter().isFullyExpanded()){
					mExpandFullyLayout.setVisibility(View.GONE);
				}else{
					mExpandFullyTextView.setText(mResources.getString(R.string.expand_find_all));		
				}
			}
		});

		mCategoryCheck = (TwCheckBox) categoryView
				.findViewById(R.id.card_select_all_button);
		// Hidden until setSelectionMode enables selection.
		mCategoryCheck.setVisibility(View.GONE);
		mCategoryCheck.setOnCheckedChangeListener(new TwCompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(TwCompoundButton buttonView,
					boolean isChecked) {
				
			}
		});
		
		mCategoryCheck.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				TwCheckBox checkbox = (TwCheckBox)v;
				boolean check = checkbox.isChecked();
				// The count returned by the category info becomes the selected count when
				// checking; unchecking always resets it to 0, then the adapter and every row
				// checkbox are refreshed.
				int count = getCategoryInfo().setCheckedAllItems(check, true);

				if (getAdapter() != null) {
					getAdapter().notifyDataSetChanged();
					mListFrameView.refreshCheckBoxAllItem();
				}

				if(check){
					mSelectedItemCount = count;					
				}else{
					mSelectedItemCount = 0;					
				}
				
				if (mViewStateListener != null) {
					mViewStateListener.onChangeSelectedCount(mSelectedItemCount, mCategoryInfo.getPackageName());
				}
			}
		});
		mCategoryCheck.setChecked(true);
		
		LinearLayout container = (LinearLayout) categoryView.findViewById(R.id.category_layout);
		container.addView(mTemplateLayout);
		mCategoryView = categoryView;
		addView(mCategoryView);
	}
	
	/**
	 * true selects the "triggered" accessibility description for the arrow, false the plain one.
	 */
	protected void expendButtonStateChanged(boolean bExpanded){
		if(bExpanded){
			mExpandControlView.setContentDescription(mContext.getResources().getString(R.string.accessibility_expand_list_button_triggered));
		}else{
			mExpandControlView.setContentDescription(mContext.getResources().getString(R.string.accessibility_expand_list_button));
		}
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The list is only rebuilt when the type_dynamic string resolves to "dynamic" under the
		// new configuration. A fresh template and frame replace the old ones but reuse the same
		// adapter, so its expand state and visible window carry over; the new frame is not
		// composed here.
		if ("dynamic".equals(getResources().getString(R.string.type_dynamic))) {
			LayoutInflater inflater = LayoutInflater.from(mContext);

			LinearLayout container = (LinearLayout) mCategoryView.findViewById(R.id.category_layout);		
			container.removeAllViews();
											
			TextView categoryTitle = (TextView) mCategoryView.findViewById(R.id.card_title_text);			
			categoryTitle.setMaxWidth((int)mResources.getDimension(R.dimen.title_max_width));
			
			 mTemplateLayout = inflater.inflate(getTemplateLayoutId(), null, false);
			 mListFrameView = (CategoryFullExpandView) mTemplateLayout.findViewById(R.id.list_frame_inner);
			 mListFrameView.setAdapter(mListAdapter);
			 container.addView(mTemplateLayout);
		}

		if (mListAdapter != null) {
			// Re-read after every configuration change so the adapter's default count follows the
			// subclass's current value.
			mListAdapter.setDefaultCount(getDefaultItemCount());
		}

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// A disabled card, set by disable() for view mode 153, swallows every touch meant for
		// itself and its children.
		if (!isEnabled()) {
			return false;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Consumes the flag set by expandPartialItemList or a title tap on a closed card,
		// reporting before the superclass handles the resize.
		if (mChangedExpandableState) {
			if (mViewStateListener != null) {
				mChangedExpandableState = false;
				mViewStateListener.onChangeExpandMode(getChildAt(0), true);
			}
		}
		super.onSizeChanged(w, h, oldw, oldh);
	}

	public void pause() {
	}

	protected void setInfoFlag(int flag) {
		// bit 1 hides the item counter
		if ((flag & 1) != 0) {
			if (mItemCountTextView != null) {
				mItemCountTextView.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * bTitle is true for a title tap and false for an arrow tap. Closed: title opens the default
	 * list, arrow opens partial with previous mode 2. Default: title closes, arrow opens partial
	 * with previous 0. Partial: title closes, arrow returns to the previous mode, or to default
	 * when the previous mode is also partial. Example: default, arrow to partial (previous 0),
	 * arrow back to default.
	 */
	protected void onExpandButtonClick(boolean bTitle, boolean bAni) {
		if (mExpandedMode == 2) {
			setTitleMarginBottom(true);
			if (bTitle) {				
				mChangedExpandableState = bAni;
				foldedDefaultItemList(bTitle);
			} else {
				mPreviousShowMode = mExpandedMode;
				expandPartialItemList(bTitle);				
			}
		} else if(mExpandedMode == 0){
			if(bTitle){				
				closeCategoryList(bTitle);
				expendButtonStateChanged(true);
			}else{
				expendButtonStateChanged(false);
				//Set previous show mode
				mPreviousShowMode = mExpandedMode;
				expandPartialItemList(bTitle);				
			}
			
		}else { // partially expanded
           if(bTitle){
        	   //Close category		
        	   closeCategoryList(bTitle);
        	   expendButtonStateChanged(true);
           }else{
        	   if(mExpandedMode == mPreviousShowMode){
        		   //Set default view mode       
        		   mExpandedMode = 0;
        	   }else{
        		   //Set previous show mode        		 
        		   mExpandedMode = mPreviousShowMode;        		   
        	   }
        	   
        	   if(mExpandedMode == 0){
        		   foldedDefaultItemList(bTitle);        		   
        	   }else if(mExpandedMode == 2){
        		   closeCategoryList(bTitle);
        	   }      	           	   
           }
		}
	}
	
	/**
	 * Removes the title margin and hides the list and "expand all" row. The arrow rotates down on
	 * an arrow tap, but on a title tap only when it currently points up, so it never re-animates
	 * an arrow already down. The reported height is the frame's last laid-out height.
	 */
	private void closeCategoryList(boolean bTitle){
		setTitleMarginBottom(false);
		mExpandedMode = 2;	
		mExpandFullyLayout.setVisibility(View.GONE);
		
		if(!bTitle){			
			showControlAnimation(false);	
		}else{
			if(mExpandControlView.isSelected()){
				showControlAnimation(false);	
			}
		}
		
		mListFrameView.setVisibility(View.GONE);
		if(mViewStateListener != null){
			mViewStateListener.onChangedCategoryState(this, mListFrameView.getHeight());
		}
	}
	
	/**
	 * Resets the adapter to expand state 0 and the window to 0..default count, then recomposes. A
	 * title tap gives no arrow animation because reaching the closed state already left the arrow
	 * down.
	 */
	private void foldedDefaultItemList(boolean bTitle){
		mExpandedMode = 0;
		getAdapter().setExpandState(0);	
		mExpandFullyLayout.setVisibility(View.GONE);
		if(!bTitle){
			showControlAnimation(false);
		}
		mListFrameView.setVisibility(View.VISIBLE);
		mListAdapter.setFirstVisibleIndex(0);
		mListAdapter.setLastVisibleIndex(getDefaultItemCount());		
		mListFrameView.compositCategoryList();
		if(mViewStateListener != null){
			mViewStateListener.onChangedCategoryState(this, mListFrameView.getHeight());			
		}
	}
	
	/**
	 * The "expand all" row is shown only when items remain beyond those shown and the total
	 * exceeds 50. Example: 60 items with 4 shown gives 56 > 0 and 10 > 0, so it appears; with 40
	 * items, 40 - 50 is negative, so it is not shown here. The flag makes the next size change
	 * report onChangeExpandMode.
	 */
	private void expandPartialItemList(boolean bTitle){
		setTitleMarginBottom(true);
		mExpandedMode = 1;	
		int preVisibleItemCnt = getAdapter().getCount();
		if((mEntireItemCount - preVisibleItemCnt) > 0 && (mEntireItemCount - 50) > 0){
			mExpandFullyTextView.setText(mResources.getString(R.string.expand_find_all));			
			mExpandFullyLayout.setVisibility(View.VISIBLE);		
		}
		getAdapter().setExpandState(1);
		mChangedExpandableState = true;
		if(!bTitle){
			showControlAnimation(true);			
		}					
		mListFrameView.setVisibility(View.VISIBLE);
		mListFrameView.appendExtraItem(preVisibleItemCnt);	
		if(mViewStateListener != null){
			mViewStateListener.onChangedCategoryState(this, mListFrameView.getHeight());
		}
	}

	/**
	 * true rotates the arrow up. The selected state changes only in onAnimationEnd, so until the
	 * animation finishes isSelected() still reports the old direction.
	 */
	private void showControlAnimation(final boolean bSelectable) {
		int aniId;
		if (bSelectable) {
			aniId = R.anim.rotate_up_animation;
		} else {
			aniId = R.anim.rotate_down_animation;
		}
		Animation ani = AnimationUtils.loadAnimation(mContext, aniId);
		ani.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mExpandControlView.setSelected(bSelectable);
			}
		});
		ani.setFillEnabled(true);
		mExpandControlView.startAnimation(ani);		
	}

	public SuggestionCategoryInfo getCategoryInfo() {
		return mCategoryInfo;
	}

	/**
	 * Built from the items' own checked flags, independent of mSelectedItemCount.
	 */
	public List<SuggestionItemInfo> getSelectedItems() {
		return getCategoryInfo().getCheckedItems();
	}

	public int getSelectedItemCount() {
		return mSelectedItemCount;
	}

	/**
	 * Only 152 turns selection on, 153 dims and disables the card, and 154/155 close and restore
	 * the list without animation or listener callbacks; any other value is only logged.
	 */
	public void setViewMode(int categoryViewMode, boolean allChecked) {
		switch (categoryViewMode) {
		case 151:
			mViewMode = 151;			
			enable();
			setSelectionMode(false, allChecked);
			break;
		case 152:
			mViewMode = 152;			
			enable();
			setSelectionMode(true, allChecked);
			break;
		case 153:
			mViewMode = 153;
			disable();
			setSelectionMode(false, allChecked);
			break;
		case 154:			
		{
			mViewMode = categoryViewMode;
			mExpandControlView.setSelected(false);
			// Saved so that case 155 can return to whatever mode was showing.
			mPreviousShowMode = mExpandedMode;
			mExpandedMode = 2;
			setTitleMarginBottom(false);
			mExpandFullyLayout.setVisibility(View.GONE);
			collapseCategoryListView();
		}
			break;
		case 155:
		{
			mViewMode = categoryViewMode;
			// If the restored mode is still closed, or the frame has no rows, the list falls back
			// to default and is rebuilt. Example: a card already closed before 154 saves previous
			// 2, so 155 gets 2 back and resets to 0 with a rebuild.
			if(mExpandedMode == 2){
				mExpandedMode = mPreviousShowMode;
			}
			boolean bRemake = false;
			if(mExpandedMode == 2 || mListFrameView.getChildCount() == 0){
				mExpandedMode = 0;
				getAdapter().setExpandState(mExpandedMode);
				bRemake = true;
			}
			setTitleMarginBottom(true);
			expandCategoryListView(bRemake);	
			if(mExpandedMode == 1)
				mExpandControlView.setSelected(true);
		}
			break;
		default:
			Log.secE(TAG, "unknown view mode : " + categoryViewMode);
			break;
		}
	}	

	/**
	 * Turning selection off marks every item valid again; turning it on counts the valid items as
	 * selectable. Every item takes bChecked, and when checked the selected count becomes the total
	 * item count.
	 */
	private void setSelectionMode(boolean bEnable, boolean bChecked) {
		List<SuggestionItemInfo> items = mCategoryInfo.getItems();
		int validItemCount = 0;

		for (SuggestionItemInfo item : items) {
			if (!bEnable) {
				item.setValidity(true);
			} else {
				if (item.isValid()) {
					validItemCount++;
				}
			}
			item.setChecked(bChecked);
		}

		mSelectableItemCount = validItemCount;
		mCategoryCheck.setChecked(bChecked);
		
		if (bChecked) {
			mSelectedItemCount = bEnable ? validItemCount : items.size();					
		} else {
			mSelectedItemCount = 0;
		}
		
		if (bEnable) {
			mCategoryCheck.setVisibility(View.VISIBLE);
		} else {
			mCategoryCheck.setVisibility(View.GONE);
		}

		if (getAdapter() != null) {
			getAdapter().setViewMode(mViewMode);
			getAdapter().notifyDataSetChanged();
			mListFrameView.refreshCheckBoxAllItem();			
		}
	}

	public void setViewStateListener(OnViewStateListener listener) {
		mViewStateListener = listener;
	}
	
	private void disable() {
		setAlpha(0.3f);
		setEnabled(false);
	}

    private void enable() {
    	setAlpha(1.0f);
    	setEnabled(true);
	}

	/**
	 * null or empty input returns false without touching the items; otherwise the category info
	 * decides, and the list is redrawn only when something is shareable.
	 */
	public boolean supportMimeType(String[] mimetypes) {
		boolean supportable = false;
		if (mimetypes != null && mimetypes.length > 0) {
			supportable = getCategoryInfo().setShareableItems(
					new ArrayList<String>(Arrays.asList(mimetypes)));
			if (supportable) {
				getAdapter().notifyDataSetChanged();
				mListFrameView.refreshItemCurrentPage();
			}
		}
		return supportable;
	}

	/**
	 * An empty or null list hides the whole card and keeps the old items; refreshData never sets
	 * the card visible again.
	 */
	public void replaceData(ArrayList<SuggestionItemInfo> list) {
		if (list == null || list.isEmpty()) {
			setVisibility(View.GONE);
		} else {
			this.getCategoryInfo().replaceItems(list);
			refreshData();
		}
	}

	/**
	 * Returns the entire count, or the previous count when there is no adapter. Outside the closed
	 * state, a total at or below the default hides the arrow and forces default mode. Example:
	 * default 4 and 3 items gives an invisible arrow and mode 0. In partial mode the "expand all"
	 * row stays while the total exceeds the adapter's expanded count.
	 */
	public int refreshData() {
		BaseItemListAdapter adapter = getAdapter();
		if (adapter != null) {		
			mEntireItemCount = adapter.getEntireCount();
			
			if(mExpandedMode == 2){			
				//nothing
			}else{
				if(mEntireItemCount <= getDefaultItemCount()){
					mExpandControlView.setVisibility(View.INVISIBLE);
					mExpandedMode = 0;
					adapter.setExpandState(mExpandedMode);	
				}else{
					mExpandControlView.setVisibility(View.VISIBLE);
				}				
			}
			
			if(mExpandedMode == 0 || mExpandedMode == 2){
				//nothing
			}else{			
					if(mEntireItemCount - adapter.mCurrentExpandedCount > 0){
						mExpandFullyTextView.setText(mResources.getString(R.string.expand_find_all));			
						mExpandFullyLayout.setVisibility(View.VISIBLE);			
					}else{
						mExpandFullyLayout.setVisibility(View.GONE);
						adapter.refreshExpandedCount(mEntireItemCount, getDefaultItemCount());
					}
			}
			
			mItemCountTextView.setText(String.valueOf(mEntireItemCount));
			mListFrameView.setAdapter(adapter);
			mListFrameView.compositCategoryList();
		}
		return mEntireItemCount;
	}	

	public void refreshViewInScreen() {
		int cnt = mListFrameView.getChildCount();
		boolean bShowItem = false;
		int[] loc = new int[2];
		int first = -1;
		int last = -1;
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		
		int LAST_END_LINE = size.y + 400;
		
		for (int i = 0; i < cnt; i++) {
			View view = mListFrameView.getChildAt(i);
			view.getLocationOnScreen(loc);
			int viewEndY = loc[1] + view.getHeight();
			
			if(i == 0 && loc[1] > size.y){
				mListFrameView.releaseItemWithoutShowing();
				break;
			}
			
			if(loc[1] < 0 && viewEndY > 0){
				if(!bShowItem){			
					first = i;
				}				
				bShowItem = true;
				if(i == cnt - 1){
					last = i;	
				}				
			}else if(loc[1] >= 0 && viewEndY <= LAST_END_LINE){
				if(!bShowItem){
					bShowItem = true;
					first = i;					
				}	
				
				if(i == cnt - 1 || (viewEndY == size.y)){
					last = i;
				}
			}else if(loc[1] < LAST_END_LINE && viewEndY > LAST_END_LINE){
				if(!bShowItem){
					bShowItem = true;
					first = i;					
				}
				
				last = i;				
			}else{
				if(bShowItem){	
					if(last == -1){
						last = i - 1;
					}
					break;
				}
			}
		}
		
		if(first != -1 && last != -1){
			mListFrameView.updateListByPage(true, first, last);
		}
	}

	/**
	 * Sets the window to -1/-1 after releasing it; refreshCategoryAfterCollapse and
	 * expandCategoryListView treat a negative last index as unset and rebuild the window.
	 */
	public void releaseAllItem() {
		mListFrameView.releaseViewWhenScreenOut(mListAdapter
				.getFirstVisibleIndex(), mListAdapter.getLastVisibleIndex(), -1, -1);
		mListAdapter.setFirstVisibleIndex(-1);
		mListAdapter.setLastVisibleIndex(-1);
	}

	/**
	 * Keeps the window indexes so refreshCurrentVisible can rebind exactly the same range.
	 */
	public void releaseVisibleItem() {
		mListFrameView.releaseViewWhenScreenOut(mListAdapter
				.getFirstVisibleIndex(), mListAdapter.getLastVisibleIndex(), -1, -1);	
	}

	public void refreshCurrentVisible() {	
		final int first = mListAdapter.getFirstVisibleIndex();
		final int last = mListAdapter.getLastVisibleIndex();
		mListFrameView.updateListByPage(true, first, last);
	}

	/**
	 * With bBelowView the window starts at 0 and its end is set to, or extended by, maxLine *
	 * columns; it is not extended while closed. Example: 3 lines and 4 columns give 12. Otherwise
	 * the window is anchored at the last row: with 20 rows, first = 19 - 12 = 7, and last becomes
	 * 19 only if it was unset.
	 */
	public void refreshCategoryAfterCollapse(boolean bBelowView) {
		int first = mListAdapter.getFirstVisibleIndex();
		int last = mListAdapter.getLastVisibleIndex();
		if (bBelowView) {
			if (first != 0) {
				mListAdapter.setFirstVisibleIndex(0);
				first = 0;
			}
			if (last < 0) {
				int visible_thread = mListFrameView.getMaxLineCount() * mListAdapter.getColumnCount();
				mListAdapter.setLastVisibleIndex(visible_thread);
				last = visible_thread;
			} else {
				if(mExpandedMode != 2){
					last += (mListFrameView.getMaxLineCount() * mListAdapter.getColumnCount());
					mListAdapter.setLastVisibleIndex(last);
				}
			}
		} else {
			int lastRow = mListFrameView.getChildCount() - 1;
			if (last == -1) {
				mListAdapter.setLastVisibleIndex(lastRow);
				last = lastRow;
			}
			first = lastRow	- (mListFrameView.getMaxLineCount() * mListAdapter.getColumnCount());
			if (first < 0) {
				first = 0;
			}
			mListAdapter.setFirstVisibleIndex(first);
		}
		mListFrameView.updateListByPage(true, first, last);		
	}

	public void collapseCategoryListView() {	
		mListFrameView.setVisibility(View.GONE);
	}

	/**
	 * Without a rebuild in partial mode, a window not starting at 0 is redrawn as 0..(last -
	 * first) without changing the adapter's indexes. An unset window, for example after
	 * releaseAllItem, is reset to 0..default count.
	 */
	public void expandCategoryListView(boolean bRemake) {
		if (bRemake) {
			mListFrameView.setVisibility(View.VISIBLE);
			mListFrameView.compositCategoryList();
		} else {
			mListFrameView.setVisibility(View.VISIBLE);

			if(mExpandedMode == 1){
				if(!getAdapter().isFullyExpanded()){
					mExpandFullyLayout.setVisibility(View.VISIBLE);			
				}
				if (mListAdapter.getFirstVisibleIndex() != 0) {
					int diff = mListAdapter.getLastVisibleIndex() - mListAdapter.getFirstVisibleIndex();					
					mListFrameView.updateListByPage(true, 0, diff);
				}
			}
			if (mListAdapter.getLastVisibleIndex() < 0) {
				mListAdapter.setLastVisibleIndex(getDefaultItemCount());
				mListAdapter.setFirstVisibleIndex(0);
				mListFrameView.refreshItemCurrentPage();
			}			
		}
	}

	public int getCategoryExpandedMode() {
		return mExpandedMode;
	}

	public int getCategoryViewMode() {
		return mViewMode;
	}

	/**
	 * Replaces the title's layout params entirely, with MATCH_PARENT width, WRAP_CONTENT height
	 * and only a bottom margin, so any other params from the layout XML are dropped.
	 */
	private void setTitleMarginBottom(boolean bWithMargin) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 
				ViewGroup.LayoutParams.WRAP_CONTENT);
		int marginBottomSize = 0;
		if (bWithMargin) {			
			marginBottomSize = mResources.getDimensionPixelSize(R.dimen.card_title_bottom_padding);
		}
		params.setMargins(0, 0, 0, marginBottomSize);
		mTitleCategoryLayout.setLayoutParams(params);
	}

	/**
	 * false collapses the list before rotation with no animation. true restores it: in partial
	 * list-type portrait mode the window end grows by maxLine, non-partial modes reset the window
	 * to 0..default count, and arrow visibility is recomputed from the entire count.
	 */
	public void updateCategoryWhenRotate(boolean bAfter) {
		if (bAfter) {			
			getAdapter().setExpandedMode(mExpandedMode);
			if (mExpandedMode != 2) {
				setTitleMarginBottom(true);

				//When orientation was changed, visible index will be changed.
				if (mExpandedMode == 1 && mListFrameView.isCategoryListType() &&			
						Configuration.ORIENTATION_PORTRAIT == mResources.getConfiguration().orientation) {
					int last = mListAdapter.getLastVisibleIndex();						
					last += mListFrameView.getMaxLineCount();
					mListAdapter.setLastVisibleIndex(last);
				}
				
				expandCategoryListView(true);
			} else {
				expandCategoryListView(false);
				collapseCategoryListView();
			}

			if (mExpandedMode == 1) {
				mExpandControlView.setSelected(true);
				if(getAdapter().isFullyExpanded()){
					mExpandFullyLayout.setVisibility(View.GONE);
				}else{
					mExpandFullyLayout.setVisibility(View.VISIBLE);
				}
			} else {
				mListAdapter.setFirstVisibleIndex(0);
				mListAdapter.setLastVisibleIndex(getDefaultItemCount());
			}			
			
			if(mEntireItemCount <= getDefaultItemCount()){
				mExpandControlView.setVisibility(View.INVISIBLE);				
			}else{
				mExpandControlView.setVisibility(View.VISIBLE);
			}
			
		} else {
			mExpandControlView.setSelected(false);
			setTitleMarginBottom(false);
			mExpandFullyLayout.setVisibility(View.GONE);
			collapseCategoryListView();
		}
	}

	/**
	 * Clamps the index to the last row. With no rows the index becomes -1, for which
	 * ViewGroup.getChildAt returns null.
	 */
	public View getItemViewInCategory(int centerIndex) {
		int i = centerIndex;
		if(i >= mListFrameView.getChildCount()){
			i = mListFrameView.getChildCount() - 1;
		}
		return mListFrameView.getChildAt(i);
	}

	/**
	 * Converts the pivot to a row index and centres the window on it: list type reaches 2 *
	 * defaultLine rows back, otherwise defaultLine rows back, clamped to 0. Example: defaultLine
	 * 3, list type and centre 10 give first 4 and last 13. The end is cut to count - 1 when the
	 * centre is past the adapter's count.
	 */
	public int getCenterItemIndex(int pivot) {
		int orienatition = mResources.getConfiguration().orientation;
		int defaultLine = mListFrameView.getMaxLineCount();
		int itemIndex;
		if (orienatition == Configuration.ORIENTATION_LANDSCAPE) {
			itemIndex = mListAdapter.getFirstItemIndexInRow(pivot, 1);
		} else {
			itemIndex = mListAdapter.getFirstItemIndexInRow(pivot, 2);
		}
		int centerIndex = mListAdapter.getRowByItemIndex(itemIndex);
		if (mListFrameView.isCategoryListType()) {
			if (centerIndex >= (defaultLine * 2)) {
				mListAdapter.setFirstVisibleIndex(centerIndex	- (defaultLine * 2));
			} else {
				mListAdapter.setFirstVisibleIndex(0);
			}
		} else {
			if (centerIndex >= defaultLine) {
				mListAdapter.setFirstVisibleIndex(centerIndex - defaultLine);
			} else {
				mListAdapter.setFirstVisibleIndex(0);
			}
		}
		if (centerIndex >= mListAdapter.getCount()) {
			mListAdapter.setLastVisibleIndex(mListAdapter.getCount() - 1);
		} else {
			mListAdapter.setLastVisibleIndex(centerIndex + defaultLine);
		}
		return centerIndex;
	}

	/**
	 * Width of the visible window; 0 when both ends are unset (-1).
	 */
	public int getVisbleDiff() {
		return mListAdapter.getLastVisibleIndex()
				- mListAdapter.getFirstVisibleIndex();
	}

	/**
	 * Anchors the window end at the last row, keeping the current width when it exceeds maxLine.
	 * Example: 20 rows with width 5 and maxLine 3 give first 14; width 2 gives 16. The start is
	 * not clamped, so fewer rows than the width give a negative first index.
	 */
	public void convertVisibleIndex() {
		int lastRow = mListFrameView.getChildCount() - 1;
		int diff = getVisbleDiff();
		if (diff > mListFrameView.getMaxLineCount()) {
			mListAdapter.setFirstVisibleIndex(lastRow - diff);
		} else {
			mListAdapter.setFirstVisibleIndex(lastRow
					- mListFrameView.getMaxLineCount());
		}
		mListAdapter.setLastVisibleIndex(lastRow);
	}

	/**
	 * Returns the first row whose bottom is at or below the top of the screen; returns 0 when the
	 * category is closed, has no rows, or every row is above the screen.
	 */
	public int getFirstItemIndeInScreen() {		
		int[] loc = new int[2];
		if(getCategoryExpandedMode() != 2){
			for (int i = 0; i < mListFrameView.getChildCount(); i++) {
				View view = mListFrameView.getChildAt(i);
				view.getLocationOnScreen(loc);			
				int viewEndY = loc[1] + view.getHeight();
				if (viewEndY >= 0) {
					return i;
				}
			}
		}
		return 0;
	}
}
