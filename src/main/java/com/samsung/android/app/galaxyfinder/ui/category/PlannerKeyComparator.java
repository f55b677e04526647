/*
 * Orders group keys by casting both to String and using String.compareTo, which is case-sensitive
 * and compares UTF-16 code units.
 */
package com.samsung.android.app.galaxyfinder.ui.category;

import java.util.Comparator;

class PlannerKeyComparator implements Comparator {
    final PlannerCategoryView owner;

    PlannerKeyComparator(PlannerCategoryView category) {
        this.owner = category;
    }

    public int compare(Object first, Object second) {
        String str1 = (String) first;
        String str2 = (String) second;
        // A null key would throw NullPointerException, so groupItemsByKey maps null keys to the
        // empty string first.
        return str1.compareTo(str2);
    }

}
