/*
 * Declares a package-private holder type with no fields or methods.
 */
package com.samsung.android.app.galaxyfinder.ui.category.adapter;

class EmptyItemHolder {}
