/*
 * Content categories offered as filter options, each with a key used to look up its packages, a
 * title string resource and optional child options. The settings-or-help and music categories list
 * the time group as a child, which links them to time filtering. UNKNOWN has no key or title and
 * is skipped by the provider.
 */
package com.samsung.android.app.galaxyfinder.ui.filter.core.type;

import android.content.Context;
import android.util.Log;

import com.samsung.android.app.galaxyfinder.R;

import java.util.ArrayList;
import java.util.Collections;

public enum FilterCategory implements FilterOption {
  CATEGORY_FILTER_ITEM_TYPE_COMMUNICATION("communication", R.string.communication, null),
  CATEGORY_FILTER_ITEM_TYPE_SETTINGS_OR_HELP("help", R.string.settings, new FilterOption[] { FilterGroupType.FILTER_GROUP_TYPE_TIME }),
  CATEGORY_FILTER_ITEM_TYPE_IMAGES("images", R.string.images, null),
  CATEGORY_FILTER_ITEM_TYPE_MUSIC("music", R.string.music, new FilterOption[] { FilterGroupType.FILTER_GROUP_TYPE_TIME }),
  CATEGORY_FILTER_ITEM_TYPE_VIDEOS("videos", R.string.videos, null),
  CATEGORY_FILTER_ITEM_TYPE_NOTES("notes", R.string.notes, null),
  CATEGORY_FILTER_ITEM_TYPE_UNKNOWN(null, -1, null);

  private static final String TAG = FilterCategory.class.getSimpleName();
  /**
   * Stays null for constants declared without children rather than becoming an empty list.
   */
  private ArrayList children = null;
  private String key = null;
  private String cachedTitle = null;
  private int titleResId = -1;

  private FilterCategory(String key, int titleResId, FilterOption[] children) {
      this.key = key;
      this.titleResId = titleResId;
      if(children != null) {
          this.children = new ArrayList();
          Collections.addAll(this.children, children);
      }
  }

  public String getKey()
  {
    return this.key;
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
      // The cache lives in the enum constant and is shared by all callers. Reload drops it so the
      // string is read again from the context.
      if (reload)
        this.cachedTitle = null;
      if (this.cachedTitle == null)
        this.cachedTitle = context.getString(this.titleResId);
      title = this.cachedTitle;
    }
    return title;
  }
}
