/*
 * Time ranges offered as filter options, each with a title resource. Every range except UNKNOWN
 * gets the settings-or-help and music categories as children. UNKNOWN's no-argument constructor
 * fills these in once the other constants exist, so categories and the time group refer to each
 * other.
 */
package com.samsung.android.app.galaxyfinder.ui.filter.core.type;

import android.content.Context;
import android.util.Log;

import com.samsung.android.app.galaxyfinder.R;

import java.util.ArrayList;
import java.util.Collections;

public enum TimeFilterType implements FilterOption {
  TIME_FILTER_ITEM_TYPE_PAST_12MONTHS(R.string.category_time_past_year), TIME_FILTER_ITEM_TYPE_PAST_6MONTHS(R.string.category_time_past_6_month), TIME_FILTER_ITEM_TYPE_PAST_MONTH(R.string.category_time_past_month), TIME_FILTER_ITEM_TYPE_LAST_WEEK(R.string.category_time_past_week), TIME_FILTER_ITEM_TYPE_TODAY(
      R.string.today),
  TIME_FILTER_ITEM_TYPE_UNKNOWN;

  private String cachedTitle = null;
  private ArrayList children = null;
  private int titleResId = -1;

  private static final String TAG = FilterCategory.class.getSimpleName();

  // Used only by the last constant, so all other constants already exist here.
  TimeFilterType() {
      initChildren();
  }
  /**
   * Constants built with a title id start with null children until initChildren runs.
   */
  TimeFilterType(int titleId) {
      this.titleResId = titleId;
  }

  private static void initChildren() {
            // Referencing these constants initializes FilterCategory if needed. The same array is
            // appended to each range's own list.
            FilterOption[] children = new FilterOption[] {
                    FilterCategory.CATEGORY_FILTER_ITEM_TYPE_SETTINGS_OR_HELP,
                    FilterCategory.CATEGORY_FILTER_ITEM_TYPE_MUSIC
            };
            TIME_FILTER_ITEM_TYPE_PAST_12MONTHS.addChildren(children);
            TIME_FILTER_ITEM_TYPE_PAST_6MONTHS.addChildren(children);
            TIME_FILTER_ITEM_TYPE_PAST_MONTH.addChildren(children);
            TIME_FILTER_ITEM_TYPE_LAST_WEEK.addChildren(children);
            TIME_FILTER_ITEM_TYPE_TODAY.addChildren(children);
  }

  /**
   * The single array passed by initChildren arrives as one group. The list is created on first use
   * and each group's options are appended in order, so repeated calls would add duplicates.
   */
  private void addChildren(FilterOption[]... optionGroups) {
      if(optionGroups != null) {
          if(this.children == null) {
              this.children = new ArrayList();
          }
          FilterOption[][] groups = optionGroups;
          int length = groups.length;
          FilterOption[] options = null;
          for (int i = 0; i < length; i++) {
              options = groups[i];
              Collections.addAll(this.children, options);
          }
      }
  }

  public ArrayList getChildren()
  {
    return this.children;
  }

  public String getTitle(Context context, boolean reload)
  {
    String title = null;
    if (context == null) {
      Log.e(TAG, "context is null");
    } else if (-1 == this.titleResId) {
      Log.e(TAG, "invalid string id");
    } else {
      // Reload clears the per-constant cache before reading; UNKNOWN has no title id and returns
      // null.
      if (reload)
        this.cachedTitle = null;
      if (this.cachedTitle == null)
        this.cachedTitle = context.getString(this.titleResId);
      title = this.cachedTitle;
    }
    return title;
  }
}
