/*
 * Chooses which operator SearchQueryBuilder prefers when joining search terms: AND or OR.
 */
package com.samsung.android.app.galaxyfinder.util;

public enum QueryOperator {
    AND,
    OR
}
