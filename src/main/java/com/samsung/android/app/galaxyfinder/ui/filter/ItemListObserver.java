/*
 * Rebuilds a FilterItemListLayout's children each time its adapter reports a change. Views already
 * mapped to an item are reused with refreshed enabled and selected states. New items get an
 * adapter view built from a scrap view. Mapped items that are no longer in the adapter are removed
 * from the map and their views recycled.
 */
package com.samsung.android.app.galaxyfinder.ui.filter;

import android.database.DataSetObserver;
import android.util.secutil.Log;
import android.view.View;

import com.samsung.android.app.galaxyfinder.ui.filter.core.FilterItem;

import java.util.ArrayList;

class ItemListObserver extends DataSetObserver {

    final FilterItemListLayout itemListLayout;

    ItemListObserver(FilterItemListLayout filterItemListLayout){
        super();

        itemListLayout = filterItemListLayout;
    }

    @Override
    public void onChanged() {
        super.onChanged();

        int count = itemListLayout.adapter.getCount();

        Log.secD(FilterItemListLayout.TAG, " onChanged " + count + " map size : " + itemListLayout.viewsByItem.size());

        // All children are detached first and re-added below, so the final order always matches
        // the adapter.
        itemListLayout.removeAllViews();

        // This list starts with every mapped item. Each item found in the adapter is removed from
        // it, leaving only the views to drop.
        ArrayList<FilterItem> usedItems = new ArrayList(itemListLayout.viewsByItem.keySet());

        if(count > 0){
            for(int i = 0; i < count; i ++){
                FilterItem item = (FilterItem) itemListLayout.adapter.getItem(i);

                // Null adapter items are skipped and get no view.
                if(item != null){
                    if(itemListLayout.viewsByItem.containsKey(item) &&
                            itemListLayout.viewsByItem.get(item) != null){
                        usedItems.remove(item);

                        View view = itemListLayout.viewsByItem.get(item);

                        view.setEnabled(item.isEnabled());
                        view.setSelected(item.isSelected());

                        Log.secD(FilterItemListLayout.TAG, " onChanged : add new view from map " + item.getTitle(itemListLayout.getContext(), false) + " isEnabled : " + item.isEnabled() + " isSelected : " + item.isSelected());

                        itemListLayout.addView(view);
                    } else {
                        Log.secD(FilterItemListLayout.TAG, " onChanged : add new view " + item.getTitle(itemListLayout.getContext(), false) + " isEnabled : " + item.isEnabled() + " isSelected : " + item.isSelected());

                        View scrapView = itemListLayout.getScrapView();

                        View view = itemListLayout.adapter.getView(i, scrapView, itemListLayout);
                        // If the adapter built a fresh view instead of reusing the scrap, the
                        // scrap is recycled for later use.
                        if (scrapView != null && !view.equals(scrapView)) {
                            itemListLayout.recycleView(scrapView);
                        }

                        // The list layout itself receives clicks from each new item view.
                        view.setOnClickListener(itemListLayout);
                        itemListLayout.addItemView(view, item);
                    }
                }
            }
        }

        // Items left here were mapped but are absent from the adapter, so their views are unmapped
        // and recycled.
        for(FilterItem item : usedItems){
            View view = itemListLayout.viewsByItem.remove(item);
            itemListLayout.recycleView(view);
        }

        itemListLayout.requestLayout();

        Log.secD(FilterItemListLayout.TAG, " onChanged end " + count + " map size : " + itemListLayout.viewsByItem.size());
    }

    @Override
    public void onInvalidated() {
        super.onInvalidated();
    }
}
