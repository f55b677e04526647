/*
 * URI kinds that setPrimaryUri detects by prefix; NONE covers any other prefix.
 */
package com.samsung.android.app.galaxyfinder.ui.category.adapter;

public enum UriScheme {
    NONE,
    FILE,
    CONTENT,
    ANDROID_RESOURCE;
}
