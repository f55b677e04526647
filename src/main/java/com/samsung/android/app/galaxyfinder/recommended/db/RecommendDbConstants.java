/*
 * Declares an empty class with no fields, constants or methods.
 */
package com.samsung.android.app.galaxyfinder.recommended.db;

public class RecommendDbConstants {
}
