/*
 * Turns the rows of a suggestion cursor into SuggestionItemInfo objects for one search category
 * and keeps them in two lists: a full list and a filtered view, which is what every public reader
 * sees. setData reads each row and builds a launch Intent from the row plus the base intent. If
 * any row carries a group value, it regroups and sorts the items by group. It then rebuilds the
 * filtered view. Tag filters set through setTagFilters only take effect on the next
 * updateFilteredItems, replaceItems or setData call. The share and check helpers work together:
 * setShareableItems marks item validity, and setCheckedAllItems(onlyValid) and getCheckedItems
 * depend on that mark.
 */
package com.samsung.android.app.galaxyfinder.data.suggestion;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.secutil.Log;

import com.samsung.android.app.galaxyfinder.ui.tag.TagData;
import com.samsung.android.app.galaxyfinder.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

public class SuggestionCategoryInfo extends SuggestionCategoryBaseInfo {
    private final String TAG = SuggestionCategoryInfo.class.getSimpleName();
    
    /**
     * Every item the category holds, in insertion or group order. It is the source from which
     * mFilteredItemList is rebuilt, so changes here are invisible to getItems until
     * updateFilteredItems runs.
     */
    private ArrayList<SuggestionItemInfo> mItemList = new ArrayList<SuggestionItemInfo>();
    private ArrayList<SuggestionItemInfo> mFilteredItemList = new ArrayList<SuggestionItemInfo>();
    
    /**
     * Stays null until setTagFilters is first called; a null or empty list means no tag filtering
     * is applied.
     */
    private ArrayList<String> mTagSelectionFilter = null;
    
    public SuggestionCategoryInfo(Context context) {
        super(context);
    }
    
    /**
     * Returns the live filtered list rather than a copy, so changes a caller makes to it alter
     * this category's view directly. It stays empty until updateFilteredItems has run with a
     * non-empty full list.
     */
    public ArrayList<SuggestionItemInfo> getItems() {
        return mFilteredItemList;
    }
    
    /**
     * Replaces the full list's contents but leaves the filtered view untouched, so callers must
     * follow with updateFilteredItems. The argument must be non-null because addAll would throw on
     * null.
     */
    public void setItems(ArrayList<SuggestionItemInfo> itemList) {
        if (mItemList != null) {
            if (!mItemList.isEmpty()) {
                mItemList.clear();
            }
            mItemList.addAll(itemList);
        }
    }
    
    /**
     * Unlike setItems, a null or empty argument keeps the current items instead of clearing them.
     * The filtered view is rebuilt in every case, so new tag filters are applied even when no
     * items are passed.
     */
    public void replaceItems(ArrayList<SuggestionItemInfo> items) {
        if (items != null && !items.isEmpty()) {
            mItemList.clear();
            mItemList.addAll(items);
        }
        
        updateFilteredItems();
    }
    
    public boolean setShareableItems(List<String> requestedMimetype) {
        boolean isShareAvailable = false;
        
        ArrayList<SuggestionItemInfo> items = getItems();
        if (!items.isEmpty()) {
            String uri = null;
            String mimetype = null;
            for (SuggestionItemInfo item : items) {
                uri = item.getSuggestionUri();
                mimetype = item.getSuggestionMimeType();
                // Validity is cleared first, so a match from an earlier call with different types
                // does not carry over; items lacking a URI or MIME type always end invalid.
                item.setValidity(false);
                if (uri == null || uri.isEmpty() || mimetype == null || mimetype.isEmpty()) {
                    continue;
                }
                StringTokenizer srcToken = null;
                StringTokenizer targetToken = null;
                for (String key : requestedMimetype) {
                    // A full wildcard accepts the item whatever its MIME type, and stops the
                    // search for that item.
                    if ("*/*".equals(key)) { // supports all types of resources
                        isShareAvailable = true;
                        item.setValidity(true);
                        break;
                    }
                    
                    srcToken = new StringTokenizer(key, "/");
                    targetToken = new StringTokenizer(mimetype, "/");
                    if (key.endsWith("/*")) {
                        if (srcToken.nextToken().equals(targetToken.nextToken())) {
                            isShareAvailable = true;
                            item.setValidity(true);
                            break;
                        }
                    } else if (key.equals(mimetype)) {
                        isShareAvailable = true;
                        item.setValidity(true);
                        break;
                    }
                }
            }
        }
        
        return isShareAvailable;
    }
    
