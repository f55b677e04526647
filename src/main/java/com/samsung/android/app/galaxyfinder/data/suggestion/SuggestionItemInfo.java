/*
 * Holds one search suggestion's display texts, icons, intent and content details as plain settable
 * fields, together with per-item UI state (checked, valid) and a map of tags keyed by tag text.
 * addTag fills that map: the first occurrence of a text creates a TagData, and later ones with the
 * same text call AccumulateTagType on the stored entry. doesHaveTag and getAllTags only read the
 * map. toString builds a multi-line summary of the non-null fields. Setters store references as
 * given, so the Intent, the byte array and the tag map returned by the getters are the same
 * instances the object keeps.
 */
package com.samsung.android.app.galaxyfinder.data.suggestion;

import android.content.Intent;

import com.samsung.android.app.galaxyfinder.ui.tag.TagData;

import java.util.HashMap;

public class SuggestionItemInfo {
    private String mBaseQuery;

    private boolean mSecretMode;

    private String mSuggestionText1;

    private String mSuggestionText2;

    private String mSuggestionText3;

    private String mSuggestionText4;

    private String mSuggestionText5;

    private String mSuggestionIcon1;

    private String mSuggestionIcon2;

    private String mSuggestionIcon3;

    private String mSuggestionIcon4;

    /**
     * An int with no initializer, so it is 0 until setSuggestionIconOrientation is called.
     */
    private int mSuggestionIconOrientation;

    private String mSuggestionIntentAction;

    private String mSuggestionIntentData;

    private String mSuggestionIntentDataId;

    private String mSuggestionIntentExtraData;

    private Intent mSuggestionActionIntent;

    private String mSuggestionUri;

    private String mSuggestionDataToShare;

    private String mSuggestionMimeType;

    private String mSuggestionTargetType;

    private byte[] mSuggestionIconBlob;

    private String mSuggestionGroup;

    private String mSuggestionExtraFlags;

    /**
     * Starts null; it is not included in toString.
     */
    private String mSuggestionInkData = null;

    /**
     * Starts true, so an item counts as valid until setValidity(false) is called.
     */
    private boolean mValidity = true;

    /**
     * Created lazily by addTag on the first non-null tag text; until then it stays null, and
     * doesHaveTag and getAllTags treat that the same as an empty map.
     */
    private HashMap<String, TagData> mItemTagMap = null;

    /**
     * Starts unchecked; only setChecked changes it.
     */
    private boolean mChecked = false;

    /**
     * Null until setIndicationOfFirstItem is called.
     */
    private String mIndicationOfFirstItem = null;

    private int mIndicationIndexOfFirstItem = 0;

    public String getIndicationOfFirstItem() {
        return mIndicationOfFirstItem;
    }

    public void setIndicationOfFirstItem(String indicationString) {
        mIndicationOfFirstItem = indicationString;
    }

    public void setIndicationIndex(int indicationIndex) {
        mIndicationIndexOfFirstItem = indicationIndex;
    }

    public String getBaseQuery() {
        return mBaseQuery;
    }

    public boolean getSecretMode() {
        return mSecretMode;
    }

    public String getSuggestionText1() {
        return mSuggestionText1;
    }

    public String getSuggestionText2() {
        return mSuggestionText2;
    }

    public String getSuggestionText3() {
        return mSuggestionText3;
    }

    public String getSuggestionText4() {
        return mSuggestionText4;
    }

    public String getSuggestionText5() {
        return mSuggestionText5;
    }

    public String getSuggestionIcon1() {
        return mSuggestionIcon1;
    }

    public String getSuggestionIcon2() {
        return mSuggestionIcon2;
    }

    public String getSuggestionIcon3() {
        return mSuggestionIcon3;
    }

    public String getSuggestionIcon4() {
        return mSuggestionIcon4;
    }

    public int getSuggestionIconOrientation() {
        return mSuggestionIconOrientation;
    }

