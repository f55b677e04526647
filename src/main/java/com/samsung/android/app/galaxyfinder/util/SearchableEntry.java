/*
 * Holds the label, component key and activity class name of one searchable, grouped by package in
 * SearchableMap.
 */
package com.samsung.android.app.galaxyfinder.util;

/**
 * for same package duplication handling
 *
 */
class SearchableEntry {
    String label;
    String key;
    String className;

    public SearchableEntry(String label, String key, String className) {
        this.label = label;
        this.key = key;
        this.className = className;
    }
}
