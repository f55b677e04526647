/*
 * Hosts the tag cloud. It inflates a layout that holds the time, category and user tag scroll
 * views, connects all three to one shared selection listener, and passes each selection on to an
 * outside OnTagCloudActionListener. That listener also keeps the views consistent: it enables or
 * disables time tags as category tags change, and it switches the user tag view's display mode
 * whenever the query text or the set of selected tags changes. A bit mask (1 time, 2 category, 4
 * user-defined, 8 location) decides which groups show, and it is read from shared preferences at
 * construction. In mode 1 the same data is mirrored in a lazily built expandable list, which every
 * data-changing method refreshes through updateExpandableTagList.
 */
package com.samsung.android.app.galaxyfinder.ui.tagcloud;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.secutil.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.RemotableViewMethod;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.samsung.android.app.galaxyfinder.Constants;
import com.samsung.android.app.galaxyfinder.R;
import com.samsung.android.app.galaxyfinder.ui.pager.CustomSearchView;
import com.samsung.android.app.galaxyfinder.ui.tag.TagData;

import java.util.ArrayList;

/**
 * Implements the search view's query listener so that typed text, symbol queries and handwriting
 * can change the cloud; submitting and writing-buddy mode changes take no action.
 */
public class TagCloudView extends RelativeLayout implements CustomSearchView.OnCustomQueryTextListener{
    /**
     * Implemented by the owner of the cloud. For each selection change exactly one method is
     * called when a listener is set: result-item changes go to onChangeResultItemSelected, all
     * others to onChangeCloudItemSelected.
     */
    public interface OnTagCloudActionListener {  
        void onChangeCloudItemSelected(TagData tag, boolean isSelected);
        void onChangeResultItemSelected(TagData tag, boolean isSelected);
    }
    
    private UserTagScrollView mUserTagScrollView;
    private CategoryTagScrollView mCategoryTagScrollView;
    private TimeTagScrollView mTimeTagScrollView;
    
    private String mCurrentQueryKey = null;
    
    private OnTagCloudActionListener mActionListener = null;
    private ITagCloudItemSelectListener mTagCloudItemSelectListener = null;
    private Bundle mSelectedTagCloudInfo = new Bundle();
    
    /**
     * 0 shows the multi-line layout and 1 the expandable list; any other value is stored but
     * changes nothing on screen.
     */
    private int mTagCloudViewMode = 0;
    /**
     * Bit mask of visible groups, also used as the row index into
     * Constants.TAGCLOUD_DISPLAY_PRINCIPLE. It starts at 0xf, the same as the preference default,
     * so a stored value of 0xf never triggers setTagScrollViewVisibility at construction.
     */
    private int mTagCloudVisibilityFlag = 0xf;
    
    private View mMultiLineStyleTagCloudView = null;
    private ExpandableListView mListStyleTagCloudView = null;
    private TagCloudExpandableListAdapter mTagCloudListAdapter = null;
    
    public TagCloudView(Context context) {
        super(context);
        init();
    }
    
