/*
 * Holds the tag data sources and selection state shared by the tag cloud views, and leaves
 * subclasses to build the buttons in refreshTagList. Tags come either from the tag provider,
 * loaded and sorted at construction and in requestDataUpdate, or from search results passed to
 * setQueryResultTags. mIsResultTagViewMode picks which of the two getAllTagDatas returns. Clicking
 * a tag button toggles it in mSelectedTagTable, switches the display mode, which refreshes the
 * buttons, and notifies the ITagCloudItemSelectListener. applyFilterTagSelection moves selected
 * tags to the front before subclasses split them into user-defined and location lists by flag
 * bits.
 */
package com.samsung.android.app.galaxyfinder.ui.tagcloud;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.UserHandle;
import android.util.AttributeSet;
import android.util.secutil.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.samsung.android.app.galaxyfinder.GalaxyFinderApplication;
import com.samsung.android.app.galaxyfinder.R;
import com.samsung.android.app.galaxyfinder.tag.db.TagDb;
import com.samsung.android.app.galaxyfinder.ui.tag.TagData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public abstract class UserTagScrollView extends LinearLayout implements View.OnClickListener {

    private static final String TAG = UserTagScrollView.class.getSimpleName();
    /**
     * Row counts for the user-defined and location sections; subclasses change them through the
     * visible-mode setters and read them when building rows.
     */
    protected int USER_TAG_MAX_LINE_COUNT = 1;
    protected int LOCATION_TAG_MAX_LINE_COUNT = 2;
    protected TagButton mUserDefHintButton = null;
    protected TagButton mLocationHintButton = null;
    /**
     * Tags read from the provider; null when no package filter could be built.
     */
    protected ArrayList<TagData> mServiceCollectedTagKeyList = null;
    /**
     * Tags passed to setQueryResultTags; emptied in place, not nulled, when the view is reset.
     */
    protected ArrayList<TagData> mSearchResultTagList = null;
    /**
     * Selected tags keyed by their tag text, in the order they were selected, which
     * applyFilterTagSelection keeps when moving them to the front; keys match case-sensitively.
     */
    protected LinkedHashMap<String, TagData> mSelectedTagTable = null;
    protected boolean mIsResultTagViewMode = false;
    protected ITagCloudItemSelectListener mItemSelectListener = null;

    public UserTagScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public UserTagScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UserTagScrollView(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Runs inside this class's constructor, before any subclass fields are assigned, so
        // nothing here calls refreshTagList.
        mServiceCollectedTagKeyList = retrieveUserTagDatasFromDB();
        mSelectedTagTable = new LinkedHashMap<String, TagData>();

        // user tag hint button
        mUserDefHintButton = new TagButton(mContext, null);
        // Disabled and non-focusable, so it serves only as a text hint when there are no tags.
        mUserDefHintButton.setText(getResources().getString(R.string.galaxy_finder_user_tags_hint));
        mUserDefHintButton.setTextColor(getResources().getColor(R.color.black));
        mUserDefHintButton.setFocusable(false);
        mUserDefHintButton.setEnabled(false);

        // location tag hint button
        mLocationHintButton = new TagButton(mContext, null);
        mLocationHintButton.setText(getResources().getString(R.string.galaxy_finder_location_tags_hint));
        mLocationHintButton.setTextColor(getResources().getColor(R.color.blue));
        // Tapping the location hint opens the system location settings for the current user;
        // FLAG_ACTIVITY_NEW_TASK allows the start from a context that is not an activity.
        mLocationHintButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClassName("com.android.settings", "com.android.settings.Settings$LocationSettingsActivity");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                mContext.startActivityAsUser(intent, null, new UserHandle(UserHandle.USER_CURRENT));
            }
        });

        // Sorted with TagData.tagComparator so the buttons follow that order; a null list is left
        // as is.
        if (null != mServiceCollectedTagKeyList && !mServiceCollectedTagKeyList.isEmpty()) {
            Collections.sort(mServiceCollectedTagKeyList, TagData.tagComparator);
        }
    }

    @Override
    public void onClick(View v) {
        // Only TagButton views get this listener, and each carries its own TagData.
        TagButton button = (TagButton) v;
        TagData tagData = button.getTagData();
        if (button.isSelected()) {
            // Deselecting: once nothing is selected, setTagDisplayMode(false) clears selections
            // and search results and refreshes from the provider list; otherwise result mode stays
            // on and the buttons refresh. The listener is told after the refresh.
            removeSelectedTagData(tagData);
            button.setSelected(false);
            if(getCountSelectedTagDatas() == 0){
                setTagDisplayMode(false);
                clearQueryResultTags();
            }else {
                setTagDisplayMode(true);
            }
            if (null != mItemSelectListener) {
                mItemSelectListener.OnTagCloudItemSelected(tagData, false);
            }
        } else {
            // Selecting: the tag is recorded and the listener told first, then result mode
            // refreshes the buttons so this tag moves to the front.
            addSelectedTagData(tagData);

            button.setSelected(true);
            if (null != mItemSelectListener) {
                mItemSelectListener.OnTagCloudItemSelected(tagData, true);
            }
            setTagDisplayMode(true);
        }

    }

    /**
     * Returns to the provider list and drops all selections and search results.
     */
    public void cleanUp() {
        setTagDisplayMode(false);
    }

    protected abstract void refreshTagList();

    public boolean isTagFromSearchResult() {
        return mIsResultTagViewMode;
    }

    public void setItemSelectListener(ITagCloudItemSelectListener l) {
        mItemSelectListener = l;
    }

    /**
     * Changes the given list in place, which is the field returned by getAllTagDatas: every tag is
     * marked unselected, then each selected tag found by case-insensitive text is pulled out,
     * reinserted at the front in selection order and marked selected. Example: [a, b, c] with c
     * selected before a gives [c, a, b]. A null or empty list with selections gives a new list of
     * just the selected tags; with no selections either, the input comes back unchanged, possibly
     * null.
     */
    protected ArrayList<TagData> applyFilterTagSelection( ArrayList<TagData> allTagDatas) {
        // put selected item on first
        Collection<TagData> selectedTagDatas = getSelectedTagDatas();
        if (allTagDatas != null && !allTagDatas.isEmpty()) {
            Iterator<TagData> iterator = allTagDatas.iterator();
            while (iterator.hasNext()) {
                iterator.next().setSelected(false);
            }
            if (!selectedTagDatas.isEmpty()) {
                int refinedPosition = 0;
                iterator = selectedTagDatas.iterator();
                while (iterator.hasNext()) {
                    TagData selectedData = iterator.next();
                    int index = findItemIndex(allTagDatas, selectedData);
                    if (index >= 0) {
                        TagData data = allTagDatas.remove(index);
                        data.setSelected(true);
                        allTagDatas.add(refinedPosition, data);
                        refinedPosition++;
                    }
                }
            }
        } else if (!selectedTagDatas.isEmpty()) {
            allTagDatas = new ArrayList<TagData>();
            allTagDatas.addAll(selectedTagDatas);
        }
        return allTagDatas;
    }

    protected ArrayList<TagData> getFilteredTagDatas() {
        return applyFilterTagSelection(getAllTagDatas());
    }

    protected ArrayList<ArrayList<TagData>> getCategorizedfiteredTagData() {

        // Index 0 holds the user-defined tags and index 1 the location tags; a tag carrying both
        // flags appears in both.
        List<TagData> refinedList = applyFilterTagSelection(getAllTagDatas());
        ArrayList<ArrayList<TagData>> seperatedFilteredTag = new ArrayList<ArrayList<TagData>>();
        seperatedFilteredTag.add((ArrayList<TagData>) seperateUserDefTag(refinedList));
        seperatedFilteredTag.add((ArrayList<TagData>) seperateLocationTag(refinedList));

        return seperatedFilteredTag;
    }

    /**
     * Returns the position of the first tag whose text matches case-insensitively, or -1 when none
     * matches or the sought tag has no text.
     */
    private int findItemIndex(List<TagData> srcList, TagData dstData) {
        int index = -1;
        for (TagData orgData : srcList) {
            if (dstData.getTextTagData() != null) {
                if (dstData.getTextTagData().compareToIgnoreCase(orgData.getTextTagData()) == 0) {
                    index = srcList.indexOf(orgData);
                    break;
                }
            }
        }

        return index;
    }

    /**
     * Joins the selected tags, in selection order, into segments separated by '|': user-defined
     * and location tags give name=text, weather and people tags give name=text,raw, and a tag with
     * several flags gives one segment per flag. Example: user tag trip selected before weather tag
     * sunny with raw data r gives userdef=trip|weather=sunny,r. Returns null when nothing was
     * written.
     */
    public String getSelectedDataToString() {
        Collection<TagData> selectedTagDatas = getSelectedTagDatas();

        StringBuilder builder = new StringBuilder();
        if (!selectedTagDatas.isEmpty()) {
            for (TagData tagData : selectedTagDatas) {
                if (tagData != null) {
                    // user defined tag
                    if ((tagData.getTagTypeFlags() & 8) > 0) {
                        if (builder.length() > 0) {
                            builder.append("|");
                        }
                        builder.append("userdef=");
                        builder.append(tagData.getTextTagData());
                    }
                    // weather tag
                    if ((tagData.getTagTypeFlags() & 1) > 0) {
                        if (builder.length() > 0) {
                            builder.append("|");
                        }
                        builder.append("weather=");
                        builder.append(tagData.getTextTagData() + "," + tagData.getRawTagData());
                    }
                    // people tag
                    if ((tagData.getTagTypeFlags() & 2) > 0) {
                        if (builder.length() > 0) {
                            builder.append("|");
                        }

                        builder.append("people=");
                        builder.append(tagData.getTextTagData() + "," + tagData.getRawTagData());

                    }
                    // location tag
                    if ((tagData.getTagTypeFlags() & 4) > 0) {
                        if (builder.length() > 0) {
                            builder.append("|");
                        }
                        builder.append("location=");
                        builder.append(tagData.getTextTagData());
                    }
                }
            }
        }
        return builder.length() == 0 ? null : builder.toString();
    }

    /**
     * Same value as getCountSelectedTagDatas; both report the size of the selection table.
     */
    public int getSelectedCount() {
        return mSelectedTagTable.size();
    }

    /**
     * A tag whose text is already a key is ignored, so selecting the same text twice keeps the
     * first TagData.
     */
    protected void addSelectedTagData(TagData tagData) {
        if (!mSelectedTagTable.containsKey(tagData.getTextTagData())) {
            Log.secD("TAGCLOUD", "add : " + tagData.getTextTagData());
            tagData.setSelected(true);
            mSelectedTagTable.put(tagData.getTextTagData(), tagData);
        }
    }

    /**
     * Removal is by text key, so it also drops a different TagData with the same text, though only
     * the passed object is marked unselected.
     */
    protected void removeSelectedTagData(TagData tagData) {
        if (mSelectedTagTable.containsKey(tagData.getTextTagData())) {
            Log.secD("TAGCLOUD", "remove : " + tagData.getTextTagData());
            tagData.setSelected(false);
            mSelectedTagTable.remove(tagData.getTextTagData());
        }
    }

    private Collection<TagData> getSelectedTagDatas() {
        return mSelectedTagTable.values();
    }

    private void clearSelectedTagDatas() {
        mSelectedTagTable.clear();
    }

    protected int getCountSelectedTagDatas() {
        return mSelectedTagTable.size();
    }

    /**
     * Reloads and re-sorts the provider tags, then rebuilds the buttons; in result mode the
     * rebuild still shows the search results.
     */
    public void requestDataUpdate() {
        mServiceCollectedTagKeyList = retrieveUserTagDatasFromDB();
        if (null != mServiceCollectedTagKeyList && !mServiceCollectedTagKeyList.isEmpty()) {
            Collections.sort(mServiceCollectedTagKeyList, TagData.tagComparator);
        }
        refreshTagList();
    }

    /**
     * false resets: search results and selections are cleared before the refresh, so the provider
     * list shows with nothing selected; true only switches the source and refreshes.
     */
    public void setTagDisplayMode(boolean isResultView) {
        mIsResultTagViewMode = isResultView;
        if (mIsResultTagViewMode == false) {
            // case of reset tag view
            clearQueryResultTags();
            clearSelectedTagDatas();
        }
        refreshTagList();
    }

    /**
     * The list is kept by reference; buttons are rebuilt now only in result mode, otherwise the
     * list waits for setTagDisplayMode(true).
     */
    public void setQueryResultTags(ArrayList<TagData> tags) {
        mSearchResultTagList = tags;
        if (isTagFromSearchResult()) {
            refreshTagList();
        }
    }

    /**
     * Clears in place, so the list the caller passed to setQueryResultTags is emptied too.
     */
    protected void clearQueryResultTags() {
        if (null != mSearchResultTagList && !mSearchResultTagList.isEmpty()) {
            mSearchResultTagList.clear();
        }
    }

    /**
     * Queries the provider's alltag path for rows whose appname is one of the packages from
     * getTagOnlyPackageName(true).
     */
    private ArrayList<TagData> retrieveUserTagDatasFromDB() {
        final Uri TAG_URI = Uri.withAppendedPath(TagDb.Tags.CONTENT_URI, "alltag");
        ContentResolver resolver = mContext.getContentResolver();
        String selection = null;

        ArrayList<String> argList = GalaxyFinderApplication.getInstance().getTagOnlyPackageName(true);

        // Example: packages p1 and p2 build appname in ('p1','p2', then the text from the last
        // comma on is cut and ) appended, giving appname in ('p1','p2').
        StringBuilder queryBuilder = new StringBuilder("appname in (");
        for (String pkg : argList) {
            queryBuilder.append('\'').append(pkg).append('\'').append(',');
        }
        if (argList != null && argList.size() > 0 && queryBuilder.length() > 0) {
            selection = queryBuilder.substring(0, queryBuilder.lastIndexOf(",")).toString() + ")";
        }
        // With no packages no query runs and null is returned.
        if (selection == null) {
            Log.secE(TAG, "retrieveUserTagDatasFromDB : selection is null ");
            return null;
        } else {
            Log.secD(TAG, "retrieveUserTagDatasFromDB : selection = "+selection);
            Cursor cursor = resolver.query(TAG_URI, null, selection, null, null);
            ArrayList<TagData> resultList = new ArrayList<TagData>();

            // A column missing from the cursor leaves its value null; rows whose tag text is null
            // or empty are skipped.
            if (null != cursor && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String tag = null;
                    String type = null;
                    String rawData = null;
                    String count = null;
                    int column = cursor.getColumnIndex("data");
                    if (column >= 0) {
                        tag = cursor.getString(column);
                    }
                    column = cursor.getColumnIndex("tag_type");
                    if (column >= 0) {
                        type = cursor.getString(column);
                    }
                    column = cursor.getColumnIndex("rawdata");
                    if (column >= 0) {
                        rawData = cursor.getString(column);
                    }
                    column = cursor.getColumnIndex("tag_count");
                    if (column >= 0) {
                        count = cursor.getString(column);
                    }
                    if (null == tag || tag.isEmpty()) {
                        // rows without tag text are skipped
                    } else {
                        TagData tagData = new TagData(tag, type, rawData, count);
                        resultList.add(tagData);
                    }
                }
            }
            // Closed whether or not it had rows.
            if (null != cursor) {
                cursor.close();
            }

            return resultList;
        }
    }

    /**
     * May return null: the search list before any results are set, or the provider list when no
     * query ran.
     */
    public ArrayList<TagData> getAllTagDatas() {
        return (mIsResultTagViewMode) ? mSearchResultTagList : mServiceCollectedTagKeyList;
    }

    protected List<TagData> seperateUserDefTag(List<TagData> refinedList) {
        return seperateTagByFlag(refinedList, 8);
    }

    protected List<TagData> seperateLocationTag(List<TagData> refinedList) {
        return seperateTagByFlag(refinedList, 4);
    }

    /**
     * Keeps, in input order, the tags whose type flags share any bit with tagTypeFlag; a null
     * input gives an empty list.
     */
    protected List<TagData> seperateTagByFlag(List<TagData> refinedList, int tagTypeFlag) {
        List<TagData> seperatedTagList = new ArrayList<TagData>();

        if (refinedList != null) {
            for (TagData tagData : refinedList) {
                if ((tagData.getTagTypeFlags() & tagTypeFlag) != 0) {
                    seperatedTagList.add(tagData);
                }
            }
        }
        return seperatedTagList;
    }

    /**
     * Subclasses show or hide the user-defined section with the given visibility and record how
     * many rows it may use.
     */
    public abstract void setUserDefTagVisibleMode(int visibility, int lineCount);

    public abstract void setLoctionTagVisibleMode(int visibility, int lineCount);
}
