/*
 * Card that reorders its items into groups keyed by text3 before its adapter is built. Both
 * categoryInfo and the adapter then hold the grouped list, and everything else comes from
 * CategoryBaseView.
 */
package com.samsung.android.app.galaxyfinder.ui.category;

import android.content.Context;

import com.samsung.android.app.galaxyfinder.R;
import com.samsung.android.app.galaxyfinder.suggest.item.SuggestCursorParser;
import com.samsung.android.app.galaxyfinder.suggest.item.SuggestItem;
import com.samsung.android.app.galaxyfinder.ui.category.adapter.CategoryAdapter;
import com.samsung.android.app.galaxyfinder.ui.category.adapter.PlannerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

public class PlannerCategoryView extends CategoryBaseView {
    /**
     * Used by groupItemsByKey. When getAdapter runs from the base constructor, this field has not
     * been assigned yet.
     */
    private Comparator keyComparator = new PlannerKeyComparator(this);

    public PlannerCategoryView(Context context, SuggestCursorParser suggestCursorParser) {
        super(context, suggestCursorParser);
    }

    /**
     * Runs once per bind, because resetState clears the adapter. The items in categoryInfo are
     * replaced by the grouped list, so later reads of getItems, as in setSelectionMode, see the
     * grouped order.
     */
    protected CategoryAdapter getAdapter() {
        if (this.adapter == null) {
            ArrayList arrayList = new ArrayList();

            arrayList = groupItemsByKey(this.categoryInfo.getItems());

            this.categoryInfo.setItems(arrayList);
            PlannerAdapter plannerAdapter = new PlannerAdapter(getContext(),
                    this.categoryInfo.getSource().getPackageName(),
                    this.categoryInfo.getQuery(), getDefaultItemCount(),
                    this.categoryInfo.getItems());

            this.adapter = plannerAdapter;
        }
        return this.adapter;
    }

    protected int getTemplateLayoutId() {
        return R.layout.layout_template_planner;
    }

    /**
     * Orders items by their text3 key, with null keys grouped under "". Groups follow sorted key
     * order, and each group keeps its source order. Items of type "3" are collected separately and
     * added after the groups.
     */
    protected ArrayList groupItemsByKey(ArrayList srcItems) {
        // Example: A (text3 "b"), B (text3 null), C (type "3") and D (text3 "b") give the groups
        // "" = [B] and "b" = [A, D], so the result is B, A, D, C.
        ArrayList dstItems = new ArrayList();
        HashMap hashMap = new HashMap();
        ArrayList arrayList1 = null;
        ArrayList arrayList2 = new ArrayList();

        Iterator iterator = srcItems.iterator();
        while (iterator.hasNext()) {
            SuggestItem suggestItem = (SuggestItem) iterator.next();
            String key = suggestItem.getText3();
            String type = suggestItem.getType();
            if (key == null)
                key = "";
            // The type check ignores case, and a null type is not "3", so such items are grouped.
            if ("3".equalsIgnoreCase(type)) {
                arrayList2.add(suggestItem);
            } else {
                arrayList1 = (ArrayList) hashMap.get(key);
                if (arrayList1 == null)
                    arrayList1 = new ArrayList();
                arrayList1.add(suggestItem);
                // Putting the list back stores a group that was just created. For an existing
                // group it re-stores the same list.
                hashMap.put(key, arrayList1);
            }
        }

        Object[] keyList = hashMap.keySet().toArray();
        // If keyComparator is still null, Arrays.sort uses the Strings' natural order, which is
        // the same compareTo order the comparator applies.
        Arrays.sort(keyList, this.keyComparator);
        int arrayLength = keyList.length;

        for (int i = 0; i < arrayLength; i++) {
            String key = (String) keyList[i];
            arrayList1 = (ArrayList) hashMap.get(key);
            dstItems.addAll(arrayList1);
        }
        dstItems.addAll(arrayList2);
        return dstItems;
    }
}
