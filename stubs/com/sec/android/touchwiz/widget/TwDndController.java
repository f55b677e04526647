/*
 * Stand-in for the vendor widget library's drag-and-drop controller, which android-all lacks:
 * what a TwDndListView asks before a row is picked up and before it is dropped, and tells once a
 * row is dropped at another position.
 */
package com.sec.android.touchwiz.widget;

public interface TwDndController {
    boolean allowDrag(int itemIndex);

    boolean allowDrop(int oldItemIndex, int newItemIndex);

    void dropDone(int oldItemIndex, int newItemIndex);
}
