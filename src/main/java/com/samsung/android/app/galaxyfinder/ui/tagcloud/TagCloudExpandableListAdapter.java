/*
 * Supplies the expandable tag list with up to four groups (time, category, user-defined,
 * location), chosen by a bit flag. setTagGroupData rebuilds three parallel lists (tag data, icon
 * id, title) indexed by group position, and records where the user-defined and location groups end
 * up. Group header views are recycled through a view holder. Child views are built anew on every
 * call, each wrapping one TagButton that cannot be clicked itself.
 */
package com.samsung.android.app.galaxyfinder.ui.tagcloud;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.app.galaxyfinder.R;
import com.samsung.android.app.galaxyfinder.ui.tag.TagData;
import com.samsung.android.app.galaxyfinder.util.FontLoader;

import java.util.ArrayList;

public class TagCloudExpandableListAdapter extends BaseExpandableListAdapter {
    /**
     * Static fields, so they are shared by every adapter instance and rewritten on each
     * setTagGroupData call; they are -1 when the group is hidden. The starting values 2 and 3
     * match the positions when all four groups are shown.
     */
    public static int GROUP_INDEX_USER_DEF_TAG = 2;
    public static int GROUP_INDEX_LOCATION_TAG = 3;

    Context mContext = null;
    private ArrayList<Integer> mTagGroupIconList = new ArrayList<Integer>();
    private ArrayList<String> mTagGroupTitleList = new ArrayList<String>();
    private ArrayList<ArrayList<TagData>> mTagGroupList = new ArrayList<ArrayList<TagData>>();

    public TagCloudExpandableListAdapter(Context context, int mTagCloudVisibilityFlag, 
            ArrayList<TagData> timeTagData, ArrayList<TagData> categoryTagData,
            ArrayList<TagData> userDefTagData, ArrayList<TagData> LocationTagData ) {
        mContext = context;
        setTagGroupData(mTagCloudVisibilityFlag, timeTagData, categoryTagData, userDefTagData, LocationTagData);
    }

    public void setTagGroupData(int mTagCloudVisibilityFlag, ArrayList<TagData> timeTagData, 
            ArrayList<TagData> categoryTagData, ArrayList<TagData> userDefTagData, ArrayList<TagData> LocationTagData ) {

        // The three lists must stay parallel, so each enabled group adds one entry to all three in
        // the same order.
        mTagGroupIconList.clear();
        mTagGroupTitleList.clear();
        mTagGroupList.clear();

        // Bits: 1 = time, 2 = category, 4 = user defined, 8 = location
        if ((mTagCloudVisibilityFlag & 1) != 0 ) {
            mTagGroupList.add(timeTagData);
            mTagGroupIconList.add(R.drawable.album_time_icon_gallery);
            mTagGroupTitleList.add(mContext.getResources().getString(R.string.tag_title_tag1));
        }
        if ((mTagCloudVisibilityFlag & 2) != 0 ) {
            mTagGroupList.add(categoryTagData);
            mTagGroupIconList.add(R.drawable.album_category_all_icon_gallery);
            mTagGroupTitleList.add(mContext.getResources().getString(R.string.tag_title_tag2));
        }
        if ((mTagCloudVisibilityFlag & 4) != 0) {
            mTagGroupList.add(userDefTagData);
            mTagGroupIconList.add(R.drawable.album_user_defined_icon_gallery);
            mTagGroupTitleList.add(mContext.getResources().getString(R.string.tag_title_tag3));
            // The position depends on which groups come before it. Example: flag 14 (category,
            // user-defined, location) gives category 0, user-defined 1, location 2; flag 12 gives
            // user-defined 0, location 1.
            GROUP_INDEX_USER_DEF_TAG = mTagGroupList.size() - 1;
        }else {
            GROUP_INDEX_USER_DEF_TAG = -1;
        }
        if ((mTagCloudVisibilityFlag & 8) != 0) {
            mTagGroupList.add(LocationTagData);
            mTagGroupIconList.add(R.drawable.album_location_icon_gallery);
            mTagGroupTitleList.add(mContext.getResources().getString(R.string.tag_title_tag4));
            GROUP_INDEX_LOCATION_TAG = mTagGroupList.size() - 1;
        }else {
            GROUP_INDEX_LOCATION_TAG = -1;
        }
        // Calling this method again swaps the groups in place and refreshes the list.
        notifyDataSetChanged();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // A group's list may be null if null was passed in; a null list or an out-of-range child
        // position returns null.
        ArrayList<TagData> groupTagData = mTagGroupList.get(groupPosition);
        Object result = null;
        if (groupTagData != null && groupTagData.size() > childPosition) {
            result = groupTagData.get(childPosition);
        }
        return result;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Example: group 2, child 5 gives 2000005; ids stay distinct while every group has fewer
        // than 1,000,000 children.
        return groupPosition * 1000000 + childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
        ArrayList<TagData> groupTagData = mTagGroupList.get(groupPosition);
        TagData tagData = null;
        // childPosition is used here without a range check.
        if (groupTagData != null) {
            tagData = groupTagData.get(childPosition);
        }
        // convertView is ignored, so a new FrameLayout and TagButton are built on every call.
        FrameLayout ll = new FrameLayout(mContext);
        if (tagData != null) {
            TagButton btn = new TagButton(mContext, tagData);
            ll.addView(btn);
            // setHeight takes pixels, so this height does not scale with screen density.
            btn.setHeight(84);
            // The button takes neither clicks nor focus, so touches reach the list row, and
            // isChildSelectable decides per tag whether the row reacts.
            btn.setClickable(false); 
            btn.setFocusable(false);
            ll.setBackgroundResource(R.drawable.tag_line_bg);
            if (tagData.isSelected()) {
                btn.setSelected(true);
            } else {
                btn.setSelected(false);
            }
            if (tagData.isEnabled()) {
                btn.setEnabled(true);
            } else {
                btn.setEnabled(false);
            }
        }
        
        return ll;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        ArrayList<TagData> groupTagData = mTagGroupList.get(groupPosition);
        int result = 0;

        if (groupTagData != null) {
            result = groupTagData.size();
        }
        return result;
    }

