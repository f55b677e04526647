/*
 * Base view for the time tag group. It builds a fixed list of predefined time-range tags, each
 * holding a "start,end" string of times from TimeUtils, and tracks which tags are selected and
 * enabled. Subclasses supply refreshTagList to turn mTagKeyList into buttons. Clicks on those
 * buttons come back to onClick, which flips the selection on both the button and the list entry
 * and then reports to the listener set by setItemSelectListener. getSelectedDataToString merges
 * the selected entries into one range, and the enable and disable methods let the owning cloud
 * lock the whole group.
 */
package com.samsung.android.app.galaxyfinder.ui.tagcloud;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.samsung.android.app.galaxyfinder.R;
import com.samsung.android.app.galaxyfinder.ui.tag.TagData;
import com.samsung.android.app.galaxyfinder.util.TimeUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

public abstract class TimeTagScrollView extends LinearLayout implements View.OnClickListener {
    
    /**
     * Rebuilt with fresh times by requestDataUpdate; getAllTagDatas hands out this same list.
     */
    protected ArrayList<TagData> mTagKeyList = null;
    
    private ITagCloudItemSelectListener mItemSelectListener = null;
    
    private enum PREDEFINED_TIME { YESTERDAY, TODAY, PAST_WEEK, NEXT_WEEK, PAST_MONTH };
    
    /**
     * Iteration follows the LinkedHashMap's insertion order, so tags appear as past month, past
     * week, yesterday, today, next week, and not in enum order.
     */
    private static LinkedHashMap<PREDEFINED_TIME, Integer> 
        predefinedTimeTags = new LinkedHashMap<PREDEFINED_TIME, Integer>();

    static {
        predefinedTimeTags.put(PREDEFINED_TIME.PAST_MONTH, R.string.predefined_tag_past_month);
        predefinedTimeTags.put(PREDEFINED_TIME.PAST_WEEK, R.string.predefined_tag_past_week);
        predefinedTimeTags.put(PREDEFINED_TIME.YESTERDAY, R.string.predefined_tag_yesterday);
        predefinedTimeTags.put(PREDEFINED_TIME.TODAY, R.string.predefined_tag_today);
        predefinedTimeTags.put(PREDEFINED_TIME.NEXT_WEEK, R.string.predefined_tag_next_week);
    }
    
    public TimeTagScrollView(Context context) {
        super(context);
        init();
    }
    
    public TimeTagScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TimeTagScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    
    private void init() {
        mTagKeyList = getSearchTagList();
    }
    
    public void setItemSelectListener(ITagCloudItemSelectListener l) {
        mItemSelectListener = l;
    }
    
    public void requestDataUpdate() {
        // The old list is emptied before it is replaced, so anyone still holding it from
        // getAllTagDatas sees it empty. The times are recomputed, so today and yesterday follow
        // the current clock.
        if (mTagKeyList != null && !mTagKeyList.isEmpty()) {
            mTagKeyList.clear();
        }
        mTagKeyList = getSearchTagList();
        refreshTagList();
    }
    
    public void setTagLineToNoSelected() {
        int itemCount = mTagKeyList.size();
        
        for (int i = 0; i < itemCount; i++) {
            TagData tagData = mTagKeyList.get(i);
            // Tags built here always carry a non-null "start,end" string, so every tag ends up
            // enabled and unselected.
            tagData.setEnabled(tagData.getRawTagData() != null);
            tagData.setSelected(false);
        }
        refreshTagList();
    }
    
    /**
     * Takes the smallest start and largest end over the selected tags, compared as strings;
     * selecting "100,200" and "150,300" gives "100,300". Returns null when nothing is selected.
     * Each selected tag's raw data must contain a comma.
     */
    public String getSelectedDataToString() {
        int itemCount = mTagKeyList.size();
        String combinedStartTime = null;
        String combinedEndTime = null;
        for (int i = 0; i < itemCount; i++) {
            TagData tagData = mTagKeyList.get(i);
            if (tagData.isSelected()) {
                String[] splittedTime = tagData.getRawTagData().split("\\,");
                if (combinedStartTime == null || combinedStartTime.compareTo(splittedTime[0]) > 0) {
                    combinedStartTime = splittedTime[0];
                }
                if (combinedEndTime == null || combinedEndTime.compareTo(splittedTime[1]) < 0) {
                    combinedEndTime = splittedTime[1];
                }
            }
        }
        return ((combinedStartTime == null || combinedEndTime == null) ? null : (combinedStartTime + ',' + combinedEndTime));
    }
    
    public int getSelectedCount() {
        int count = 0;
        int itemCount = mTagKeyList.size();
        
        for (int i = 0; i < itemCount; i++) {
            TagData tagData = mTagKeyList.get(i);
            if (tagData.isSelected()) {
                count++;
                continue;
            }
        }
        return count;
    }
    
