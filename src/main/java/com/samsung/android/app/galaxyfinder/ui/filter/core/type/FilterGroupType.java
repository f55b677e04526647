/*
 * The two top-level filter groups, category and time, each with a title and a subtitle resource.
 * Neither constant has children and neither is collapsible, so getChildren returns null for both.
 */
package com.samsung.android.app.galaxyfinder.ui.filter.core.type;

import android.content.Context;
import android.util.Log;

import com.samsung.android.app.galaxyfinder.R;

import java.util.ArrayList;
import java.util.Collections;

public enum FilterGroupType implements FilterOption {
  FILTER_GROUP_TYPE_CATEGORY(R.string.filter_group_category_title, R.string.category_content_type_filter, null, false),
  FILTER_GROUP_TYPE_TIME(R.string.filter_group_time_title, R.string.time_type_filter, null, false);

  private static final String TAG = FilterGroupType.class.getSimpleName();
  private ArrayList children = null;
  private boolean collapsible = false;
  private String cachedTitle = null;
  private int subtitleResId = -1;
  private int titleResId = -1;

  private FilterGroupType(int titleResId, int subtitleResId, FilterOption[] children, boolean collapsible) {
      this.titleResId = titleResId;
      this.subtitleResId = subtitleResId;
      this.collapsible = collapsible;
      if(children != null) {
          this.children = new ArrayList();
          Collections.addAll(this.children, children);
      }
  }

  public ArrayList getChildren() {
    return this.children;
  }

  /**
   * Unlike getTitle, this does no null or id check and reads the resource on every call.
   */
  public String getSubtitle(Context context) {
    return context.getString(this.subtitleResId);
  }

  public String getTitle(Context context, boolean reload) {
    String title = null;
    if (context == null) {
      Log.e(TAG, "context is null");
    } else if (-1 == this.titleResId) {
      Log.e(TAG, "invalid string id");
    } else {
      // The cached title belongs to the constant and is shared by all callers; reload forces a
      // fresh read.
      if (reload)
        this.cachedTitle = null;
      if (this.cachedTitle == null)
        this.cachedTitle = context.getString(this.titleResId);
      title = this.cachedTitle;
    }
    // Every call logs the resolved title and the reload flag, including null results.
    Log.e(TAG, "FilterGroupName :" + title + " needReload : " + reload);
    return title;
  }

  public boolean isCollapsible() {
    return this.collapsible;
  }
}
