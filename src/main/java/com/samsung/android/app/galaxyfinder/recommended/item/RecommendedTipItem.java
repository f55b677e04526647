package com.samsung.android.app.galaxyfinder.recommended.item;

/**
 * The tips card. The recommendation cards show only apps (type 1) and people (type 2), so no tip
 * rows are written.
 */
public class RecommendedTipItem extends RecommendedItem {

	public RecommendedTipItem(int maxCount) {
		super(maxCount);
	}

	@Override
	public void refresh() {
	}
}
