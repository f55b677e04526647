/*
 * Publishes the recommend table's content URI, the authority and path RecommendDbProvider matches
 * for whole-table access, plus the BaseColumns column names.
 */
package com.samsung.android.app.galaxyfinder.recommended.db;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Content URI of the recommend table
 *
 */
public final class RecommendedContract implements BaseColumns {
    public static final Uri CONTENT_URI = Uri.parse("content://"
        + "com.samsung.android.app.galaxyfinder.recommended" + "/"
        + "recommend");
}
