/*
 * Keeps the selection state of filter items, grouped by FilterGroupType, and keeps every
 * registered FilterLayout in step with it. Items for each group are loaded from FilterManager and
 * wrapped in one FilterItemAdapter per group, and the same adapter is handed to each layout that
 * is added. A click arrives through onFilterItemClick. applySelection flips the item, disables or
 * re-enables its exclusive targets and records which adapters changed, and refreshLayouts then
 * notifies those adapters and updates the badges. buildSearchBundle turns the selected items into
 * a Bundle of package, search-filter and time-interval strings.
 */
package com.samsung.android.app.galaxyfinder.ui.filter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.secutil.Log;
import android.view.View;

import com.samsung.android.app.galaxyfinder.util.TimeFilterHelper;
import com.samsung.android.app.galaxyfinder.util.FinderUtils;
import com.samsung.android.app.galaxyfinder.ui.filter.core.FilterItem;
import com.samsung.android.app.galaxyfinder.ui.filter.core.FilterItemAdapter;
import com.samsung.android.app.galaxyfinder.ui.filter.core.FilterManager;
import com.samsung.android.app.galaxyfinder.ui.filter.core.type.FilterCategory;
import com.samsung.android.app.galaxyfinder.ui.filter.core.type.FilterGroupType;
import com.samsung.android.app.galaxyfinder.ui.filter.core.type.FilterOption;
import com.samsung.android.app.galaxyfinder.ui.filter.core.type.TimeFilterType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Each layout receives this object through setFilterData, so item clicks from every layout land in
 * the same selection state.
 */