    /**
     * Returns how many items had their checked state set. With onlyValid, only items marked valid
     * by the last setShareableItems call are touched and counted.
     */
    public int setCheckedAllItems(boolean checked, boolean onlyValid) {
        int count = 0;
        ArrayList<SuggestionItemInfo> items = getItems();
        if (!items.isEmpty()) {
            for (SuggestionItemInfo item : items) {
                if (onlyValid) {
                    if (item.isValid()) {
                        item.setChecked(checked);
                        count++;
                    }
                } else {
                    item.setChecked(checked);
                    count++;
                }
            }
        }
        return count;
    }
    
    /**
     * Gives null instead of an empty list when no visible item is both valid and checked, so
     * callers must test for null.
     */
    public List<SuggestionItemInfo> getCheckedItems() {
        List<SuggestionItemInfo> checkedItems = null;
        ArrayList<SuggestionItemInfo> items = getItems();
        if (!items.isEmpty()) {
            for (SuggestionItemInfo item : items) {
                if (item.isValid() && item.isChecked()) {
                    if (checkedItems == null) {
                        checkedItems = new ArrayList<SuggestionItemInfo>();
                    }
                    checkedItems.add(item);
                }
            }
        }
        return checkedItems;
    }
    
    /**
     * Rebuilds the view by copying every item and then dropping those that fail the tag filter.
     * When the full list is empty, the view is left as it was rather than cleared.
     */
    public void updateFilteredItems() {
        if ((mItemList != null) && (mItemList.size() > 0) && (mFilteredItemList != null)) {
            if(!mFilteredItemList.isEmpty()) {
                mFilteredItemList.clear();
            }
            mFilteredItemList.addAll(mItemList);
            
            if (mTagSelectionFilter != null && !mTagSelectionFilter.isEmpty()) {
                // A category without tag search shows no items at all while any tag filter is
                // active.
                if (!supportTagSearch()) { // no items must be listed out
                    mFilteredItemList.clear();
                } else {
                    // Items to drop are gathered first and removed afterwards, because removing
                    // from mFilteredItemList while iterating it would throw
                    // ConcurrentModificationException.
                    ArrayList<SuggestionItemInfo> beRemovedItems = new ArrayList<SuggestionItemInfo>();
                    for (SuggestionItemInfo item : mFilteredItemList) {
                        for (String selectTag : mTagSelectionFilter) {
                            // An item must carry every selected tag to stay. With filter [a, b],
                            // an item tagged only "a" is removed.
                            if (!item.doesHaveTag(selectTag)) {
                                beRemovedItems.add(item);
                            }
                        }
                    }
                    
                    for (SuggestionItemInfo item : beRemovedItems) {
                        mFilteredItemList.remove(item);
                    }
                    
                    beRemovedItems.clear();
                }
            }
        }
    }
    
    /**
     * Skips an item equal to one already held, using SuggestionItemInfo.equals, so repeated rows
     * do not appear twice.
     */
    private void addItem(SuggestionItemInfo item) {
        if (mItemList != null && !mItemList.contains(item)) {
            mItemList.add(item);
        }
    }
    
