/*
 * Base for filter providers: the constructor caches the context with its PackageManager and
 * Resources for subclasses, and subclasses supply the category list. The time list is built here.
 * getTimeFilters creates one time-group FilterItem for each TimeFilterType constant except
 * UNKNOWN, which gives five items in enum order, all carrying the same value string.
 */
package com.samsung.android.app.galaxyfinder.ui.filter.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import com.samsung.android.app.galaxyfinder.ui.filter.core.type.FilterGroupType;
import com.samsung.android.app.galaxyfinder.ui.filter.core.type.TimeFilterType;
import com.samsung.android.app.galaxyfinder.util.TimeFilterHelper;

import java.util.ArrayList;

public abstract class BaseFilterProvider {

    protected Context context = null;

    protected PackageManager packageManager = null;

    protected Resources resources = null;

    protected int selectedIndex = -1;

    public BaseFilterProvider(Context context) {
        this.context = context;
        this.packageManager = context.getPackageManager();
        this.resources = context.getResources();
    }

    public abstract ArrayList getCategoryFilters();

    public ArrayList getTimeFilters() {
        ArrayList filters = new ArrayList();
        TimeFilterHelper timeFilterHelper = new TimeFilterHelper();
        // This value is shared by every time item: the two TimeFilterHelper results written in
        // decimal and joined as "start,end", e.g. "1000,2000" for 1000 and 2000.
        String range = String.valueOf(timeFilterHelper.getStartOfDayMillis()) + ","
                + String.valueOf(timeFilterHelper.getEndOfDayMillis());
        TimeFilterType[] filterTypes = TimeFilterType.values();
        for (int i = 0; i < filterTypes.length; i++) {
            TimeFilterType timeFilterType = filterTypes[i];
            if (timeFilterType != TimeFilterType.TIME_FILTER_ITEM_TYPE_UNKNOWN) {
                filters.add(new FilterItem(FilterGroupType.FILTER_GROUP_TYPE_TIME,
                        timeFilterType, range));
            }
        }
        return filters;
    }
}
