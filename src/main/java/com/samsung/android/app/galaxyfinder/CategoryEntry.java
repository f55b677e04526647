package com.samsung.android.app.galaxyfinder;

/**
 * A row of the other version's category list, as CategoryListAdapter and
 * CategoryMultiSelectListener read it: its id (the key whose state is saved), its name, its icon
 * and which icon to show (0: its own, else the search icon).
 */
interface CategoryEntry {
    String getId();

    String getLabel();

    Object getIcon();

    int getIconType();
}
