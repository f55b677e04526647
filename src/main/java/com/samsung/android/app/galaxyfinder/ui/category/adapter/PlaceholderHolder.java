/*
 * An empty holder type that carries no views or state.
 */
package com.samsung.android.app.galaxyfinder.ui.category.adapter;

class PlaceholderHolder {
    PlaceholderHolder() {
    }
}
