/*
 * Contract for a listener that is told which FilterItem's selection state has just changed.
 */
package com.samsung.android.app.galaxyfinder.ui.filter;

import com.samsung.android.app.galaxyfinder.ui.filter.core.FilterItem;

public abstract interface FilterChangeListener
{
  public abstract void onFilterChanged(FilterItem item);
}
