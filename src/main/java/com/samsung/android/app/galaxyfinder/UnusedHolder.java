/*
 * Declares a final class with no members, so it cannot be subclassed.
 */
package com.samsung.android.app.galaxyfinder;

public final class UnusedHolder {
}