    public String getSuggestionIntentDataId() {
        return mSuggestionIntentDataId;
    }

    public Intent getSuggestionActionIntent() {
        return mSuggestionActionIntent;
    }

    public String getSuggestionUri() {
        return mSuggestionUri;
    }

    public String getSuggestionDataToShare() {
        return mSuggestionDataToShare;
    }

    public String getSuggestionMimeType() {
        return mSuggestionMimeType;
    }

    public String getSuggestionTargetType() {
        return mSuggestionTargetType;
    }

    public byte[] getSuggestionIconBlob() {
        return mSuggestionIconBlob;
    }

    public String getSuggestionGroup() {
        return mSuggestionGroup;
    }

    public String getSuggestionExtraFlags() {
        return mSuggestionExtraFlags;
    }

    public String getSuggestionInkData() {
        return mSuggestionInkData;
    }

    public void setBaseQuery(String query) {
        mBaseQuery = query;
    }

    public void setSuggestionText1(String text) {
        mSuggestionText1 = text;
    }

    public void setSuggestionText2(String text) {
        mSuggestionText2 = text;
    }

    public void setSuggestionText3(String text) {
        mSuggestionText3 = text;
    }

    public void setSuggestionText4(String text) {
        mSuggestionText4 = text;
    }

    public void setSuggestionText5(String text) {
        mSuggestionText5 = text;
    }

    public void setSuggestionIcon1(String uri) {
        mSuggestionIcon1 = uri;
    }

    public void setSuggestionIcon2(String uri) {
        mSuggestionIcon2 = uri;
    }

    public void setSuggestionIcon3(String uri) {
        mSuggestionIcon3 = uri;
    }

    public void setSuggestionIcon4(String uri) {
        mSuggestionIcon4 = uri;
    }

    public void setSuggestionIconOrientation(int orientation) {
        mSuggestionIconOrientation = orientation;
    }

    public void setSuggestionIntentAction(String action) {
        mSuggestionIntentAction = action;
    }

    public void setSuggestionIntentData(String data) {
        mSuggestionIntentData = data;
    }

    public void setSuggestionIntentDataId(String id) {
        mSuggestionIntentDataId = id;
    }

    public void setSuggestionIntentExtraData(String extra) {
        mSuggestionIntentExtraData = extra;
    }

    public void setSuggestionActionIntent(Intent intent) {
        mSuggestionActionIntent = intent;
    }

    public void setSuggestionUri(String uri) {
        mSuggestionUri = uri;
    }

    public void setSuggestionDataToShare(String data) {
        mSuggestionDataToShare = data;
    }

    public void setSuggestionMimeType(String mimetype) {
        mSuggestionMimeType = mimetype;
    }

    public void setSuggestionTargetType(String type) {
        mSuggestionTargetType = type;
    }

    public void setSuggestionIconBlob(byte[] blob) {
        mSuggestionIconBlob = blob;
    }

    public void setSuggestionGroup(String group) {
        mSuggestionGroup = group;
    }

    public void setSuggestionExtraFlags(String extraflags) {
        mSuggestionExtraFlags = extraflags;
    }

    public void setSuggestionInkData(String inkData) {
        mSuggestionInkData = inkData;
    }

    public void setChecked(boolean checked) { mChecked = checked; }

    public void setValidity(boolean valid) { mValidity = valid; }

    public boolean isChecked() {
        return mChecked;
    }

    public boolean isValid() { return mValidity; }

