/*
 * Declares an empty class in the history database package, with no members.
 */
package com.samsung.android.app.galaxyfinder.history.db;

public class HistoryDbStub {
}