    /**
     * Appends one item per cursor row to the existing items. Each column is optional: a missing
     * column leaves the value null, or 0 for orientation. The cursor is always closed in the
     * finally block, even when it is null-safe empty or reading throws, so callers must not use it
     * afterwards. A null or empty cursor changes nothing.
     */
    public void setData(Cursor cursor) {
        try {
            if (cursor != null && cursor.moveToFirst()) {
                // Becomes true once any row has a non-empty group, and only then are the items
                // regrouped after the loop.
                boolean isGroupSet = false;
                
                if (Utils.isLoggable()) {
                    Log.secW(TAG, "setData : preparing ----------------------------------------------------");
                } else {
                    Log.secI(TAG, "setData : preparing");
                }
                do {
                    String text1 = null;
                    String text2 = null;
                    String text3 = null;
                    String text4 = null;
                    String text5 = null;
                    String icon1 = null;
                    String icon2 = null;
                    String icon3 = null;
                    String icon4 = null;
                    String uri = null;
                    String mimetype = null;
                    String dataToShare = null;
                    String type = null;
                    String group = null;
                    String extraflags = null;
                    String inkData = null;
                    byte[] blob = null;
                    int orientation = 0;
                    int columnIndex = 0;
                    
                    columnIndex = cursor.getColumnIndex("suggest_text_1");
                    if (columnIndex >= 0) {
                        text1 = cursor.getString(columnIndex);
                        if (Utils.isLoggable()) Log.secD(TAG, "text1 : " + text1);
                    }
                    
                    columnIndex = cursor.getColumnIndex("suggest_text_2");
                    if (columnIndex >= 0) {
                        text2 = cursor.getString(columnIndex);
                        if (Utils.isLoggable()) Log.secD(TAG, "text2 : " + text2);
                    }
                    
                    columnIndex = cursor.getColumnIndex("suggest_text_3");
                    if (columnIndex >= 0) {
                        text3 = cursor.getString(columnIndex);
                        if (Utils.isLoggable()) Log.secD(TAG, "text3 : " + text3);
                    }
                    
                    columnIndex = cursor.getColumnIndex("suggest_text_4");
                    if (columnIndex >= 0) {
                        text4 = cursor.getString(columnIndex);
                        if (Utils.isLoggable()) Log.secD(TAG, "text4 : " + text4);
                    }
                    
                    columnIndex = cursor.getColumnIndex("suggest_text_5");
                    if (columnIndex >= 0) {
                        text5 = cursor.getString(columnIndex);
                        if (Utils.isLoggable()) Log.secV(TAG, "text5 : " + text5);
                    }
                    
                    columnIndex = cursor.getColumnIndex("suggest_icon_1");
                    if (columnIndex >= 0) {
                        icon1 = cursor.getString(columnIndex);
                        if (Utils.isLoggable()) Log.secV(TAG, "icon1 : " + icon1);
                    }
                    
                    columnIndex = cursor.getColumnIndex("suggest_icon_2");
                    if (columnIndex >= 0) {
                        icon2 = cursor.getString(columnIndex);
                        if (Utils.isLoggable()) Log.secV(TAG, "icon2 : " + icon2);
                    }
                    
                    columnIndex = cursor.getColumnIndex("suggest_icon_3");
                    if (columnIndex >= 0) {
                        icon3 = cursor.getString(columnIndex);
                        if (Utils.isLoggable()) Log.secV(TAG, "icon3 : " + icon3);
                    }
                    
                    columnIndex = cursor.getColumnIndex("suggest_icon_4");
                    if (columnIndex >= 0) {
                        icon4 = cursor.getString(columnIndex);
                        if (Utils.isLoggable()) Log.secV(TAG, "icon4 : " + icon4);
                    }
                    
                    columnIndex = cursor.getColumnIndex("orientation");
                    if (columnIndex >= 0) {
                        orientation = cursor.getInt(columnIndex);
                        if (Utils.isLoggable()) Log.secV(TAG, "orientation : " + orientation);
                    }
                    
                    // The icon blob is read only when the cell really holds a blob; a string or
                    // null cell leaves it null.
                    columnIndex = cursor.getColumnIndex("suggest_icon_1_blob");
                    if (columnIndex >= 0 && cursor.getType(columnIndex) == Cursor.FIELD_TYPE_BLOB) {
                        blob = cursor.getBlob(columnIndex);
                        if (Utils.isLoggable()) Log.secV(TAG, "blob : " + (blob != null? "has value" : "null"));
                    }
                    
                    String intentActionStr = null;
                    String intentData = null;
                    String intentDataId = null;
                    String intentExtraData = null;
                    
                    columnIndex = cursor.getColumnIndex("suggest_intent_action");
                    // The action is taken only when the cell is stored as a string; a null cell
                    // has another type and leaves the action null.
                    if (columnIndex >= 0 && cursor.getType(columnIndex) == Cursor.FIELD_TYPE_STRING) {
                        intentActionStr = cursor.getString(columnIndex);
                        if (Utils.isLoggable()) Log.secV(TAG, "intentActionStr : " + intentActionStr);
                    }
                    
                    columnIndex = cursor.getColumnIndex("suggest_intent_data");
                    if (columnIndex >= 0) {
                        intentData = cursor.getString(columnIndex);
                        if (Utils.isLoggable()) Log.secV(TAG, "intentData : " + intentData);
                    }
                    
                    columnIndex = cursor.getColumnIndex("suggest_intent_data_id");
                    if (columnIndex >= 0) {
                        intentDataId = cursor.getString(columnIndex);
                        if (Utils.isLoggable()) Log.secV(TAG, "intentDataId : " + intentDataId);
                    }
                    
                    columnIndex = cursor.getColumnIndex("suggest_intent_extra_data");
                    if (columnIndex >= 0) {
                        intentExtraData = cursor.getString(columnIndex);
                        if (Utils.isLoggable()) Log.secV(TAG, "intentExtraData : " + intentExtraData);
                    }
                    
                    columnIndex = cursor.getColumnIndex("suggest_uri");
                    if (columnIndex >= 0) {
                        uri = cursor.getString(columnIndex);
                        if (Utils.isLoggable()) Log.secV(TAG, "uri : " + uri);
                    }
                    
                    columnIndex = cursor.getColumnIndex("suggest_data_to_share");
                    if (columnIndex >= 0) {
                        dataToShare = cursor.getString(columnIndex);
                        if (Utils.isLoggable()) Log.secV(TAG, "dataToShare : " + dataToShare);
                    }
                    // Share data falls back to the URI, so it is present whenever a URI is, unless
                    // the row supplied its own value.
                    if (dataToShare == null) {
                        dataToShare = uri;
                    }
                    
                    columnIndex = cursor.getColumnIndex("suggest_mime_type");
                    if (columnIndex >= 0) {
                        mimetype = cursor.getString(columnIndex);
                        if (Utils.isLoggable()) Log.secV(TAG, "mimetype : " + mimetype);
                    }
                    
                    columnIndex = cursor.getColumnIndex("suggest_target_type");
                    if (columnIndex >= 0) {
                        type = cursor.getString(columnIndex);
                        if (Utils.isLoggable()) Log.secV(TAG, "type : " + type);
                    }
                    
                    columnIndex = cursor.getColumnIndex("suggest_group");
                    if (columnIndex >= 0) {
                        group = cursor.getString(columnIndex);
                        if (Utils.isLoggable()) Log.secV(TAG, "group : " + group);
                    }
                    
                    columnIndex = cursor.getColumnIndex("suggest_extra_flags");
                    if (columnIndex >= 0) {
                        extraflags = cursor.getString(columnIndex);
                        if (Utils.isLoggable()) Log.secV(TAG, "extraflags : " + extraflags);
                    }
                    
                    columnIndex = cursor.getColumnIndex("suggest_ink_data");
                    if (columnIndex >= 0) {
                        inkData = cursor.getString(columnIndex);
                        if (Utils.isLoggable()) Log.secV(TAG, "inkData : " + inkData);
                    }
                    
                    // Yields null when the row has no action and there is no base intent; in that
                    // case the extras below are skipped and the item gets no action intent.
                    Intent intent = getActionIntent(
                            intentActionStr, intentData, intentDataId, intentExtraData);
                    if (intent != null) {
                        intent.putExtra("intent_extra_from", mContext.getPackageName());
                        intent.putExtra("intent_extra_target_type", type);
                    }
                    
                    SuggestionItemInfo item = new SuggestionItemInfo();
                    item.setBaseQuery(getQuery());
                    item.setSuggestionText1(text1);
                    item.setSuggestionText2(text2);
                    item.setSuggestionText3(text3);
                    item.setSuggestionText4(text4);
                    item.setSuggestionText5(text5);
                    item.setSuggestionIcon1(icon1);
                    item.setSuggestionIcon2(icon2);
                    item.setSuggestionIcon3(icon3);
                    item.setSuggestionIcon4(icon4);
                    item.setSuggestionIconOrientation(orientation);
                    item.setSuggestionIntentAction(intentActionStr);
                    item.setSuggestionIntentData(intentData);
                    item.setSuggestionIntentDataId(intentDataId);
                    item.setSuggestionIntentExtraData(intentExtraData);
                    item.setSuggestionActionIntent(intent);
                    item.setSuggestionUri(uri);
                    item.setSuggestionDataToShare(dataToShare);
                    item.setSuggestionMimeType(mimetype);
                    item.setSuggestionTargetType(type);
                    item.setSuggestionIconBlob(blob);
                    item.setSuggestionGroup(group);
                    item.setSuggestionExtraFlags(extraflags);
                    item.setSuggestionInkData(inkData);
                    
                    addItem(item);
                    if (!isGroupSet) {
                        if (group != null && !group.isEmpty()) {
                            isGroupSet = true;
                        }
                    }
                } while (cursor.moveToNext());
                
                // The regrouped list is a new list, so setItems can clear mItemList before copying
                // it back without losing items.
                if (mItemList != null) {
                    if (isGroupSet) {
                        setItems(makeCategorizedSuggestionList(mItemList));
                    }
                }

                // Needed because neither addItem nor setItems touches the filtered view, so
                // without it getItems would not show the new rows.
                updateFilteredItems();
                
                if (Utils.isLoggable()) {
                    Log.secW(TAG, "setData : completed ----------------------------------------------------");
                } else {
                    Log.secI(TAG, "setData : completed");
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    
    private Intent getActionIntent(String action, String data, String id, String extra) {
        Intent intent = null;
        
        if (action != null || getBaseIntent() != null) {
            if (getBaseIntent() != null) {
                intent = new Intent(getBaseIntent());
            } else {
                intent = new Intent();
            }
            
            if (action != null) {
                intent.setAction(action);
            }
            
            if (data != null) {
                Uri uri = null;
                if (id != null) {
                    uri = Uri.withAppendedPath(Uri.parse(data), id);
                } else {
                    uri = Uri.parse(data);
                }
                intent.setData(uri);
            } else if (intent.getData() != null && id != null) {
                Uri uri = Uri.withAppendedPath(intent.getData(), id);
                intent.setData(uri);
            }
            
            if (extra != null) {
                intent.putExtra("intent_extra_data_key", extra);
            }
            
            if (getQuery() != null) {
                intent.putExtra("query", getQuery());
            }
            
            intent.setComponent(getSearchActivity());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        
        return intent;
    }
    
    /**
     * Replaces the selected tags but does not refilter; call updateFilteredItems, or replaceItems,
     * for the filter to take effect. A null or empty list clears filtering.
     */
    public void setTagFilters(List<String> tags) {
        if (mTagSelectionFilter == null) {
            mTagSelectionFilter = new ArrayList<String>();
        }
        
        mTagSelectionFilter.clear();
        if (tags != null && !tags.isEmpty()) {
            mTagSelectionFilter.addAll(tags);
        }
    }
    
    /**
     * Merges the tag maps of all visible items by key, so a later item's TagData replaces an
     * earlier one with the same key. Returns null rather than an empty map when tag search is
     * unsupported or no item has tags.
     */
    public HashMap<String, TagData> getAllTags() {
        HashMap<String, TagData> allTags = new HashMap<String, TagData>();
        
        if (supportTagSearch()) {
            if (getItems() != null && !getItems().isEmpty()) {
                HashMap<String, TagData> tags = null;
                for (SuggestionItemInfo item : getItems()) {
                    tags = item.getAllTags();
                    if (tags != null && !tags.isEmpty()) {
                        allTags.putAll(tags);
                    }
                }
            }
        }
        
        if (allTags.isEmpty()) {
            allTags = null;
        }
        
        return allTags;
    }
    
    // sort by group : sub categorize. Each items could be sort.
    protected ArrayList<SuggestionItemInfo> makeCategorizedSuggestionList(ArrayList<SuggestionItemInfo> items) {
        // Returns a new list in which items are bunched by group, with groups in ascending
        // String.compareTo order and items keeping their input order within a group. For example,
        // groups B, A, B, null give "" [4th], A [2nd], B [1st, 3rd] with indication indices 0, 1
        // and 2.
        ArrayList<SuggestionItemInfo> categorizedSuggestionList = new ArrayList<SuggestionItemInfo>();
        HashMap<String, ArrayList<SuggestionItemInfo>> suggestionSortMap = new HashMap<String, ArrayList<SuggestionItemInfo>>();
        String sortKeyValue = "";
        String keyValue = null;
        
        // step1 : categorize item into key : list map (suggestion_group as a key).
        for (SuggestionItemInfo item : items) {
            keyValue = item.getSuggestionGroup();
            // Items without a group share the empty key, which sorts ahead of every named group.
            if (keyValue == null) {
                keyValue = "";
            }
            // check if there is already existed column..
            ArrayList<SuggestionItemInfo> sortColumn = suggestionSortMap.get(keyValue);
            if (sortColumn == null) {
                // if there is no group object for this item, create a new one for this item
                sortColumn = new ArrayList<SuggestionItemInfo>();
            }
            sortColumn.add(item); // add a item into the group
            suggestionSortMap.put(keyValue, sortColumn); // update the hash map
        }
        
        // step2 : sort keys by name ascending order
        Object[] sortKeySet = suggestionSortMap.keySet().toArray();
        Arrays.sort(sortKeySet, nameOrderSort);
        
        // step3 : create sorted items list
        SuggestionItemInfo item;
        int sortKeySetSize = sortKeySet.length;
        for (int i = 0; i < sortKeySetSize; i++) {
            sortKeyValue = (String) sortKeySet[i];
            ArrayList<SuggestionItemInfo> sortColumn = suggestionSortMap.get(sortKeyValue);
            // Every group list holds at least one item, because a list is only created when an
            // item is added to it. The first item of each group is the one marked with the group
            // name.
            item = sortColumn.get(0);
            item.setIndicationOfFirstItem(sortKeyValue);
            item.setIndicationIndex(i);
            for (SuggestionItemInfo itemInfo : sortColumn) {
                itemInfo.setIndicationIndex(i);
            }
            categorizedSuggestionList.addAll(sortColumn);
        }
        
        return categorizedSuggestionList;
    }
    
    /**
     * The casts hold because every key came from the String-keyed map. The comparison is
     * case-sensitive, so "Z" sorts before "a".
     */
    private Comparator<Object> nameOrderSort = new Comparator<Object>() {
        @Override
        public int compare(Object str1, Object str2) {
            return ((String)str1).compareTo((String)str2);
        }
    };
}
