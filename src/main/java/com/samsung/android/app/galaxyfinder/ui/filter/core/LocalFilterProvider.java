/*
 * Builds the local category filters. Each category's package list comes from SearchableManager and
 * becomes the item's value. An item is locked when none of its packages is switched on in the
 * "pref_package" preferences.
 */
package com.samsung.android.app.galaxyfinder.ui.filter.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.samsung.android.app.galaxyfinder.SearchableManager;
import com.samsung.android.app.galaxyfinder.ui.filter.core.type.FilterCategory;
import com.samsung.android.app.galaxyfinder.ui.filter.core.type.FilterGroupType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;

public class LocalFilterProvider extends BaseFilterProvider
{
  private String tag = LocalFilterProvider.class.getSimpleName();

  public LocalFilterProvider(Context context) {
    super(context);
  }

  /**
   * Splits the comma list and trims each entry, then scans every preference key, maps it to a
   * package, and returns true at the first listed package whose stored boolean is true. Example:
   * "a.b, c.d" with a key mapping to c.d set to true gives true; null input gives false.
   */
  private boolean isAnyPackageEnabled(String packages) {
    if (packages != null) {
      SharedPreferences preferences = this.context.getSharedPreferences("pref_package", 0);
      StringTokenizer tokenizer = new StringTokenizer(packages, ",");
      ArrayList<String> listed = new ArrayList<String>();
      while (tokenizer.hasMoreTokens())
        listed.add(tokenizer.nextToken().trim());
      Iterator keyIterator = preferences.getAll().keySet().iterator();
      while (keyIterator.hasNext()) {
        String key = (String)keyIterator.next();
        String packageName = SearchableManager.getPackageFromKey(key);
        if ((packageName == null) || (!listed.contains(packageName)) || (!preferences.getBoolean(key, false)))
          continue;
        return true;
      }
    }
    return false;
  }

  private String resolveTitle(String key) {
    String packages = SearchableManager.getInstance().getCategoryPackages(key);
    // An empty list becomes null, so the item's value is null and isAnyPackageEnabled reports
    // false, which locks the item.
    if ((packages == null) || (packages.isEmpty()))
      packages = null;
    return packages;
  }

  public ArrayList getCategoryFilters() {
    ArrayList filters = new ArrayList();
    boolean hasSpenFeature = this.packageManager.hasSystemFeature("com.sec.feature.spen_usp");
    FilterCategory[] categories = FilterCategory.values();
    for (int i = 0; i < categories.length; i++) {
      FilterCategory category = categories[i];
      if (category != FilterCategory.CATEGORY_FILTER_ITEM_TYPE_UNKNOWN) {
        String packages = resolveTitle(category.getKey());
        FilterItem filterItem = new FilterItem(FilterGroupType.FILTER_GROUP_TYPE_CATEGORY, category, packages);
        // A fresh item has no locks, so true leaves it enabled and false locks it once.
        filterItem.updateLock(isAnyPackageEnabled(packages));
        // When the device reports the feature, the notes item goes first: NOTES, COMMUNICATION,
        // SETTINGS_OR_HELP, IMAGES, MUSIC, VIDEOS. Otherwise all six keep enum order.
        if ((hasSpenFeature) && (category.equals(FilterCategory.CATEGORY_FILTER_ITEM_TYPE_NOTES)))
          filters.add(0, filterItem);
        else
          filters.add(filterItem);
      }
    }
    return filters;
  }
}
