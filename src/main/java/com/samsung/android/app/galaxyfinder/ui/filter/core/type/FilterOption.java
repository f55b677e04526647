/*
 * Common contract of the three filter enums, which lets FilterItem hold any of them and lets child
 * lists mix categories with group types.
 */
package com.samsung.android.app.galaxyfinder.ui.filter.core.type;

import android.content.Context;

import java.util.ArrayList;

public abstract interface FilterOption
{
  public abstract ArrayList getChildren();

  public abstract String getTitle(Context context, boolean reload);
}
