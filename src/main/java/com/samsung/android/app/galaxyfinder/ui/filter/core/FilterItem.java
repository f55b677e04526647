/*
 * One selectable filter entry: a group type, an option from one of the filter enums and a string
 * value, plus UI state for selection and enablement. Enablement is reference-counted through
 * updateLock. Equality uses only group, option and value, so two items that differ only in
 * selection or lock state still compare equal.
 */
package com.samsung.android.app.galaxyfinder.ui.filter.core;

import android.content.Context;

import com.samsung.android.app.galaxyfinder.ui.filter.core.type.FilterGroupType;
import com.samsung.android.app.galaxyfinder.ui.filter.core.type.FilterOption;

import java.util.ArrayList;

public class FilterItem {
  private static final String TAG = FilterItem.class.getSimpleName();
  private boolean enabled = true;
  private FilterGroupType groupType = null;
  private boolean isSelected = false;
  private int lockCount = 0;
  private FilterOption option = null;
  private String title = null;
  private int titleResId = -1;
  private String value = null;

  public FilterItem(FilterGroupType groupType, FilterOption option, String value) {
    this.groupType = groupType;
    this.option = option;
    this.value = value;
  }

  private boolean equalsNullSafe(Object first, Object second) {
    if (((first == null) && (second == null)) || ((first != null) && (second != null) && (first.equals(second))))
      return true;
    return false;
  }

  /**
   * Appends the group's child options and then the option's children, skipping null lists, so the
   * result is never null. For a category item built with MUSIC this gives
   * [FILTER_GROUP_TYPE_TIME], because the group types have no children.
   */
  public ArrayList getAllItems() {
    ArrayList allItems = new ArrayList();
    if (this.groupType != null) {
      ArrayList groupChildren = this.groupType.getChildren();
      if (groupChildren != null)
        allItems.addAll(groupChildren);
    }
    if (this.option != null) {
      ArrayList optionChildren = this.option.getChildren();
      if (optionChildren != null)
        allItems.addAll(optionChildren);
    }
    return allItems;
  }

  public FilterGroupType getGroupType() {
    return this.groupType;
  }

  public FilterOption getOption() {
    return this.option;
  }

  public String getTitle(Context context, boolean reload) {
    // A non-null title wins. Otherwise a set resource id, or a missing option, selects
    // context.getString(titleResId), and anything else asks the option, passing reload through to
    // its cache.
    return this.title == null ? ((this.titleResId != -1) || (this.option == null) ? context.getString(this.titleResId) : this.option.getTitle(context, reload)) : this.title;
  }

  public String getValue() {
    return this.value;
  }

  public boolean isEnabled() {
    return this.enabled;
  }

  public boolean isSelected() {
    return this.isSelected;
  }

  public void setSelected(boolean selected) {
    this.isSelected = selected;
  }

  public void setValue(String value) {
    this.value = value;
  }

  /**
   * Passing false adds a lock and disables the item. Passing true removes one lock, never going
   * below zero, and re-enables the item only at zero. Example: two locks then one unlock leave
   * count 1 and the item disabled; a second unlock brings it to 0 and enabled.
   */
  public void updateLock(boolean unlock) {
    if (!unlock) {
      this.lockCount += 1;
      this.enabled = false;
      return;
    }
    if (this.lockCount > 0) {
      this.lockCount -= 1;
    }
    if (this.lockCount == 0)
      this.enabled = true;
  }

  @Override
  public boolean equals(Object object)  {
      boolean flag = false;
      if ((object != null) && ((object instanceof FilterItem))) {
          FilterItem other = (FilterItem)object;
          if (equalsNullSafe(other.groupType, this.groupType) && equalsNullSafe(other.option, this.option) && equalsNullSafe(other.getValue(), this.getValue()))
              flag = true;
      }
      return flag;
  }

  public int getLockCount() {
      return this.lockCount;
  }
}
