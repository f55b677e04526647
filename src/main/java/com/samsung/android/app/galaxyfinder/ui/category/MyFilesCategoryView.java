/*
 * Sets up the My Files result card. On its first adapter request it replaces the category's items
 * with a copy that is grouped by numeric type, then builds a MyFilesListAdapter over that list. It
 * also answers the storage-permission check by looking at the first item's icon or uri.
 */
package com.samsung.android.app.galaxyfinder.ui.category;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;
import android.util.secutil.Log;

import com.samsung.android.app.galaxyfinder.R;
import com.samsung.android.app.galaxyfinder.suggest.item.SuggestCursorParser;
import com.samsung.android.app.galaxyfinder.suggest.item.SuggestItem;
import com.samsung.android.app.galaxyfinder.ui.category.adapter.CategoryAdapter;
import com.samsung.android.app.galaxyfinder.ui.category.adapter.MyFilesListAdapter;

import java.util.ArrayList;
import java.util.Iterator;

public class MyFilesCategoryView extends CategoryBaseView {

    private static final int MIN_MY_FILES_CATEGORY = 0;

    private static final int MAX_MY_FILES_CATEGORY = 1;

    public MyFilesCategoryView(Context context, SuggestCursorParser categoryInfo) {
        super(context, categoryInfo);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
    }

    @Override
    protected int getTemplateLayoutId() {
        return R.layout.layout_template_myfiles;
    }

    @Override
    protected CategoryAdapter getAdapter() {
        if (adapter == null) {
            // The sort runs only while no adapter exists. The sorted list replaces the stored
            // items, so the adapter and any later getItems() call see the grouped order.
            categoryInfo.replaceItems(sortByCategory(categoryInfo.getItems()));
            adapter = new MyFilesListAdapter(getContext(), categoryInfo.getComponentName().getPackageName(), categoryInfo.getQuery(), getDefaultItemCount(), categoryInfo.getItems());
        }
        return adapter;
    }

    // Groups items by their numeric type, higher types first; items without a valid type are dropped.
    protected ArrayList sortByCategory(ArrayList list) {
        // Holds one bucket per allowed type value. With the range 0..1, that is two buckets.
        ArrayList[] sortedItems = new ArrayList[MAX_MY_FILES_CATEGORY - MIN_MY_FILES_CATEGORY + 1];
        ArrayList<SuggestItem> categorizedItems = new ArrayList<>();
        for (int nCategory = 0; nCategory < sortedItems.length; nCategory++) {
            sortedItems[nCategory] = new ArrayList<SuggestItem>();
        }
        // Within each bucket, items keep their input order. For types "0","1","x","","1", the
        // result is [item1, item4, item0]. The "x" item is logged and dropped, and the "" item is
        // dropped.
        for (SuggestItem item : (ArrayList<SuggestItem>) list) {
            String type = item.getType();
            if (!TextUtils.isEmpty(type)) {
                // If parsing fails, the value stays -1, which falls outside the range, so the item
                // is left out.
                int sortType = -1;
                try {
                    sortType = Integer.parseInt(type);
                } catch (NumberFormatException ne) { //Sort Order type value Error exception
                    Log.w("NumberFormat Error : ", type);
                }
                if (sortType >= MIN_MY_FILES_CATEGORY && sortType <= MAX_MY_FILES_CATEGORY) {
                    // Indexing by the type value works directly because the range starts at 0.
                    sortedItems[sortType].add(item);
                }
            }
        }
        // Walks the buckets from the highest type down, so type 1 items come before type 0 items.
        for (int nCategory = MAX_MY_FILES_CATEGORY; nCategory >= MIN_MY_FILES_CATEGORY; nCategory--) {
            ArrayList<SuggestItem> subList = sortedItems[nCategory];
            if (subList != null) {
                categorizedItems.addAll(subList);
            }
        }
        return categorizedItems;
    }

    @Override
    public boolean isFileAccessPermission(String permission) {
        // Decided by the icon or uri of the first non-null item.
        if (Manifest.permission.READ_EXTERNAL_STORAGE.equalsIgnoreCase(permission)) {
            Iterator<?> it = categoryInfo.getItems().iterator();
            while (it.hasNext()) {
                SuggestItem item = (SuggestItem) it.next();
                if (item != null) {
                    return isFileUri(item.getIcon1()) || isFileUri(item.getUri());
                }
            }
            return false;
        }
        return false;
    }
}
