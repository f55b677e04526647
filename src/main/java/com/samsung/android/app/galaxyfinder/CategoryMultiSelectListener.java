/*
 * Collects category ids while the user multi-selects rows, toggling each id in the activity's
 * selected set. When the gesture stops, it passes each collected id to the activity, redraws the
 * list and clears the set.
 */
package com.samsung.android.app.galaxyfinder;

import android.util.secutil.Log;
import android.view.View;
import android.widget.AdapterView;

import java.util.Iterator;

class CategoryMultiSelectListener implements AdapterView.OnTwMultiSelectedListener {
    final GalaxyFinderCategoryActivity activity;

    CategoryMultiSelectListener(GalaxyFinderCategoryActivity galaxyfindercategoryactivity) {
        this.activity = galaxyfindercategoryactivity;
    }

    public void OnTwMultiSelectStart(int i, int j) {
    }

    public void OnTwMultiSelectStop(int i, int j) {
        Log.secD(GalaxyFinderCategoryActivity.TAG, (new StringBuilder()).append("OnTwMultiSelectStop: selected size:").append(activity.selectedCategories.size()).toString());
        String s;
        // Each id is passed to the activity right after it is read from the iterator, in the set's
        // iteration order.
        for (Iterator iterator = activity.selectedCategories.iterator(); iterator.hasNext(); GalaxyFinderCategoryActivity.access$800(activity, s))
            s = (String)iterator.next();

        // The list is redrawn and the set cleared only when at least one id was collected.
        if (!activity.selectedCategories.isEmpty()) {
            activity.adapter.notifyDataSetChanged();
            activity.selectedCategories.clear();
        }
    }

    public void onTwMultiSelected(AdapterView adapterview, View view, int i, long l, boolean flag, boolean flag1, boolean flag2) {
        String s = ((CategoryEntry)activity.categoryItems.get(i)).getId();
        // Selecting the same row twice in one gesture removes its id again, so that category is
        // not passed on.
        if (activity.selectedCategories.contains(s)) {
            activity.selectedCategories.remove(s);
        } else {
            activity.selectedCategories.add(s);
        }
    }
}
