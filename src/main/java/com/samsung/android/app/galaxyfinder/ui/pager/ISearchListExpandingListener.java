/*
 * Single callback that passes a flag saying whether a search list is expanding.
 */
package com.samsung.android.app.galaxyfinder.ui.pager;

public interface ISearchListExpandingListener {
	public void onExpandingSearchList(boolean expand);
}
