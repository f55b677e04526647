/*
 * Base class for a row of category tag buttons. It builds a fixed list of eight TagData entries;
 * each entry's raw data is the comma-joined checked packages for one predefined category. It
 * tracks the entries' selected and enabled state and turns the selection into search filters or a
 * joined string. Subclasses draw mTagKeyList in refreshTagList, and every method here that changes
 * state calls refreshTagList afterwards. mTagKeyList is filled in the base constructor, so a
 * subclass's own init can already read it.
 */
package com.samsung.android.app.galaxyfinder.ui.tagcloud;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.samsung.android.app.galaxyfinder.Constants;
import com.samsung.android.app.galaxyfinder.GalaxyFinderApplication;
import com.samsung.android.app.galaxyfinder.ui.tag.TagData;
import com.samsung.android.app.galaxyfinder.util.SearchHelperCategoryApp;

import java.util.ArrayList;
import java.util.StringTokenizer;

public abstract class CategoryTagScrollView extends LinearLayout implements View.OnClickListener{
	
	/**
	 * The order is fixed by getCategotyTag. setSelectedCategoryTag relies on the handwriting tag
	 * being at index 0.
	 */
	protected ArrayList<TagData> mTagKeyList = null;
	private ITagCloudItemSelectListener mItemSelectListener = null;
	
	public CategoryTagScrollView(Context context) {
		super(context);
		init();
	}

	public CategoryTagScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CategoryTagScrollView(Context context, AttributeSet attrs,int defStlye) {
		super(context, attrs,defStlye);
		init();
	}
	
	private void init() {
		mTagKeyList = getCategotyTag();
	}
	
	public void setItemSelectListener(ITagCloudItemSelectListener listener) {
		mItemSelectListener = listener;
	}

	/**
	 * The rebuild creates new TagData objects, so earlier selection and enabled changes are
	 * dropped.
	 */
	public void requestDataUpdate() {	
		mTagKeyList = getCategotyTag();	 
		refreshTagList();
	}
	
	/**
	 * For each selected tag, every comma-separated package in its raw data becomes a key mapped to
	 * the tag's filter. A package met a second time is removed, and a null filter adds nothing.
	 * Example: A (filter "handwriting", "a,b") and B (no filter, "b,c") give {a: "handwriting"}.
	 * The result is null, not empty, when no key remains.
	 */
	public Bundle getSearchFilters(){		
		Bundle retBundle = new Bundle();
		int nSize = mTagKeyList.size();
		for(int i = 0; i < nSize; ++i){
			final TagData tagdata = mTagKeyList.get(i);	
			
			if(tagdata.isSelected()) {
				String key = tagdata.getSearchFilter();
				String value = tagdata.getRawTagData();
				if(value != null) {
					StringTokenizer tokenizer = new StringTokenizer(value, ",");
					while(tokenizer.hasMoreElements()) {
						String element = (String)tokenizer.nextElement();
						if(retBundle.containsKey(element)) {
							retBundle.remove(element);
						}else {
							if (key != null) {
								retBundle.putString(element, key);
							} 
						}
					}
				}
			}
		}
		
		if(retBundle.isEmpty()) { 
			retBundle = null;
		}
		return retBundle;
	}
	
	/**
	 * Joins the raw data of the selected tags with commas: "a,b" and "c" give "a,b,c". The result
	 * is null when nothing is selected.
	 */
	public String getSelectedDataToString() { 
		String retdata = null;
		
		int size = mTagKeyList.size();
		StringBuilder strBuilder = new StringBuilder();
		
		for(int index=0; index < size; index++){
			TagData item = mTagKeyList.get(index);
			if(item != null && item.isSelected() && item.getRawTagData() != null) { 
				if(strBuilder.length() > 0) strBuilder.append("," + item.getRawTagData());
				else strBuilder.append(item.getRawTagData());
			}
		}
		
		if(strBuilder.length() != 0) { 
			retdata = strBuilder.toString();
		}
		 
		return retdata;
	}
	
	public int getSelectedCount() { 
		int count = 0;
		int size = mTagKeyList.size();
		
		for(int index=0; index < size; index++) { 
			TagData item = mTagKeyList.get(index);
			if(item.isSelected()){ 
				count++;
			}
		}
		
		 return count;
	}
	