    /**
     * Each present field becomes one "LABEL : value" line ending in '\n'. Null fields are skipped,
     * so an item with nothing set gives an empty string. For example, TEXT1 "Photo" plus group
     * "Images" yields "TEXT1 : Photo\nGROUP : Images\n".
     */
    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        if(getSuggestionText1() != null) {
            stringBuilder.append("TEXT1 : ").append(getSuggestionText1()).append('\n');
        }
        if(getSuggestionText2() != null) {
            stringBuilder.append("TEXT2 : ").append(getSuggestionText2()).append('\n');
        }
        if(getSuggestionText3() != null) {
            stringBuilder.append("TEXT3 : ").append(getSuggestionText3()).append('\n');
        }
        if(getSuggestionText4() != null) {
            stringBuilder.append("TEXT4 : ").append(getSuggestionText4()).append('\n');
        }
        if(getSuggestionIcon1() != null) {
            stringBuilder.append("ICON1 : ").append(getSuggestionIcon1()).append('\n');
        }
        if(getSuggestionIcon2() != null) {
            stringBuilder.append("ICON2 : ").append(getSuggestionIcon2()).append('\n');
        }
        if(getSuggestionIcon3() != null) {
            stringBuilder.append("ICON3 : ").append(getSuggestionIcon3()).append('\n');
        }
        if(getSuggestionIcon4() != null) {
            stringBuilder.append("ICON4 : ").append(getSuggestionIcon4()).append('\n');
        }
        // The intent is rendered through Intent.toString, not field by field.
        if(getSuggestionActionIntent() != null) {
            stringBuilder.append("INTENT : ").append(getSuggestionActionIntent().toString()).append('\n');
        }
        if(getSuggestionUri() != null) {
            stringBuilder.append("URI : ").append(getSuggestionUri()).append('\n');
        }
        if(getSuggestionMimeType() != null) {
            stringBuilder.append("MIMETYPE : ").append(getSuggestionMimeType()).append('\n');
        }
        if(getSuggestionTargetType() != null) {
            stringBuilder.append("TYPE : ").append(getSuggestionTargetType()).append('\n');
        }
        // Only a marker line is written for the blob, never its bytes, so large icon data does not
        // flood the output.
        if(getSuggestionIconBlob() != null) {
            stringBuilder.append("BLOB : ").append("BLOB column has value").append('\n');
        }
        if(getSuggestionGroup() != null) {
            stringBuilder.append("GROUP : ").append(getSuggestionGroup()).append('\n');
        }

        return stringBuilder.toString();
    }

    /**
     * Returns true only when the map exists, holds an entry for selectTag, and that entry's
     * getTagCount is above zero. A null map, an empty map, a missing key or a zero count all give
     * false. A null selectTag also gives false, because addTag never stores a null key.
     */
    public boolean doesHaveTag(String selectTag) {
        if (mItemTagMap != null && !mItemTagMap.isEmpty()) {
            TagData tagData = mItemTagMap.get(selectTag);
            if (tagData != null && tagData.getTagCount() > 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * A null textTagData is ignored entirely and does not even create the map. tagRawData is used
     * only when an entry is first created; later calls with the same text pass on just tagType.
     * For example, addTag("Seoul","location","r1") followed by addTag("Seoul","time","r2") leaves
     * one entry built with "r1", with AccumulateTagType("time") applied and "r2" dropped.
     */
    public void addTag(String textTagData, String tagType, String tagRawData) {
        if (textTagData != null) {
            if (mItemTagMap == null) mItemTagMap = new HashMap<String, TagData>();

            // containsKey is checked first, so the stored entry retrieved by get is never null
            // here.
            if (mItemTagMap.containsKey(textTagData)) {
                TagData storedTag = mItemTagMap.get(textTagData);
                storedTag.AccumulateTagType(tagType);
            } else {
                mItemTagMap.put(textTagData, new TagData(textTagData, tagType, tagRawData));
            }
        }
    }

    /**
     * Returns the live internal map, so changes a caller makes to it change this item's tags. A
     * map that is absent or empty is reported as null, so callers only need a null check.
     */
    public HashMap<String, TagData> getAllTags() {
        if (mItemTagMap != null && !mItemTagMap.isEmpty()) {
            return mItemTagMap;
        }

        return null;
    }
}