    public TagCloudView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TagCloudView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    
    private void init() {
        mMultiLineStyleTagCloudView = LayoutInflater.from(mContext).inflate(R.layout.tag_cloud_view, null);
        // The layout is inflated with no parent and added here, so the findViewById calls below
        // can reach the three scroll views only after this addView.
        addView(mMultiLineStyleTagCloudView);
        
        // Bottom padding is fixed at zero; the other three sides come from dimension resources.
        mMultiLineStyleTagCloudView.setPadding(mContext.getResources().getDimensionPixelSize(R.dimen.tagcloud_view_padding_left), 
                mContext.getResources().getDimensionPixelSize(R.dimen.tagcloud_view_padding_top),
                mContext.getResources().getDimensionPixelSize(R.dimen.tagcloud_view_padding_right), 
                0);
        
        mUserTagScrollView = (UserTagScrollView) findViewById(R.id.user_tag_scroll_view);
        
        mCategoryTagScrollView = (CategoryTagScrollView) findViewById(R.id.category_tag_scroll_view);
        
        mTimeTagScrollView = (TimeTagScrollView) findViewById(R.id.time_tag_scroll_view);
        
        // One listener object is shared by all three scroll views and is also called directly by
        // the list-mode click handler, so every selection from either layout passes through the
        // same rules.
        mTagCloudItemSelectListener = new ITagCloudItemSelectListener() {
            @Override
            public void OnTagCloudItemSelected(TagData tagData, boolean isSelected) {
                Log.secE("TagCloudView", "Tag Selected:" + tagData.getTextTagData() + " is " + isSelected);
                
                int tagType = tagData.getTagTypeFlags();
                
                // Type bit 0x10: selecting such a tag disables the category-related time tag.
                // Deselecting it re-enables that tag only when no time tag is selected, so it is
                // never re-enabled while a time selection is active.
                if ((tagType & 0x10) != 0) {
                    if (isSelected) {
                        mCategoryTagScrollView.disableCategoryRelatedTimeTag();
                    } else {
                        if (mTimeTagScrollView.getSelectedCount() == 0) {
                            mCategoryTagScrollView.enableCategoryRelatedTimeTag();
                        }
                    }
                }
                
                // Type bit 0x20: while a category-related time tag is selected, all time tags are
                // disabled. Otherwise they are re-enabled only when no time range is selected.
                if ((tagType & 0x20) != 0) {
                    if (mCategoryTagScrollView.isSelectedCategoryRelatedTimeTag()) {
                        mTimeTagScrollView.disableTimeTag();
                    } else {
                        if (mTimeTagScrollView.getSelectedDataToString() == null)
                            mTimeTagScrollView.enableTimeTag();
                    }
                }
                
                // A result item change needs both any of the low four type bits and the user tag
                // view reporting that its tags come from search results.
                boolean isResultItemChange = ((tagType & 0xf) != 0 && mUserTagScrollView.isTagFromSearchResult());
                
                // With no action listener the else branch still runs, so the user tag display mode
                // is adjusted even when there is no one to notify.
                if (isResultItemChange && mActionListener != null) {
                    mActionListener.onChangeResultItemSelected(tagData, isSelected);
                } else {
                    adjustUserTagViewMode();
                    if (mActionListener != null) {
                        mActionListener.onChangeCloudItemSelected(tagData, isSelected);
                    }
                }
            }
        };
        
        mUserTagScrollView.setItemSelectListener(mTagCloudItemSelectListener);
        mCategoryTagScrollView.setItemSelectListener(mTagCloudItemSelectListener);
        mTimeTagScrollView.setItemSelectListener(mTagCloudItemSelectListener);
        
        // Runs only after all listeners are attached, because a changed mask refreshes every tag
        // list.
        initTagCloudVisiBility();
    }
    
    private void initTagCloudVisiBility() {
        SharedPreferences pref = mContext.getSharedPreferences("tagcloud_pref", Context.MODE_PRIVATE);
        int flags = pref.getInt("tag_cloud_flag", 0xf);
        updateTagCloudVisibility(flags);
    }
    
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {  
        if (!isEnabled()) {  
            /**
             * This doesn't allow any touch events to reach its child views, 
             * So when we disable the main tag cloud view, we can't touch the child tags.  
             */
            return true;  
        }
        return super.onInterceptTouchEvent(ev);
    }
    
    @Override
    @RemotableViewMethod
    public void setEnabled(boolean enabled) {
        // Dimming to 30 percent opacity gives the visual cue for the touch blocking done in
        // onInterceptTouchEvent.
        if (enabled) {
            setAlpha(1.0F);
        } else {
            setAlpha(0.3F);
        }
        
        super.setEnabled(enabled);
    }
    