    public void enableTimeTag() {
        int itemCount = mTagKeyList.size();
        for (int i = 0; i < itemCount; i++) {
            TagData tagData = mTagKeyList.get(i);
            // Every tag is enabled regardless of its selection, then the buttons are redrawn.
            tagData.setEnabled(true);
        }
        refreshTagList();
    }
    
    public void disableTimeTag() {
        int itemCount = mTagKeyList.size();
        for (int i = 0; i < itemCount; i++) {
            TagData tagData = mTagKeyList.get(i);
            // Selection flags are kept while the tags are disabled; only the enabled state
            // changes.
            tagData.setEnabled(false);
        }
        refreshTagList();
    }
    
    private ArrayList<TagData> getSearchTagList() {
        ArrayList<TagData> OriginKeyList = new ArrayList<TagData>();
        
        updatePredefinedTime(OriginKeyList);
        
        return OriginKeyList;
    }
    
    /**
     * For each key, the switch sets the label and time bounds. PAST_WEEK and PAST_MONTH end at
     * now, and NEXT_WEEK starts at now.
     */
    private ArrayList<TagData> updatePredefinedTime(ArrayList<TagData> OriginKeyList) {
        TimeUtils tu = new TimeUtils();
        String tagText = null;
        String startTime = null;
        String endTime = null;
        
        Set<PREDEFINED_TIME> keys = predefinedTimeTags.keySet();  
        Iterator<PREDEFINED_TIME> itr = keys.iterator();  
        while (itr.hasNext()) 
        {  
            switch(itr.next()) {
                case YESTERDAY:
                    tagText = getResources().getString(predefinedTimeTags.get(PREDEFINED_TIME.YESTERDAY)); 
                    startTime = String.valueOf(tu.startOfYesterday());
                    endTime = String.valueOf(tu.endOfYesterday());
                    break;
                    
                case TODAY:
                    tagText = getResources().getString(predefinedTimeTags.get(PREDEFINED_TIME.TODAY)); 
                    startTime = String.valueOf(tu.startOfToday());
                    endTime = String.valueOf(tu.endOfToday());
                    break;
                    
                case PAST_WEEK:
                    tagText = getResources().getString(predefinedTimeTags.get(PREDEFINED_TIME.PAST_WEEK)); 
                    startTime = String.valueOf(tu.startOf7DaysAgo());
                    endTime = String.valueOf(tu.now());
                    break;
                    
                case NEXT_WEEK:
                    tagText = getResources().getString(predefinedTimeTags.get(PREDEFINED_TIME.NEXT_WEEK)); 
                    startTime = String.valueOf(tu.now());
                    endTime = String.valueOf(tu.endOf7DaysNext());
                    break;
                    
                case PAST_MONTH:
                    tagText = getResources().getString(predefinedTimeTags.get(PREDEFINED_TIME.PAST_MONTH)); 
                    startTime = String.valueOf(tu.startOf30DaysAgo());
                    endTime = String.valueOf(tu.now());
                    break;
            }
            // The start and end are joined with a comma, the format that getSelectedDataToString
            // splits back apart.
            String timeTag = startTime + ',' + endTime;
            
            // tag type 4: time tag
            TagData tagData = new TagData(tagText, String.valueOf(4), 
                    timeTag);
            
            OriginKeyList.add(tagData);
        }
        return OriginKeyList;
    }
    
    protected abstract void refreshTagList();

    protected void setTagSelectionInList(TagData tagData, boolean isSelected) {
        // The tag must be in mTagKeyList. indexOf compares with equals and returns -1 when the tag
        // is absent, which makes get throw.
        int dataIndexInArray = mTagKeyList.indexOf(tagData);
        TagData myTag = mTagKeyList.get(dataIndexInArray);
        myTag.setSelected(isSelected);
    }
    
    @Override
    public void onClick(View v) {
        // The button's current selected state decides the direction of the toggle; the button, the
        // list entry and the listener are updated in that order.
        TagButton btn = (TagButton) v;
        TagData tagData = btn.getTagData();
        
        requestChildFocus((ViewGroup)v.getParent(), btn);
        
        // state: selected -> unselected.
        if (btn.isSelected()) {
            int dataIndexInArray = mTagKeyList.indexOf(tagData);
            mTagKeyList.get(dataIndexInArray);
            btn.setSelected(false);
            setTagSelectionInList(tagData, false);
            btn.playSelectAnimation(false);
            if (mItemSelectListener != null) {
                mItemSelectListener.OnTagCloudItemSelected(tagData, false);
            }
        }
        // state: unselected -> selected
        else {
            btn.setSelected(true);
            setTagSelectionInList(tagData, true);
            btn.playSelectAnimation(true);
            if (mItemSelectListener != null) {
                mItemSelectListener.OnTagCloudItemSelected(tagData, true);
            }
        }
    }
    
    public ArrayList<TagData> getAllTagDatas() {
        return mTagKeyList;
    }
}
