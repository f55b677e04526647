/*
 * Holds a string array together with an int size, and no code here sets or checks either one.
 */
package com.samsung.android.app.galaxyfinder;

class StringListHolder {
    String values[];
    int size;
}
