/*
 * Holds a selection flag and two indexes, both -1 until they are assigned.
 */
package com.samsung.android.app.galaxyfinder.ui.category;

final class SelectionState {

    boolean selected;

    int selectedIndex;

    int lastIndex;

    SelectionState() {
        selectedIndex = -1;
        lastIndex = -1;
    }
}
