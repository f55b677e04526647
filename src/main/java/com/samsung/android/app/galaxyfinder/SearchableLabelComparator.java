/*
 * Orders SearchableInfo entries by the app labels that SearchableManager.getAppLabel resolves, for
 * use with Collections.sort.
 */
package com.samsung.android.app.galaxyfinder;

import android.app.SearchableInfo;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

class SearchableLabelComparator implements Comparator {
    final SearchableManager manager;

    SearchableLabelComparator(SearchableManager manager) {
        this.manager = manager;
    }

    @Override
    public int compare(Object obj1, Object obj2) {
        return compareLabels((SearchableInfo)obj1, (SearchableInfo)obj2);
    }

    public int compareLabels(SearchableInfo info1, SearchableInfo info2) {
        String label1 = manager.getAppLabel(info1.getSearchActivity(), info1.getLabelId());
        String label2 = manager.getAppLabel(info2.getSearchActivity(), info2.getLabelId());

        // Labels are lowercased in the English locale and compared with a SECONDARY-strength
        // collator for the default locale. Accents still count, but case never decides the order.
        // Each comparison creates a new collator and does two label lookups.
        Collator collator = Collator.getInstance();
        collator.setStrength(Collator.SECONDARY);

        return collator.compare(label1.toLowerCase(Locale.ENGLISH), label2.toLowerCase(Locale.ENGLISH));
    }
}