    @Override
    public Object getGroup(int groupPosition) {
        ArrayList<TagData> groupTagData = mTagGroupList.get(groupPosition);

        if (groupTagData == null) {
            groupTagData = null;
        }

        return groupTagData;
    }

    @Override
    public int getGroupCount() {
        return mTagGroupList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public static class TagCloudGroupItemViewHolder {
        public TextView tvTitle = null;
        public ImageView ivIcon = null;
        public ImageView ivBtn = null;
    }
    
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent) {
        TagCloudGroupItemViewHolder holder;
        // Holder pattern: views are looked up once when inflated and then reused through the view
        // tag.
        if (convertView == null) {
            convertView = LayoutInflater
                    .from(mContext)
                    .inflate(
                            R.layout.gf_tag_cloud_expandable_list_group_item_layout_gallery,
                            null, false);
            holder = new TagCloudGroupItemViewHolder();
            holder.tvTitle = (TextView) convertView
                    .findViewById(R.id.gf_tag_group_title);
            holder.tvTitle.setTypeface(FontLoader.getFontTypeface(1));
            holder.ivIcon = (ImageView) convertView
                    .findViewById(R.id.gf_tag_group_icon_view);
            holder.ivBtn = (ImageView) convertView
                    .findViewById(R.id.gf_tag_group_fold_btn);

            convertView.setTag(holder);
        } else {
            holder = (TagCloudGroupItemViewHolder) convertView.getTag();
        }

        int iconId = mTagGroupIconList.get(groupPosition);
        String title = mTagGroupTitleList.get(groupPosition);

        holder.tvTitle.setText(title);

        // Resource ids are positive, so the else branch only clears an icon left on a recycled
        // view.
        if (iconId > 0) {
            holder.ivIcon.setImageResource(iconId);
        } else {
            holder.ivIcon.setImageDrawable(null);
        }
        // The fold button image shows whether the group is expanded.
        if (isExpanded) {
            holder.ivBtn.setImageResource(R.drawable.gf_icon_unfold_gallery);
        } else {
            holder.ivBtn.setImageResource(R.drawable.gf_icon_fold_gallery);
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are built from positions, so they change whenever the group set changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        ArrayList<TagData> groupTagData = mTagGroupList.get(groupPosition);
        boolean enable = false;

        // Children that are disabled or out of range cannot be selected.
        if (groupTagData.size() > childPosition) {
            TagData tagData = groupTagData.get(childPosition);
            enable = tagData.isEnabled();
        }
        return enable;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // Each group is its own view type; getChildTypeCount returns the largest possible number
        // of groups (four), so every type returned here stays below that count.
        return groupPosition;
    }

    @Override
    public int getChildTypeCount() {
        return 4;
    }
}
