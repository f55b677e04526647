/*
 * Callback fired after SearchableManager rebuilds its category-to-package map.
 */
package com.samsung.android.app.galaxyfinder;

public interface CategoryListener {
    public void onCategoryPackagesUpdated();
}
