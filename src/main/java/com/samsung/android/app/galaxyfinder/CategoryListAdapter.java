/*
 * Builds rows for the category settings list from the activity's category entries, each with a
 * label, an icon, a checkbox and a divider. Rows are recycled through a view holder kept in the
 * view's tag. Each checkbox's state comes from the activity's enabled check, and its changes go
 * back to the activity by row position.
 */
package com.samsung.android.app.galaxyfinder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.samsung.android.app.galaxyfinder.util.FinderUtils;

import java.util.ArrayList;

class CategoryListAdapter extends ArrayAdapter {
    final GalaxyFinderCategoryActivity activity;
    private LayoutInflater inflater;

    public CategoryListAdapter(GalaxyFinderCategoryActivity galaxyfindercategoryactivity, Context context, int i, ArrayList arraylist) {
        super(context, i, arraylist);
        this.inflater = null;
        this.activity = galaxyfindercategoryactivity;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
	public long getItemId(int i) {
        // The row position is the item id, so real rows have ids 0 to count-1 and pass the row
        // click listener's negative-id check.
        return (long)i;
    }

    @Override
	public View getView(int i, View view, ViewGroup viewgroup) {
        boolean flag = false;
        // Entries are read from the activity's list by position, so that list must match the rows
        // being shown.
        CategoryEntry entry = (CategoryEntry)activity.categoryItems.get(i);
        // Marks the last row. With 3 entries, position 2 gives 2 + 1 == 3.
        if (i + 1 == activity.categoryItems.size())
            flag = true;
        // For a null entry the passed view is returned as it is, which may be null.
        if (entry != null) {
            int j = entry.getIconType();
            Object obj;
            if (view == null) {
                view = inflater.inflate(R.layout.settings_category_list_item, viewgroup, false);
                obj = new CategoryViewHolder(view);
                ((CategoryViewHolder) (obj)).checkBox.setOnClickListener(new CheckBoxClickListener(this));
                view.setTag(obj);
            } else {
                obj = (CategoryViewHolder)view.getTag();
            }
            ((CategoryViewHolder) (obj)).title.setText(entry.getLabel());
            // Icon type 0 uses the entry's own drawable, and any other type uses the shared search
            // icon.
            if (j == 0) {
                ((CategoryViewHolder) (obj)).icon.setImageDrawable((Drawable)entry.getIcon());
            } else {
                ((CategoryViewHolder) (obj)).icon.setImageDrawable(FinderUtils.getSearchIcon(getContext()));
            }
            ((CategoryViewHolder) (obj)).checkBox.setOnCheckedChangeListener(null);
            ((CategoryViewHolder) (obj)).checkBox.setChecked(activity.isCategoryEnabled(entry.getId()));
            ((CategoryViewHolder) (obj)).checkBox.setOnCheckedChangeListener(new CategoryCheckedChangeListener(this, i));
            // The last row has no divider
            if (flag) {
                ((CategoryViewHolder) (obj)).divider.setVisibility(View.GONE);
            } else {
                ((CategoryViewHolder) (obj)).divider.setVisibility(View.VISIBLE);
            }
        }
        return view;
    }
}