public class FilterController
        implements FilterItemClickListener {
    private static final String TAG = FilterController.class.getSimpleName();
    private Context context;
    /**
     * Every layout passed to addLayout, in the order added; refreshFilterItems and refreshLayouts
     * walk all of them.
     */
    private ArrayList layouts;
    private FilterManager itemLoader;
    /**
     * Maps a group type to the ArrayList of its FilterItems. addLayout fills it lazily,
     * refreshFilterItems replaces the lists, and applySelection logs and skips any group with no
     * entry.
     */
    private LinkedHashMap groupItems;
    /**
     * Holds one adapter per group type, shared by all layouts, so one notify redraws that group in
     * every layout.
     */
    private LinkedHashMap groupAdapters;
    /**
     * Adapters changed by applySelection and not yet notified; each adapter appears only once, and
     * refreshLayouts drains the list.
     */
    private ArrayList dirtyAdapters;
    /**
     * Currently selected items in selection order; buildSearchBundle follows that order, and the
     * list's size is the badge count.
     */
    private ArrayList selectedItems;
    /**
     * Cached FilterGroupType.values(), which fixes the order in which groups are loaded, bound and
     * scanned.
     */
    private FilterGroupType[] groupTypes;
    private FilterChangeListener listener;

    public FilterController(Context context) {
        this.itemLoader = null;
        this.groupItems = null;
        this.groupAdapters = null;
        this.selectedItems = null;
        this.groupTypes = null;
        this.listener = null;

        this.context = context;
        this.layouts = new ArrayList();
        this.itemLoader = new FilterManager(this.context);
        this.groupTypes = FilterGroupType.values();
        this.groupItems = new LinkedHashMap();
        this.groupAdapters = new LinkedHashMap();
        this.selectedItems = new ArrayList();
        this.dirtyAdapters = new ArrayList();
    }

    /**
     * A group's items and adapter are created only on the first addLayout call. Later layouts
     * reuse the same lists and adapters and so show the current selection flags. The layout is
     * registered only after every group is bound, and a null layout throws before anything
     * changes.
     */
    public void addLayout(FilterLayout layout) {
        if (layout == null) {
            throw new IllegalArgumentException("addFilterLayout : filterLayout is null");
        }

        for (int i = 0; i < this.groupTypes.length; i++) {
            FilterGroupType groupType = this.groupTypes[i];

            ArrayList items = (ArrayList) this.groupItems.get(groupType);
            FilterItemAdapter adapter = (FilterItemAdapter) this.groupAdapters.get(groupType);

            if (items == null) {
                items = this.itemLoader.getFilters(groupType);
                this.groupItems.put(groupType, items);
            }

            if (adapter == null) {
                Log.secD(TAG, "addFilterLayout : " + "new adapter "+groupType+" filter size : " + items.size());
                adapter = new FilterItemAdapter(this.context, items);
                this.groupAdapters.put(groupType, adapter);
            }
            else{
                Log.secD(TAG, "addFilterLayout : " + "exist adapter "+groupType+" filter size : " + items.size());
            }

            Log.secD(TAG, "set " + groupType.name() + " filterItem size : " + items.size());

            layout.setFilterData(groupType, groupType.getLabel(this.context, true), adapter, this);

            adapter.notifyDataSetChanged();
            layout.refreshItemsFocusable();
        }

        this.layouts.add(layout);
    }

    /**
     * Drops the whole selection, then refetches each group's items and swaps them into the
     * existing adapters. Items are fetched again for every registered layout, and the last fetch
     * stays in groupItems. With no layouts registered, nothing is refetched.
     */
    public void refreshFilterItems() {


        Log.secD(TAG, "refreshFilterItem : ");
        // Deselecting before the lists are replaced re-enables the exclusive targets of the old
        // items and leaves selectedItems empty, so it holds none of the replaced items.
        clearSelection();

        for (Iterator localIterator = this.layouts.iterator(); localIterator.hasNext(); ) {
            FilterLayout layout = (FilterLayout) localIterator.next();

            for (int i = 0; i < this.groupTypes.length; i++) {
                FilterGroupType groupType = this.groupTypes[i];

                FilterItemAdapter adapter = (FilterItemAdapter) this.groupAdapters.get(groupType);
                ArrayList items = this.itemLoader.getFilters(groupType);
                this.groupItems.put(groupType, items);

                if (adapter == null) {
                    adapter = new FilterItemAdapter(this.context, items);
                    this.groupAdapters.put(groupType, adapter);
                }
                else {
                    ((FilterItemAdapter) adapter).setItems(items);
                }

                Log.secD(TAG, "refresh " + groupType.name() + " filterItem size : " + items.size());

                layout.setFilterData(groupType, groupType.getLabel(this.context, true), adapter, this);

                adapter.notifyDataSetChanged();
                layout.refreshItemsFocusable();
            }

        }


    }

    /**
     * Always deselects index 0, because a successful applySelection removes that item and the next
     * one shifts down; the count is read first since the list shrinks. With three selected items,
     * three passes each take the current head, and the listener fires once per item. If a
     * deselection is skipped because the item is disabled, later passes retry the same head, and
     * the final clear() still empties the list.
     */
    public void clearSelection() {
        int s = this.selectedItems.size();
        for (int i = 0; i < s; i++) {
            applySelection((FilterItem) this.selectedItems.get(0), false);
        }

        this.selectedItems.clear();

        refreshLayouts();

    }

    /**
     * Completes a change made through applySelection. Each dirty adapter is notified once, however
     * many of its items changed. Then every layout gets the selected count for its badge and
     * recomputes focusability.
     */
    private void refreshLayouts() {
        int adapterSize = this.dirtyAdapters.size();
        for (int i = 0; i < adapterSize; i++) {
            FilterItemAdapter adapter = (FilterItemAdapter) this.dirtyAdapters.get(i);

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        this.dirtyAdapters.clear();

        for (Iterator localIterator = this.layouts.iterator(); localIterator.hasNext(); ) {
            FilterLayout layout = (FilterLayout) localIterator.next();
            layout.setBadgeCounter(this.selectedItems.size());
            layout.refreshItemsFocusable();
        }

    }

    /**
     * Builds search arguments from selectedItems. Category values are joined with commas into
     * target_packages in selection order. search_filters is written only when target_packages is
     * not empty, and time items are merged into a single interval. With nothing selected, the
     * Bundle is empty.
     */
    public Bundle buildSearchBundle() {
        Bundle bundle = new Bundle();
        String targetPackages = "";
        String timeInterval = "";
        String searchFilters = "";


        Log.secD(TAG, "getSelectedFilterInfo : " + this.selectedItems.size());
        if (!this.selectedItems.isEmpty()) {
            StringBuilder packageBuilder = new StringBuilder();
            TimeFilterHelper timeFilterHelper = new TimeFilterHelper();
            String[] timeRange = null;
            FilterItem currItem;
            for(int i = 0; i<this.selectedItems.size(); i++){
                currItem = (FilterItem)this.selectedItems.get(i);


                FilterGroupType groupType = currItem.getGroupType();
                switch (groupType) {
                    case FILTER_GROUP_TYPE_CATEGORY:
                        if (packageBuilder.length() > 0) {
                            packageBuilder.append(",");
                        }
                        packageBuilder.append(currItem.getValue());
                        // This is overwritten for each category item, so only the last selected
                        // category's filter is kept.
                        searchFilters = ((FilterCategory) currItem.getItemType()).getSearchFilter();
                        break;
                    case FILTER_GROUP_TYPE_TIME:
                        // The helper receives the item before its value is read on the next line.
                        timeFilterHelper.applyTimeFilter((TimeFilterType) currItem.getItemType(), currItem);
                        // A time value must contain a comma; without one, s[1] throws
                        // ArrayIndexOutOfBoundsException.
                        String s[] = currItem.getValue().split("\\,");
                        String tempStart = s[0];
                        String tempStop = s[1];
                        // Widen the range so it covers every selected time filter
                        if (timeRange != null) {
                            // The bounds are compared as strings, keeping the smallest start and
                            // the largest stop. Example: a first value "10,20" gives [10,20]. A
                            // second value "05,30" gives start "05", since "10" > "05", and stop
                            // "30", since "20" < "30", so time_interval becomes "05,30". Because
                            // the comparison is lexicographic, "9" sorts after "10".
                            if (timeRange[0].compareTo(s[0]) > 0) {
                                tempStart = s[0];
                            }
                            else {
                                tempStart = timeRange[0];
                            }
                            if (timeRange[1].compareTo(s[1]) < 0) {
                                tempStop = s[1];
                            }
                            else {
                                tempStop = timeRange[1];
                            }
                        }
                        else {
                            // For the first time item, both bounds come straight from its own
                            // value.
                            timeRange = new String[2];
                        }
                        timeRange[0] = tempStart;
                        timeRange[1] = tempStop;
                        break;
                    default:
                        break;
                }

            }
            if (timeRange != null) {
                timeInterval = timeRange[0] + "," + timeRange[1];
            }
            targetPackages = packageBuilder.toString();

            if (!TextUtils.isEmpty(targetPackages)) {
                bundle.putString("target_packages", targetPackages);
                if (!TextUtils.isEmpty(searchFilters)) {
                    bundle.putString("search_filters", searchFilters);
                }
            }
            if (!TextUtils.isEmpty(timeInterval)) {
                bundle.putString("time_interval", timeInterval);
            }
        }

        return bundle;
    }

    public int getSelectedCount() {
        return this.selectedItems != null ? this.selectedItems.size() : 0;
    }

    /**
     * Sets one item's selection and carries the change to its exclusive targets, recursing to
     * deselect items that must give way. It does not notify adapters; it only queues them in
     * dirtyAdapters, so callers must run refreshLayouts afterwards. The listener is called once
     * for each change that takes effect, including recursive ones, so one click can produce
     * several callbacks.
     */
    private void applySelection(FilterItem item, boolean newSelect) {
        if (item == null) {
            return;
        }

        // A disabled item is never selected or deselected here, which is why clearSelection can
        // keep meeting the same head item.
        if (!item.isEnabled()) {
            Log.secD(TAG, "setSelectFilterItem : skipped by : filter item disabled " + item.getLabel(this.context, false));
            return;
        }

        // A request for the current state returns without a callback, which keeps the recursion
        // below from toggling an item twice.
        if (newSelect == item.isSelected()) {
            Log.secD(TAG, "setSelectFilterItem : skipped by : requested select state and current select state are same");
            return;
        }

        Log.secD(TAG, "setSelectFilterItem : start " + item.getLabel(this.context, false) + " " + newSelect);

        // Targets may name whole group types or single item types, and both forms are checked
        // against this list below.
        ArrayList targets = item.getExclusiveTargets();
        FilterGroupType groupType = item.getGroupType();

        item.setSelected(newSelect);

        // This holds isMultiSelectable(). The sibling branch below acts only when it is false, so
        // in a single-selection group, selecting one item deselects the others.
        boolean toBeExcluded = groupType.isMultiSelectable();
        if (newSelect) {
            this.selectedItems.add(item);
        }
        else {
            this.selectedItems.remove(item);
        }

        // Update the items of every group that are exclusive with the changed item
        for (int i = 0; i < this.groupTypes.length; i++) {
            FilterGroupType currGroupType = this.groupTypes[i];

            ArrayList items = (ArrayList) this.groupItems.get(currGroupType);

            if (items == null) {
                Log.e(TAG, "setSelectFilterItem : there is no filter items of " + currGroupType.name());
            }
            else {
                boolean foundTarget = false;
                boolean changed = false;

                // A group listed as a target makes every item in that group a target.
                if ((currGroupType != null) && (targets.contains(currGroupType))) {
                    foundTarget = true;
                }

                for (Iterator localIterator1 = items.iterator(); localIterator1.hasNext(); ) {
                    FilterItem currentItem = (FilterItem) localIterator1.next();

                    // The changed item itself is left as is, but its group's adapter still has to
                    // be redrawn.
                    if (currentItem.equals(item)) {
                        changed = true;
                        Log.secD(TAG, "setSelectFilterItem : skip same item : " + currentItem.getLabel(this.context, false));
                    }
                    else if ((foundTarget) || (targets.contains(currentItem.getItemType()))) {
                        boolean prevEnabled = currentItem.isEnabled();
                        boolean prevNeedExclude = currentItem.isSelected();
                        boolean needExclude = newSelect;

                        Log.secD(TAG, "setSelectFilterItem : exclusive target : " + currentItem.getLabel(this.context, false) + " isEnabled : " + currentItem.isEnabled() + " isSelected : " + currentItem.isSelected() + " isNeedExclude " + newSelect);
                        // When selecting, a target that is both enabled and selected is first
                        // deselected recursively, which re-enables that target's own targets; then
                        // every target is disabled. Example: selecting A while its target B is
                        // selected leaves B unselected and disabled.
                        if (needExclude) {

                            Log.secD(TAG, "setSelectFilterItem : phase 1");
                            if ((prevEnabled) && (prevNeedExclude)) {
                                Log.secD(TAG, "setSelectFilterItem : phase 1-1");
                                applySelection(currentItem, false);
                            }
                            currentItem.setEnabled(!needExclude);
                        }

                        else if (!needExclude && !prevEnabled) {
                            Log.secD(TAG, "setSelectFilterItem : phase 2");
                            currentItem.setEnabled(!needExclude);
                        }
                        else {
                            currentItem.setEnabled(!needExclude);
                        }
                        Log.secD(TAG, "setSelectFilterItem : exclusive target : " + currentItem.getLabel(this.context, false) + " isEnabled : " + currentItem.isEnabled() + " isSelected : " + currentItem.isSelected() + " isNeedExclude " + newSelect + " disabled count " + currentItem.getDisabledCount());

                        changed = true;
                    }
                    else if ((currGroupType != null) && (newSelect) && (!toBeExcluded) &&
                            (currGroupType.equals(groupType)) && (currentItem.isEnabled()) && (currentItem.isSelected())) {
                        applySelection(currentItem, false);
                    }

                }

                // dirtyAdapters is checked first so that each adapter is queued only once.
                if (changed) {
                    FilterItemAdapter adapter = (FilterItemAdapter) this.groupAdapters.get(currGroupType);
                    if (adapter == null) {
                        Log.e(TAG, "setSelectFilterItem : there is no adapter of " + currGroupType.name());
                    }
                    else {
                        if (!this.dirtyAdapters.contains(adapter)) {
                            this.dirtyAdapters.add(adapter);
                        }
                    }
                }
            }
        }


        if (this.listener != null) {
            this.listener.onFilterChanged(item);
        }


    }

    /**
     * Toggles the clicked item, then redraws. The survey log is written only when the item is
     * selected after the toggle.
     */
    @Override
    public void onFilterItemClick(View view, FilterItem item) {
        applySelection(item, !item.isSelected());
        refreshLayouts();

        if (item.isSelected()) {
            logFilterSelection(item);
        }
    }


    public void setListener(FilterChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Selects the first Images category item and the first last-week time item, on top of any
     * current selection. Both groups must already be in groupItems, which addLayout fills;
     * otherwise get returns null and iterator() throws NullPointerException.
     */
    public void restoreDefaultFilters() {
        if ((this.layouts == null) || (this.groupItems == null)) {
            return;
        }

        boolean selectChanged = false;

        for (Iterator localIterator = ((ArrayList) this.groupItems
                .get(FilterGroupType.FILTER_GROUP_TYPE_CATEGORY)).iterator();
             localIterator.hasNext(); ) {
            FilterItem item = (FilterItem) localIterator.next();
            if (item.getItemType() != FilterCategory.CATEGORY_FILTER_ITEM_TYPE_IMAGES) {
                continue;
            }
            applySelection(item, true);
            // This is set even when applySelection skipped the item because it was already
            // selected or disabled, so the refresh still runs.
            selectChanged = true;
            break;
        }

        for (Iterator localIterator = ((ArrayList) this.groupItems
                .get(FilterGroupType.FILTER_GROUP_TYPE_TIME)).iterator();
             localIterator.hasNext(); ) {
            FilterItem item = (FilterItem) localIterator.next();
            if (item.getItemType() != TimeFilterType.TIME_FILTER_ITEM_TYPE_LAST_WEEK) {
                continue;
            }
            applySelection(item, true);
            selectChanged = true;
            break;
        }
        if (selectChanged) {
            refreshLayouts();
        }
    }

    /**
     * Writes a survey log entry for a selected item, mapping its group to a type code and its item
     * type to a fixed id. Item types with no matching case, including the unknown ones, leave the
     * id null, and the empty check at the end then skips logging.
     */
    public void logFilterSelection(FilterItem currentItem) {
        String filterType = null;
        String filterId = null;

        FilterGroupType groupType = currentItem.getGroupType();
        FilterOption itemType = currentItem.getItemType();

        // This guard protects the switches below, which would throw NullPointerException on a null
        // enum.
        if ((groupType == null) || (itemType == null)) {
            Log.secE(TAG, "setFilterLoggingInfo : wrong type " + groupType + "/" + itemType);
            return;
        }
        switch (groupType) {
            case FILTER_GROUP_TYPE_CATEGORY:
                if (!(itemType instanceof FilterCategory)) {
                    Log.secE(TAG, "filterItemType is not instanceof CategoryFilterItemType");
                    break;
                }
                filterType = "SFFC";

                FilterCategory filterItemType1 = (FilterCategory) itemType;
                switch (filterItemType1) {
                    case CATEGORY_FILTER_ITEM_TYPE_COMMUNICATION:
                        filterId = "Conversations";
                        break;
                    case CATEGORY_FILTER_ITEM_TYPE_SETTINGS_OR_HELP:
                        filterId = "Settings";
                        break;
                    case CATEGORY_FILTER_ITEM_TYPE_IMAGES:
                        filterId = "Images";
                        break;
                    case CATEGORY_FILTER_ITEM_TYPE_MUSIC:
                        filterId = "Music";
                        break;
                    case CATEGORY_FILTER_ITEM_TYPE_VIDEOS:
                        filterId = "Videos";
                        break;
                    case CATEGORY_FILTER_ITEM_TYPE_NOTES:
                        // Falls through to the next case's break, which leaves "Notes" as the id.
                        filterId = "Notes";
                    case CATEGORY_FILTER_ITEM_TYPE_UNKNOWN:
                        break;
                }
                break;
            case FILTER_GROUP_TYPE_TIME:
                if (!(itemType instanceof TimeFilterType)) {
                    Log.secE(TAG, "filterItemType is not instanceof TimeFilterItemType");
                    break;
                }
                filterType = "SFFT";

                TimeFilterType filterItemType2 = (TimeFilterType) itemType;
                switch (filterItemType2) {
                    case TIME_FILTER_ITEM_TYPE_PAST_12MONTHS:
                        filterId = "Last12months";
                        break;
                    case TIME_FILTER_ITEM_TYPE_PAST_6MONTHS:
                        filterId = "Last6months";
                        break;
                    case TIME_FILTER_ITEM_TYPE_PAST_MONTH:
                        filterId = "Last30days";
                        break;
                    case TIME_FILTER_ITEM_TYPE_LAST_WEEK:
                        filterId = "Last7days";
                        break;
                    case TIME_FILTER_ITEM_TYPE_TODAY:
                        filterId = "Today";
                        break;
                    case TIME_FILTER_ITEM_TYPE_UNKNOWN:
                        break;
                }
                break;
            default:
                break;
        }

        if ((TextUtils.isEmpty(filterType)) || (TextUtils.isEmpty(filterId))) {
            return;
        }

        FinderUtils.insertSurveyLog(this.context, filterType, filterId);
    }
}