    public void setTagCloudViewMode(int mode) {
        mTagCloudViewMode = mode;
        switch (mTagCloudViewMode) {
            // Mode 0 refreshes only the category and time lists; the user tag view is left as it
            // is.
            case 0:
                mMultiLineStyleTagCloudView.setVisibility(View.VISIBLE);
                mCategoryTagScrollView.refreshTagList();
                mTimeTagScrollView.refreshTagList();
                if (mListStyleTagCloudView != null)
                    mListStyleTagCloudView.setVisibility(View.GONE);
                break;
            case 1:
                mMultiLineStyleTagCloudView.setVisibility(View.GONE);
                if (mListStyleTagCloudView != null) {
                    updateExpandableTagList();
                    mListStyleTagCloudView.setVisibility(View.VISIBLE);
                } else {
                    // The list view and adapter are built once, on the first switch to mode 1;
                    // later switches only reload the adapter through updateExpandableTagList.
                    mListStyleTagCloudView = new TagCloudExpandableList(mContext);
                    // Index 0 and index 1 of the categorized user tag data become the adapter's
                    // last two arguments, so this list must hold at least two entries.
                    ArrayList<ArrayList<TagData>> categorizedFilteredUserTagData = mUserTagScrollView.getCategorizedfiteredTagData();
                    mTagCloudListAdapter = new TagCloudExpandableListAdapter(mContext, mTagCloudVisibilityFlag, mTimeTagScrollView.getAllTagDatas(), 
                            mCategoryTagScrollView.getAllTagDatas(), categorizedFilteredUserTagData.get(0), categorizedFilteredUserTagData.get(1));
                    mListStyleTagCloudView.setAdapter(mTagCloudListAdapter);
                    
                    int tagCloudGroupCount = mTagCloudListAdapter.getGroupCount();
                    // Every group starts expanded.
                    for (int i = 0; i < tagCloudGroupCount; i++) {
                        mListStyleTagCloudView.expandGroup(i);
                    }
                    addView(mListStyleTagCloudView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    mListStyleTagCloudView.setChoiceMode(ExpandableListView.CHOICE_MODE_MULTIPLE);
                    mListStyleTagCloudView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                        @Override
                        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                            // The click first flips the TagData's own selected flag and then
                            // routes the change by group.
                            TagData clickedTag = (TagData)mTagCloudListAdapter.getChild(groupPosition, childPosition);
                            Log.secE("TagCloudView", "Tag selected: " + clickedTag.getTextTagData());
                            if (clickedTag.isSelected()) {
                                clickedTag.setSelected(false);
                                // The user tag view owns the user-defined and location groups. Its
                                // selected set is updated, the clicked item's first child is
                                // passed to its onClick, and the list is reloaded. Each item view
                                // must therefore be a FrameLayout with the tag view as its first
                                // child.
                                if (groupPosition == TagCloudExpandableListAdapter.GROUP_INDEX_USER_DEF_TAG || groupPosition == TagCloudExpandableListAdapter.GROUP_INDEX_LOCATION_TAG) {
                                    mUserTagScrollView.removeSelectedTagData(clickedTag);
                                    mUserTagScrollView.onClick(((FrameLayout)v).getChildAt(0));
                                    updateExpandableTagList();
                                } else {
                                    // Time and category groups go straight to the shared listener,
                                    // which applies the enable and disable rules above.
                                    mTagCloudItemSelectListener.OnTagCloudItemSelected(clickedTag, false);
                                }
                            } else {
                                clickedTag.setSelected(true);
                                if (groupPosition == TagCloudExpandableListAdapter.GROUP_INDEX_USER_DEF_TAG || groupPosition == TagCloudExpandableListAdapter.GROUP_INDEX_LOCATION_TAG) {
                                    mUserTagScrollView.addSelectedTagData(clickedTag);
                                    mUserTagScrollView.onClick(((FrameLayout)v).getChildAt(0));
                                    updateExpandableTagList();
                                } else {
                                    mTagCloudItemSelectListener.OnTagCloudItemSelected(clickedTag, true);
                                }
                            }
                            // Returning true marks the click as handled.
                            return true;
                        }
                    });

                }
            default:
                break;
        }
    }
    
    /**
     * flags must be a valid row index of TAGCLOUD_DISPLAY_PRINCIPLE. Element 0 of that row packs
     * the per-group modes as decimal digits.
     */
    public void setTagScrollViewVisibility(int flags) {
        int tagCloudDisplaySettings[] = Constants.TAGCLOUD_DISPLAY_PRINCIPLE[flags];
        int totalSettingInfo = tagCloudDisplaySettings[0];
        
        mTimeTagScrollView.setVisibility((flags & 1) != 0 ? View.VISIBLE : View.GONE);

        mCategoryTagScrollView.setVisibility((flags & 2) != 0 ? View.VISIBLE : View.GONE);
        
        // The hundreds digit goes to the user-defined tags and the thousands digit to location
        // tags; for a value of 2310 these are 3 and 2.
        mUserTagScrollView.setUserDefTagVisibleMode((flags & 4) != 0 ? View.VISIBLE : View.GONE
                , (totalSettingInfo / 100) % 10);
        
        mUserTagScrollView.setLoctionTagVisibleMode((flags & 8) != 0 ? View.VISIBLE : View.GONE
                , (totalSettingInfo / 1000) % 10);
        
        mTimeTagScrollView.refreshTagList();
        mCategoryTagScrollView.refreshTagList();
        mUserTagScrollView.refreshTagList();
        
        // Stored after the refresh; getTagCloudMaxLineCount, updateTagCloudVisibility and the list
        // adapter all read this mask.
        mTagCloudVisibilityFlag = flags;
        updateExpandableTagList();
    }
    
    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submitting changes nothing here; only text changes affect the cloud.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newQuery) {
        // The query must be stored before adjusting, because adjustUserTagViewMode reads
        // mCurrentQueryKey.
        mCurrentQueryKey = newQuery;
        adjustUserTagViewMode();
        return false;
    }
    
    @Override
    public void onWritingBuddyCategoryUpdate(boolean isHandWriting) {
        // Only handwriting input selects the handwriting category tag; a false value leaves the
        // current selection as it is.
        if (isHandWriting) {
            mCategoryTagScrollView.setSelectedCategoryTag("handwriting");
        }
    }
    
    @Override
    public void onWritingBuddyMode(String WritingBuddyMode) {
        // do nothing
    }
    
    @Override
    public void onWritingBuddySymbolQuery(String queryKey) {
        mCurrentQueryKey = queryKey;
        adjustUserTagViewMode();
    }
    
    private void adjustUserTagViewMode() {
        // A non-empty query or any selected tag turns the display mode on. A null or empty query
        // with no selection turns it off.
        if((mCurrentQueryKey != null && !mCurrentQueryKey.isEmpty()) || isExistSelectedTags()) {
            mUserTagScrollView.setTagDisplayMode(true);
        } else {
            mUserTagScrollView.setTagDisplayMode(false);
        }
        updateExpandableTagList();
    }
    
    private void updateExpandableTagList() {
        // Does nothing unless list mode is active and the adapter has been built, so callers may
        // call it unconditionally.
        if (mTagCloudViewMode == 1 && mTagCloudListAdapter != null) {
            ArrayList<ArrayList<TagData>> categorizedFilteredUserTagData = mUserTagScrollView.getCategorizedfiteredTagData();
            mTagCloudListAdapter.setTagGroupData(mTagCloudVisibilityFlag, mTimeTagScrollView.getAllTagDatas(), 
                    mCategoryTagScrollView.getAllTagDatas(), categorizedFilteredUserTagData.get(0), categorizedFilteredUserTagData.get(1));
            mTagCloudListAdapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Resets selection and scroll position in all three views, then mirrors the result into the
     * list.
     */
    public void clearAll() {
        mUserTagScrollView.cleanUp();
        mUserTagScrollView.scrollTo(0, 0);
        mCategoryTagScrollView.setTagLineToNoSelected();
        mCategoryTagScrollView.scrollTo(0, 0);
        mTimeTagScrollView.setTagLineToNoSelected();
        mTimeTagScrollView.scrollTo(0, 0);
        updateExpandableTagList();
    }
    
    public boolean isExistSelectedTags() {
        boolean existSelectedTag = false;
        // Time tags are checked through the combined range string rather than a count; that string
        // is null exactly when no time tag is selected.
        if (mTimeTagScrollView.getSelectedDataToString() != null) {
            existSelectedTag = true;
        } else if(mCategoryTagScrollView.getSelectedCount() > 0) {
            existSelectedTag = true;
        } else if(mUserTagScrollView.getSelectedCount() > 0) {
            existSelectedTag = true;
        }
        return existSelectedTag;
    }
    
    public void updateUserTagDatas(ArrayList<TagData> tagData) {
        mUserTagScrollView.setQueryResultTags(tagData);
        updateExpandableTagList();
    }
    
    /**
     * The bits follow the visibility mask: 1 reloads time tags, 2 category tags and 4 user tags,
     * so a value of 5 reloads time and user tags. Category and user views are also scrolled back
     * to the start.
     */
    public void updateTagDatas(int updateCloudFlag) {
        if((updateCloudFlag & 1) > 0) {
            mTimeTagScrollView.requestDataUpdate();
        }
        
        if((updateCloudFlag & 2) > 0) {
            mCategoryTagScrollView.scrollTo(0, 0);
            mCategoryTagScrollView.requestDataUpdate();
        }
        
        if((updateCloudFlag & 4) > 0) {
            mUserTagScrollView.cleanUp();
            mUserTagScrollView.scrollTo(0, 0);
            mUserTagScrollView.requestDataUpdate();
        }
        updateExpandableTagList();
    }
    
    public void setOnTagCloudActionListener(OnTagCloudActionListener l) {
        mActionListener = l;
    }
    
    public Bundle getSelectedTagCloudData() {
        // The same Bundle instance is cleared and refilled on every call, so a Bundle returned
        // earlier changes with the next call. The time entry is null when no time tag is selected.
        mSelectedTagCloudInfo.clear();
        mSelectedTagCloudInfo.putString("tagcloud_data_time", mTimeTagScrollView.getSelectedDataToString());
        mSelectedTagCloudInfo.putString("tagcloud_data_category", mCategoryTagScrollView.getSelectedDataToString());
        mSelectedTagCloudInfo.putString("tagcloud_data_user", mUserTagScrollView.getSelectedDataToString());
        mSelectedTagCloudInfo.putBundle("tagcloud_data_category_filters", mCategoryTagScrollView.getSearchFilters());
        
        Log.secD("TagCloudView", "selected tag cloud info : " + mSelectedTagCloudInfo.toString());
        
        return mSelectedTagCloudInfo;
    }

    public boolean isHorizontalScrollMode () {
        // True only when the layout inflated the horizontal subclass of the user tag view.
        if (mUserTagScrollView instanceof UserTagScrollViewHorizontalStyle)
            return true;
        return false;
    }
    
    public int getTagCloudMaxLineCount () {
        // Reads element 1 of the display row for the current mask.
        return Constants.TAGCLOUD_DISPLAY_PRINCIPLE[mTagCloudVisibilityFlag][1];
    }
    
    public boolean updateTagCloudVisibility (int newFlag) {
        boolean hasChanged = false;
        // The mask is applied, and true returned, only when it differs from the current one.
        if (newFlag != mTagCloudVisibilityFlag) {
            setTagScrollViewVisibility(newFlag);
            hasChanged = true;
        }
        return hasChanged;
    }
}
