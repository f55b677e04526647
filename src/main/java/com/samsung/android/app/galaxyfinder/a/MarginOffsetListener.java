/*
 * Moves a view's top margin along a ValueAnimator's values and relayouts the owner's view, keeping
 * any margin change made elsewhere between frames as a running offset.
 */
package com.samsung.android.app.galaxyfinder.a;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

class MarginOffsetListener implements ValueAnimator.AnimatorUpdateListener {
	final PanelController owner;
	final ViewGroup.MarginLayoutParams params;

	int lastTopMargin = 0;
	boolean initialized = false;
	int offset = 0;

	MarginOffsetListener(PanelController ownerInstance, ViewGroup.MarginLayoutParams param) {
		owner = ownerInstance;
		params = param;
		lastTopMargin = 0;
		initialized = false;
		offset = 0;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator va) {
		if (!initialized) {
			initialized = true;
			lastTopMargin = params.topMargin;
		}
		// If it last wrote 50 and now finds 46, offset becomes -4 and every later frame is shifted
		// by -4.
		if (params.topMargin - lastTopMargin != 0) {
			offset += params.topMargin - lastTopMargin;
		}

		params.topMargin = (Integer) va.getAnimatedValue() + offset;
		owner.view.requestLayout();
		lastTopMargin = params.topMargin;
	}
}
