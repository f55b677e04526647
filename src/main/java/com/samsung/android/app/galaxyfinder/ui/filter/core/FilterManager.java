/*
 * Hands out filter lists by group. The constructor registers a single LocalFilterProvider under
 * "LOCAL" and makes it the active provider, and getFilters forwards category and time requests to
 * it.
 */
package com.samsung.android.app.galaxyfinder.ui.filter.core;

import android.content.Context;

import com.samsung.android.app.galaxyfinder.ui.filter.core.type.FilterGroupType;

import java.util.ArrayList;
import java.util.HashMap;

public class FilterManager
{
  private Context context = null;
  private BaseFilterProvider provider = null;
  private HashMap providers = new HashMap<>();

  public FilterManager(Context context) {
    initProviders(context);
  }

  private void initProviders(Context context) {
    this.context = context;
    this.providers.put("LOCAL", new LocalFilterProvider(context));
    this.provider = ((BaseFilterProvider)this.providers.get("LOCAL"));
  }

  public ArrayList getFilters(FilterGroupType groupType) {
    ArrayList filters = null;
    // Each call returns a newly built list from the provider; a group without a case yields null.
    switch (groupType) {
    default:
      return filters;
    case FILTER_GROUP_TYPE_CATEGORY:
      filters = this.provider.getCategoryFilters();
      return filters;
    case FILTER_GROUP_TYPE_TIME:
      filters = this.provider.getTimeFilters();
    }
    return filters;
  }
}
