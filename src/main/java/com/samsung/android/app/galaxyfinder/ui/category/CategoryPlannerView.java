/*
 * Planner category view that reorders its items before building the adapter. Items are grouped by
 * their third suggestion text and the groups are sorted by that key. Each group's first item is
 * labelled and every item gets its group index. Suggestion groups are then marked by formatted
 * date, and items of target type "3" are moved to the end. The reordered list replaces the
 * category's items, so the adapter and later readers see the new order.
 */
package com.samsung.android.app.galaxyfinder.ui.category;

import android.content.Context;

import com.samsung.android.app.galaxyfinder.R;
import com.samsung.android.app.galaxyfinder.data.suggestion.SuggestionCategoryInfo;
import com.samsung.android.app.galaxyfinder.data.suggestion.SuggestionItemInfo;
import com.samsung.android.app.galaxyfinder.ui.category.adapter.BaseItemListAdapter;
import com.samsung.android.app.galaxyfinder.ui.category.adapter.ItemListPlannerAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

public class CategoryPlannerView extends BaseCategoryView {

    public CategoryPlannerView(Context context, SuggestionCategoryInfo catInfo) {
        super(context, catInfo);
    }

    @Override
    protected int getDefaultItemCount() {
        return 4;
    }

    @Override
    protected BaseItemListAdapter getAdapter() {
        // The reordering runs once, together with adapter creation. The items are replaced and the
        // filtered view is refreshed before the adapter is built, so the adapter receives the
        // reordered list.
        if (mListAdapter == null) {
            new ArrayList<SuggestionItemInfo>();
            ArrayList<SuggestionItemInfo> listByCategory = makeCategorizedSuggestionList(mCategoryInfo
                            .getItems());
            mCategoryInfo.setItems(listByCategory);
            mCategoryInfo.updateFilteredItems();
            mListAdapter = new ItemListPlannerAdapter(mContext, mCategoryInfo.getSearchActivity()
                    .getPackageName(), mCategoryInfo.getQuery(), getDefaultItemCount(),
                    mCategoryInfo.getItems());
        }
        return mListAdapter;
    }

    /**
     * Returns a new list. The item objects themselves are shared with oriList and are changed in
     * place (indication, index, group).
     */
    protected ArrayList<SuggestionItemInfo> makeCategorizedSuggestionList(ArrayList<SuggestionItemInfo> oriList) {
        ArrayList<SuggestionItemInfo> sortedList = new ArrayList<SuggestionItemInfo>();
        HashMap<String, ArrayList<SuggestionItemInfo>> suggestionSortMap = new HashMap<String, ArrayList<SuggestionItemInfo>>();
        ArrayList<SuggestionItemInfo> registerList = new ArrayList<SuggestionItemInfo>();
        for (SuggestionItemInfo item : oriList) {
            String keyValue = item.getSuggestionText3();
            String targetType = item.getSuggestionTargetType();
            // A null key is stored under the empty string, so all such items form one group, which
            // sorts first.
            if (keyValue == null) {
                keyValue = "";
            }
            // Items with target type "3" in any letter case skip grouping and keep their original
            // relative order. They get no indication, index or group from this method.
            if ("3".equalsIgnoreCase(targetType)) { //Goes on the last row
                registerList.add(item);
                continue;
            }
            ArrayList<SuggestionItemInfo> sortColumn = suggestionSortMap.get(keyValue);
            if (sortColumn == null) {
                sortColumn = new ArrayList<SuggestionItemInfo>();
            }
            sortColumn.add(item);
            suggestionSortMap.put(keyValue, sortColumn);
        }
        Object[] sortKeySet = suggestionSortMap.keySet().toArray();
        // The sort is plain lexicographic String order, not numeric. For example, the keys "1000"
        // and "200" sort as "1000", "200".
        Arrays.sort(sortKeySet, nameOrderSort);
        int sortKeySetSize = sortKeySet.length;
        for (int i = 0; i < sortKeySetSize; i++) {
            String sortKeyValue = (String) sortKeySet[i];
            ArrayList<SuggestionItemInfo> sortColumn = suggestionSortMap.get(sortKeyValue);
            // Every group list holds at least one item, because a list is only put into the map
            // after an add, so get(0) is always valid.
            SuggestionItemInfo categoryHeaderItem = sortColumn.get(0);
            categoryHeaderItem.setIndicationOfFirstItem(sortKeyValue);
            categoryHeaderItem.setIndicationIndex(i);
            for (SuggestionItemInfo itemInfo : sortColumn) {
                itemInfo.setIndicationIndex(i);
            }
            sortedList.addAll(sortColumn);
        }
        // group never changes, so every item that starts a new date run gets "first".
        String group = "first";
        String category = null;
        int size = sortedList.size();
        for (int i = 0; i < size; i++) {
            String result = "unknown";
            try {
                // Long.parseLong throws NumberFormatException for null, empty or non-numeric text,
                // which leaves result as "unknown". A value of zero or below also stays "unknown".
                long milliSec = Long.parseLong(sortedList.get(i).getSuggestionText3());
                if (milliSec > 0L) {
                    // The date is formatted with the default locale and time zone, so two keys on
                    // the same calendar day, such as two times an hour apart, yield the same
                    // result string.
                    SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy");
                    Date resultDate = new Date(milliSec);
                    result = sdf.format(resultDate);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // Only consecutive items with equal date strings share a run. The first item of each
            // run gets "first" and the rest get null. Consecutive "unknown" items likewise
            // collapse into one run.
            if (category != null && category.equals(result)) {
                sortedList.get(i).setSuggestionGroup(null);
            } else {
                category = result;
                sortedList.get(i).setSuggestionGroup(group);
            }
        }
        // items of target type 3 go on the last row
        for (SuggestionItemInfo item : registerList) {
            // These are appended after the date pass, so their suggestion group is left as it was.
            sortedList.add(item);
        }
        return sortedList;
    }

    @Override
    protected int getTemplateLayoutId() {
        return R.layout.category_template_planner;
    }

    /**
     * Compares the keys as Strings. Every key is a String because the map is typed that way, so
     * the casts always succeed.
     */
    private Comparator<Object> nameOrderSort = new Comparator<Object>() {
        @Override
        public int compare(Object lhs, Object rhs) {
            return ((String) lhs).compareTo((String) rhs);
        }
    };
}