	/**
	 * Touches only tags whose supportTimeTag is false. In the list built here that is only the
	 * account tag. Tags that support time tags keep their state.
	 */
	public void disableCategoryRelatedTimeTag(){		
		int nSize = mTagKeyList.size();
		for(int i = 0; i < nSize; ++i){
			TagData tagdata = mTagKeyList.get(i);	
			if(tagdata != null && !tagdata.supportTimeTag()){
				tagdata.setEnabled(false);
			}
		}
		refreshTagList();
	}
	
	public void enableCategoryRelatedTimeTag(){		
		int nSize = mTagKeyList.size();
		for(int i = 0; i < nSize; ++i){
			TagData tagdata = mTagKeyList.get(i);	
			// Re-enabling respects the rule that a tag without raw data stays disabled.
			if(tagdata != null && !tagdata.supportTimeTag()){
				if(tagdata.getRawTagData() == null) 
					tagdata.setEnabled(false);
				else 
					tagdata.setEnabled(true);
			}
		}
		refreshTagList();
	}
	
	/**
	 * Returns true as soon as any selected tag lacks time-tag support.
	 */
	public boolean isSelectedCategoryRelatedTimeTag(){
		boolean bSelectedTimeTag = false;
		int nSize = mTagKeyList.size();
		for(int i = 0; i < nSize; ++i){
			TagData tagdata = mTagKeyList.get(i);	
			if(tagdata.isSelected() && !tagdata.supportTimeTag()){
				bSelectedTimeTag = true;
				break;
			}
		}
		
		return bSelectedTimeTag;
	}
	
	protected abstract void refreshTagList();
	
	/**
	 * All eight tags use type 5, so all share flag 0x20. Only the first tag gets a search filter,
	 * and only the account tag lacks time-tag support. TagButtons are built for the first four
	 * tags only to measure widths. The tutorial location receives the account tag's width plus the
	 * running total of all four widths, and the extra scroll width is the account tag's width. A
	 * category with no checked packages yields null raw data, so that tag starts disabled.
	 */
	private ArrayList<TagData> getCategotyTag(){
		
		ArrayList<TagData> tagList = new ArrayList<TagData>();
		int mTagListLength = 0;
		
		TagData helphubTag = new TagData(
				mContext.getString(2131361898), 
				String.valueOf(5), 
				getHelperPackages(7));
		helphubTag.setTimeTagSupport(true);
		helphubTag.setSearchFilter("handwriting");
		tagList.add(helphubTag);
		TagButton categoryHandwrting = new TagButton(mContext, helphubTag);
		mTagListLength += categoryHandwrting.getExpectedWidth();

		TagData phoneTag = new TagData(
				mContext.getString(2131361873), 
				String.valueOf(5), 
				getHelperPackages(1));
		phoneTag.setTimeTagSupport(true);
		tagList.add(phoneTag);		
		TagButton categoryNumbers = new TagButton(mContext, phoneTag);
		mTagListLength += categoryNumbers.getExpectedWidth();
		
		TagData contactsTag = new TagData(
				mContext.getString(2131361872),
				String.valueOf(5), 
				getHelperPackages(0));
		
		contactsTag.setTimeTagSupport(true);
		tagList.add(contactsTag);
		TagButton categoryContacts = new TagButton(mContext, contactsTag);
		mTagListLength += categoryContacts.getExpectedWidth();
		
		TagData accountTag = new TagData(
				mContext.getString(2131361874),
				String.valueOf(5), getHelperPackages(2));
		accountTag.setTimeTagSupport(false);
		tagList.add(accountTag);
		TagButton categoryMyAccount = new TagButton(mContext, accountTag);
		mTagListLength += categoryMyAccount.getExpectedWidth();	
		
		//set tutorial button location
		GalaxyFinderApplication.getInstance().setTutorialLocation(categoryMyAccount.getExpectedWidth(), mTagListLength);
		
		TagData appsTag = new TagData(
				mContext.getString(2131361875),
				String.valueOf(5), getHelperPackages(3));
		appsTag.setTimeTagSupport(true);
		tagList.add(appsTag);
		
		GalaxyFinderApplication.getInstance().setExtraScrollWidth(categoryMyAccount.getExpectedWidth());
		
		TagData settingsTag = new TagData(
				mContext.getString(2131361877),
				String.valueOf(5), getHelperPackages(5));
		settingsTag.setTimeTagSupport(true);
		tagList.add(settingsTag);
		
		TagData alarmTag = new TagData(
				mContext.getString(2131361878),
				String.valueOf(5), getHelperPackages(6));
		alarmTag.setTimeTagSupport(true);
		tagList.add(alarmTag);
		
		TagData calendarTag = new TagData(
				mContext.getString(2131361876),
				String.valueOf(5), getHelperPackages(4));
		calendarTag.setTimeTagSupport(true);
		tagList.add(calendarTag);
		
		return tagList;
	}
	
