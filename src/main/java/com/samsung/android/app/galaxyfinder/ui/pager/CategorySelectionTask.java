/*
 * Collects, on the AsyncTask worker thread, the selected items of each selectable category view of
 * a SearchListLayout, then hands the resulting map to a ResultCallback on the UI thread.
 * doInBackground only delegates to buildSelectionMap, and onPostExecute delivers whatever that
 * returned, null included.
 */
package com.samsung.android.app.galaxyfinder.ui.pager;

import android.os.AsyncTask;
import android.view.View;

import com.samsung.android.app.galaxyfinder.ui.category.CategoryBaseView;

import java.util.LinkedHashMap;
import java.util.List;

class CategorySelectionTask extends AsyncTask<Void, Void, Object> {
    public ResultCallback callback = null;
    final SearchListLayout layout;

    protected Object doInBackground(Void... params) {
        return buildSelectionMap(params);
    }

    public CategorySelectionTask(SearchListLayout layout, ResultCallback callback) {
        this.layout = layout;
        this.callback = callback;
    }

    /**
     * Returns null when the layout has no category list. Otherwise it returns a map, possibly
     * empty, from each category's info to its non-empty selection, kept in list order. Every view
     * in the list must be a CategoryBaseView, or the cast throws.
     */
    protected Object buildSelectionMap(Void... params) {
        List<View> categories = layout.getSelectableCategoriesView();
        LinkedHashMap<Object, List<?>> selectionMap = null;
        if (categories != null) {
            selectionMap = new LinkedHashMap<>();
            for (View item : categories) {
                CategoryBaseView category = (CategoryBaseView) item;
                List<?> selectedItems = category.getSelectedItems();
                if (selectedItems != null && selectedItems.size() > 0) {
                    selectionMap.put(category.getCategoryInfo(), selectedItems);
                }
            }
        }
        return selectionMap;
    }

    protected void onPostExecute(Object result) {
        // With no callback set, the result is dropped.
        if (callback != null) {
            callback.onResult(result);
        }
        super.onPostExecute(result);
    }
}
