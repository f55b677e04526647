/*
 * Turns a search-suggestion Cursor into SuggestItem objects held in the items list, and lets
 * callers mark and read back a selection among them. loadCursor reads each row's suggest_*
 * columns, builds a launch Intent through buildIntent from the row values plus the inherited base
 * intent, title and component, and appends one item per row. When any row carries a group name and
 * the source is not the music app, groupByTarget reorders the items; validateItems then sets each
 * item's enabled state. checkItems and getCheckedItems use the item hidden flag as the check mark,
 * counting only enabled items where asked.
 */
package com.samsung.android.app.galaxyfinder.suggest.item;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.secutil.Log;

import com.samsung.android.app.galaxyfinder.util.FinderUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class SuggestCursorParser extends SuggestBase {
    private static final String logTag = SuggestCursorParser.class.getSimpleName();
    /**
     * Single list owned for the object's lifetime; setItems and replaceItems copy into it instead
     * of swapping it, so a reference taken from getItems stays current.
     */
    private ArrayList items;
    private int limit;

    public SuggestCursorParser(Context context) {
        super(context);
        this.items = new ArrayList();
        this.limit = 100;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getLimit() {
        return this.limit;
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller alter this parser's items.
     */
    public ArrayList getItems() {
        return this.items;
    }

    /**
     * Clears and then copies, so the argument has to be a different list from items; loadCursor
     * passes the fresh list returned by groupByTarget. A null argument makes addAll throw
     * NullPointerException.
     */
    public void setItems(ArrayList items) {
        if (this.items != null) {
            if (!this.items.isEmpty()) {
                this.items.clear();
            }
            this.items.addAll(items);
        }
    }

    /**
     * Unlike setItems, a null or empty argument is ignored and the current items are kept.
     */
    public void replaceItems(ArrayList items) {
        if (items != null && !items.isEmpty()) {
            this.items.clear();
            this.items.addAll(items);
        }
    }

    /**
     * Sets each item's hidden flag to checked and returns how many items were changed. With
     * ignoreDisable true only enabled items are touched: for three items with one disabled,
     * checkItems(true, true) hides two and returns 2, while checkItems(true, false) hides all
     * three and returns 3.
     */
    public int checkItems(boolean checked, boolean ignoreDisable) {
        int itemCount = 0;
        ArrayList items = getItems();
        if (!items.isEmpty()) {
            Iterator it = items.iterator();
            while (it.hasNext()) {
                SuggestItem item = (SuggestItem) it.next();
                if (!ignoreDisable) {
                    item.setHidden(checked);
                    itemCount++;
                } else if (item.isEnabled()) {
                    item.setHidden(checked);
                    itemCount++;
                }
            }
        }
        return itemCount;
    }

    /**
     * Returns the enabled items whose hidden flag is set, in list order, or null rather than an
     * empty list when there are none.
     */
    public List getCheckedItems() {
        List<SuggestItem> checkedItems = null;
        ArrayList items = getItems();
        if (!items.isEmpty()) {
            Iterator it = items.iterator();
            while (it.hasNext()) {
                SuggestItem item = (SuggestItem) it.next();
                if (item.isEnabled() && item.isHidden()) {
                    if (checkedItems == null) {
                        checkedItems = new ArrayList();
                    }
                    checkedItems.add(item);
                }
            }
        }
        return checkedItems;
    }

    /**
     * An item is enabled only when its share path (extraName) and mime type are both non-empty and
     * FinderUtils.isOmaDrmFile returns false for them; every other item is disabled, so each call
     * rewrites the state of all items.
     */
    private void validateItems() {
        if (getItems() != null) {
            Iterator it = getItems().iterator();
            while (it.hasNext()) {
                SuggestItem item = (SuggestItem) it.next();
                String extraName = item.getExtraName();
                String mimeType = item.getMimeType();
                if (TextUtils.isEmpty(extraName) || TextUtils.isEmpty(mimeType) || FinderUtils.isOmaDrmFile(this.context, extraName, mimeType)) {
                    item.setEnabled(false);
                } else {
                    item.setEnabled(true);
                }
            }
        }
    }

    /**
     * List.contains compares with SuggestItem.equals, so a row equal to an item already held is
     * dropped.
     */
    private void addItem(SuggestItem item) {
        if (this.items != null && !this.items.contains(item)) {
            this.items.add(item);
        }
    }

    /**
     * Appends to the current items without clearing them first, and closes the cursor in every
     * case, including when it has no rows. Any exception thrown while reading is printed and
     * swallowed, so items may then hold only the rows read before it.
     */
    public void loadCursor(Cursor data) {
        if (data != null) {
            try {
                if (data.moveToFirst()) {
                    long startTime;
                    // Timing is taken only when FinderUtils.isActive() is true; otherwise
                    // startTime is 0 and the elapsed time is not logged.
                    if (FinderUtils.isActive()) {
                        Log.secW(logTag, "setData : preparing ----------------------------------------------------");
                        startTime = System.currentTimeMillis();
                    } else {
                        Log.secI(logTag, "setData : preparing");
                        startTime = 0L;
                    }
                    boolean hasGroupData = false;
                    // Column indices are looked up once per load; getColumnIndex gives -1 for an
                    // absent column, and any field whose index is negative stays null, or 0 for
                    // orientation, on every row.
                    int text1Index = data.getColumnIndex("suggest_text_1");
                    int text2Index = data.getColumnIndex("suggest_text_2");
                    int text3Index = data.getColumnIndex("suggest_text_3");
                    int text4Index = data.getColumnIndex("suggest_text_4");
                    int iconSourceIndex = data.getColumnIndex("suggest_text_5");
                    int iconIndex1 = data.getColumnIndex("suggest_icon_1");
                    int iconIndex2 = data.getColumnIndex("suggest_icon_2");
                    int iconIndex3 = data.getColumnIndex("suggest_icon_3");
                    int iconIndex4 = data.getColumnIndex("suggest_icon_4");
                    int orientationIndex = data.getColumnIndex("orientation");
                    int blobIndex = data.getColumnIndex("suggest_icon_1_blob");
                    int actionIndex = data.getColumnIndex("suggest_intent_action");
                    int dataIndex = data.getColumnIndex("suggest_intent_data");
                    int dataIdIndex = data.getColumnIndex("suggest_intent_data_id");
                    int extraDataIndex = data.getColumnIndex("suggest_intent_extra_data");
                    int uriIndex = data.getColumnIndex("suggest_uri");
                    int dataToShareIndex = data.getColumnIndex("suggest_data_to_share");
                    int mimeTypeIndex = data.getColumnIndex("suggest_mime_type");
                    int targetTypeIndex = data.getColumnIndex("suggest_target_type");
                    int groupIndex = data.getColumnIndex("suggest_group");
                    int flagsIndex = data.getColumnIndex("suggest_extra_flags");
                    int inkdataIndex = data.getColumnIndex("suggest_ink_data");
                    int highlightContentIndex = data.getColumnIndex("highlight_content");
                    // moveToFirst already placed the cursor on the first row, so the body runs
                    // before moveToNext is tested, once per row.
                    while (true) {
                        String text1 = null;
                        String text2 = null;
                        String text3 = null;
                        String text4 = null;
                        String iconSource = null;
                        String icon1 = null;
                        String icon2 = null;
                        String icon3 = null;
                        String icon4 = null;
                        int orientation = 0;
                        byte[] smallIcon = null;
                        if (text1Index >= 0) {
                            text1 = data.getString(text1Index);
                            if (FinderUtils.isActive()) {
                                Log.secD(logTag, "text1 : " + text1);
                            }
                        }
                        if (text2Index >= 0) {
                            text2 = data.getString(text2Index);
                            if (FinderUtils.isActive()) {
                                Log.secD(logTag, "text2 : " + text2);
                            }
                        }
                        if (text3Index >= 0) {
                            text3 = data.getString(text3Index);
                            if (FinderUtils.isActive()) {
                                Log.secD(logTag, "text3 : " + text3);
                            }
                        }
                        if (text4Index >= 0) {
                            text4 = data.getString(text4Index);
                            if (FinderUtils.isActive()) {
                                Log.secD(logTag, "text4 : " + text4);
                            }
                        }
                        if (iconSourceIndex >= 0) {
                            iconSource = data.getString(iconSourceIndex);
                            if (FinderUtils.isActive()) {
                                Log.secD(logTag, "text5 : " + iconSource);
                            }
                        }
                        if (iconIndex1 >= 0) {
                            icon1 = data.getString(iconIndex1);
                            if (FinderUtils.isActive()) {
                                Log.secD(logTag, "icon1 : " + icon1);
                            }
                        }
                        if (iconIndex2 >= 0) {
                            icon2 = data.getString(iconIndex2);
                            if (FinderUtils.isActive()) {
                                Log.secD(logTag, "icon2 : " + icon2);
                            }
                        }
                        if (iconIndex3 >= 0) {
                            icon3 = data.getString(iconIndex3);
                            if (FinderUtils.isActive()) {
                                Log.secD(logTag, "icon3 : " + icon3);
                            }
                        }
                        if (iconIndex4 >= 0) {
                            icon4 = data.getString(iconIndex4);
                            if (FinderUtils.isActive()) {
                                Log.secD(logTag, "icon4 : " + icon4);
                            }
                        }
                        if (orientationIndex >= 0) {
                            orientation = data.getInt(orientationIndex);
                            if (FinderUtils.isActive()) {
                                Log.secD(logTag, "orientation : " + orientation);
                            }
                        }
                        // The icon blob is read only when the column holds Cursor.FIELD_TYPE_BLOB
                        // (4); a null or differently typed value leaves smallIcon null.
                        if (blobIndex >= 0 && data.getType(blobIndex) == 4) {
                            smallIcon = data.getBlob(blobIndex);
                            if (FinderUtils.isActive()) {
                                Log.secD(logTag, "blob : " + (smallIcon != null ? "has value" : "null"));
                            }
                        }
                        String intentAction = null;
                        String intentData = null;
                        String intentDataId = null;
                        String intentExtraData = null;
                        // The action is read only when the column type is Cursor.FIELD_TYPE_STRING
                        // (3); a null value leaves intentAction null, and any action copied from
                        // the base intent in buildIntent then stays in place.
                        if (actionIndex >= 0 && data.getType(actionIndex) == 3) {
                            intentAction = data.getString(actionIndex);
                            if (FinderUtils.isActive()) {
                                Log.secD(logTag, "intentActionStr : " + intentAction);
                            }
                        }
                        if (dataIndex >= 0) {
                            intentData = data.getString(dataIndex);
                            if (FinderUtils.isActive()) {
                                Log.secD(logTag, "intentData : " + intentData);
                            }
                        }
                        if (dataIdIndex >= 0) {
                            intentDataId = data.getString(dataIdIndex);
                            if (FinderUtils.isActive()) {
                                Log.secD(logTag, "intentDataId : " + intentDataId);
                            }
                        }
                        if (extraDataIndex >= 0) {
                            intentExtraData = data.getString(extraDataIndex);
                            if (FinderUtils.isActive()) {
                                Log.secD(logTag, "intentExtraData : " + intentExtraData);
                            }
                        }
                        String intentUri = null;
                        if (uriIndex >= 0) {
                            intentUri = data.getString(uriIndex);
                            if (FinderUtils.isActive()) {
                                Log.secD(logTag, "uri : " + intentUri);
                            }
                        }
                        String intentDataToShare = null;
                        if (dataToShareIndex >= 0) {
                            intentDataToShare = data.getString(dataToShareIndex);
                            if (FinderUtils.isActive()) {
                                Log.secD(logTag, "dataToShare : " + intentDataToShare);
                            }
                        }
                        if (intentDataToShare == null) {
                            intentDataToShare = intentUri;
                        }
                        String mimeType = null;
                        if (mimeTypeIndex >= 0) {
                            mimeType = data.getString(mimeTypeIndex);
                            // The mime type is replaced by FinderUtils.getRealMimeTypeOfDrm only
                            // when it is non-null and the share path starts with file; other paths
                            // such as content URIs keep the cursor's mime type.
                            if (!(mimeType == null || intentDataToShare == null || !intentDataToShare.startsWith("file"))) {
                                mimeType = FinderUtils.getRealMimeTypeOfDrm(this.context, intentDataToShare, mimeType);
                            }
                            if (FinderUtils.isActive()) {
                                Log.secD(logTag, "mimetype : " + mimeType);
                            }
                        }
                        String targetType = null;
                        if (targetTypeIndex >= 0) {
                            targetType = data.getString(targetTypeIndex);
                            if (FinderUtils.isActive()) {
                                Log.secD(logTag, "type : " + targetType);
                            }
                        }
                        String group = null;
                        if (groupIndex >= 0) {
                            group = data.getString(groupIndex);
                            if (FinderUtils.isActive()) {
                                Log.secV(logTag, "group : " + group);
                            }
                        }
                        String extraflags = null;
                        if (flagsIndex >= 0) {
                            extraflags = data.getString(flagsIndex);
                            if (FinderUtils.isActive()) {
                                Log.secD(logTag, "extraflags : " + extraflags);
                            }
                        }
                        String inkdata = null;
                        if (inkdataIndex >= 0) {
                            inkdata = data.getString(inkdataIndex);
                            if (FinderUtils.isActive()) {
                                Log.secV(logTag, "inkData : " + inkdata);
                            }
                        }
                        String highlightContent = null;
                        if (highlightContentIndex >= 0) {
                            highlightContent = data.getString(highlightContentIndex);
                            if (FinderUtils.isActive()) {
                                Log.secD(logTag, "highlight_content : " + highlightContent);
                            }
                        }
                        // buildIntent returns null when the row has no action and there is no base
                        // intent; the extras are added only when an intent exists, and otherwise
                        // the item gets a null intent.
                        Intent realIntent = buildIntent(intentAction, intentData, intentDataId, intentExtraData);
                        if (realIntent != null) {
                            realIntent.putExtra("intent_extra_from", this.context.getPackageName());
                            realIntent.putExtra("intent_extra_target_type", targetType);
                        }
                        // Several values go to setters with other names: the action to setLabel,
                        // suggest_intent_data to setSource, the data id to setIntentUri,
                        // orientation to setFlags, the share path to setExtraName, ink data to
                        // setExtraValue and highlight_content to setLastAction.
                        SuggestItem item = new SuggestItem();
                        // Every item from this load gets the source's title as its source id.
                        item.setSourceId(getTitle());
                        item.setText1(text1);
                        item.setText2(text2);
                        item.setText3(text3);
                        item.setText4(text4);
                        item.setIconSource(iconSource);
                        item.setIcon1(icon1);
                        item.setIcon2(icon2);
                        item.setIcon3(icon3);
                        item.setIcon4(icon4);
                        item.setFlags(orientation);
                        item.setLabel(intentAction);
                        item.setSource(intentData);
                        item.setIntentUri(intentDataId);
                        item.setIntentExtra(intentExtraData);
                        item.setIntent(realIntent);
                        item.setUri(intentUri);
                        item.setExtraName(intentDataToShare);
                        item.setMimeType(mimeType);
                        item.setType(targetType);
                        item.setBlob(smallIcon);
                        item.setGroup(group);
                        item.setExtraFlags(extraflags);
                        item.setExtraValue(inkdata);
                        item.setLastAction(highlightContent);
                        addItem(item);
                        // hasGroupData becomes true on the first row with a non-empty group and
                        // stays true for the rest of the load.
                        if (!hasGroupData && group != null && !group.isEmpty()) {
                            hasGroupData = true;
                        }
                        if (!data.moveToNext()) {
                            break;
                        }
                    }
                    // Grouping runs only when some row had a group and the package is not the
                    // music app, so music results keep cursor order.
                    if (!(this.items == null || !hasGroupData || isMusicApp())) {
                        setItems(groupByTarget(this.items));
                    }
                    // Validation runs after grouping, over the final list, including any items
                    // kept from earlier loads.
                    validateItems();
                    if (FinderUtils.isActive()) {
                        // getCount is the cursor's total row count, not the number of items added
                        // after equal rows are dropped.
                        Log.secW(logTag, "setData : completed - PERFORMANCE Query's data COUNT = [" + data.getCount() + "], QueryTime = [" + (System.currentTimeMillis() - startTime) + " ms]");
                    } else {
                        Log.secI(logTag, "setData : completed");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                data.close();
            }
        }
    }

    /**
     * Returns null when both the row action and the base intent are missing. Otherwise it starts
     * from a copy of the base intent, so the stored intent is not modified, and overlays the row's
     * action, data and extra.
     */
    private Intent buildIntent(String intentActionStr, String intentData, String intentDataId, String intentExtraData) {
        Intent intent = null;
        if (intentActionStr != null || getIntent() != null) {
            if (getIntent() != null) {
                intent = new Intent(getIntent());
            } else {
                intent = new Intent();
            }
            if (intentActionStr != null) {
                intent.setAction(intentActionStr);
            }
            if (intentData != null) {
                if (intentDataId != null) {
                    intent.setData(Uri.withAppendedPath(Uri.parse(intentData), intentDataId));
                } else {
                    intent.setData(Uri.parse(intentData));
                }
            } else if (intent.getData() != null && intentDataId != null) {
                intent.setData(Uri.withAppendedPath(intent.getData(), intentDataId));
            }
            if (intentExtraData != null) {
                intent.putExtra("intent_extra_data_key", intentExtraData);
            }
            // The source title is passed as the query extra, the same value each item gets as its
            // source id.
            if (getTitle() != null) {
                intent.putExtra("query", getTitle());
            }
            // The component is always overwritten with this object's, replacing any copied from
            // the base intent, even when getComponent returns null.
            intent.setComponent(getComponent());
            // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TASK
            intent.addFlags(268468224);
        }
        return intent;
    }

    /**
     * Groups items by group name, keeping the first-appearance order of the groups and of the
     * items inside each group; a null group is keyed as the empty string. For groups A, B, A, null
     * the result is A, A, B, then the null-group item, with sort orders 0, 0, 1, 2.
     */
    protected ArrayList groupByTarget(ArrayList inputList) {
        ArrayList list = new ArrayList();
        LinkedHashMap lmap = new LinkedHashMap();
        Iterator it = inputList.iterator();
        while (it.hasNext()) {
            SuggestItem item = (SuggestItem) it.next();
            String groupName = item.getGroup();
            if (groupName == null) {
                groupName = "";
            }
            // The list is put back after every add; for an existing key it is the same object, and
            // re-putting a key does not move it in a LinkedHashMap.
            ArrayList groupList = (ArrayList) lmap.get(groupName);
            if (groupList == null) {
                groupList = new ArrayList();
            }
            groupList.add(item);
            lmap.put(groupName, groupList);
        }
        // Keys are copied to an array so keyIndx is each group's position in first-appearance
        // order.
        Object[] keys = lmap.keySet().toArray();
        int keysLen = keys.length;
        for (int keyIndx = 0; keyIndx < keysLen; keyIndx++) {
            String keyName = (String) keys[keyIndx];
            // Each group list holds at least one item, since a key is only added together with its
            // item; the first item alone gets setQuery with the group name, and every item in the
            // group, the first included, gets keyIndx as its sort order.
            ArrayList groupElmList = (ArrayList) lmap.get(keyName);
            ((SuggestItem) groupElmList.get(0)).setQuery(keyName);
            ((SuggestItem) groupElmList.get(0)).setSortOrder(keyIndx);
            Iterator itSuggestItem = groupElmList.iterator();
            while (itSuggestItem.hasNext()) {
                ((SuggestItem) itSuggestItem.next()).setSortOrder(keyIndx);
            }
            list.addAll(groupElmList);
        }
        return list;
    }
}