	public void setTagLineToNoSelected(){
		int itemCount = mTagKeyList.size();
		for(int i = 0; i < itemCount; i++){
			TagData item = mTagKeyList.get(i);
			if(item != null){
				item.setSelected(false);
				if(item.getRawTagData() == null){
					item.setEnabled(false);
				}else if(!item.isEnabled()){
					item.setEnabled(true);
				}
			}
		}
		
		refreshTagList();
	}
	
	/**
	 * TagData does not override equals, so indexOf looks for this very object. A tag missing from
	 * the current list gives -1, and get then throws IndexOutOfBoundsException.
	 */
	protected void setTagSelectionInList(TagData tag, boolean selected) { 
		int indexInList = mTagKeyList.indexOf(tag);
		TagData realtag = mTagKeyList.get(indexInList);
		realtag.setSelected(selected);	
	}
	
	/**
	 * Flips the button state first, then the list entry, then plays the animation and reports the
	 * new state to the listener, so the button and the list agree before anyone is told.
	 */
	public void onClick(View view){
		final TagButton btn = (TagButton)view;
		final TagData tag = (TagData)btn.getTagData();
		requestChildFocus((ViewGroup)view.getParent(), btn);
		if(btn.isSelected()) {
			btn.setSelected(false);  
			setTagSelectionInList(tag, false); 
			btn.playSelectAnimation(false);
			if(mItemSelectListener != null){				
				mItemSelectListener.OnTagCloudItemSelected(tag, false);
			} 
		} else {			
			btn.setSelected(true);  
			setTagSelectionInList(tag, true);
			btn.playSelectAnimation(true);
			if(mItemSelectListener != null){
				mItemSelectListener.OnTagCloudItemSelected(tag, true);
			}
		}	
	}
	
	/**
	 * Does nothing here; a subclass can override it to scroll.
	 */
	public void smoothScrollAction(int x, int y) {}
	
	/**
	 * Only "handwriting" is recognised. It selects index 0, which getCategotyTag builds as the
	 * handwriting tag.
	 */
	public void setSelectedCategoryTag(String filter) { 
		if("handwriting".equals(filter) ) {
			mTagKeyList.get(0).setSelected(true);
			refreshTagList();
		}
	}
	 
	/**
	 * category indexes Constants.PreDefinedCategory.values(), so it must be within that enum's
	 * range. The method keeps the category's packages that are also checked, in category order:
	 * [a,b,c] with checked [c,a] gives "a,c". It returns null when the category has no list or
	 * none of its packages is checked.
	 */
	private String getHelperPackages(int category)
	{
		String strhelperPackages = null;
		StringBuilder packages = new StringBuilder();
		
		SearchHelperCategoryApp searchHelperCategoryItems = GalaxyFinderApplication.getInstance().getSearchHelperCategoryApps();
		ArrayList<String> checkdpackages = GalaxyFinderApplication.getInstance().getCheckedPackageName();
		
		ArrayList<String> strCategories = searchHelperCategoryItems.getCategoryPackages(Constants.PreDefinedCategory.values()[category]);
		
		if (strCategories == null) {
			return null;
		}
		
		boolean bFirst = true;
		for (String item : strCategories ) {
			if (checkdpackages.contains(item)){
				if(!bFirst) packages.append(',');
				bFirst = false;
				packages.append(item);
			}
		}
		
		if(packages.length() > 0){
			strhelperPackages = packages.toString();
		}
		
		return strhelperPackages;
	}
	
	/**
	 * Returns the live list, so changes made by callers show up in this view's state.
	 */
	public ArrayList<TagData> getAllTagDatas() { return mTagKeyList; }
}
