/*
 * Sets a view's top margin to each animated integer and requests layout on the owner's view;
 * unlike the offset variant, margin changes made elsewhere are overwritten on the next frame.
 */
package com.samsung.android.app.galaxyfinder.a;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

public class MarginUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	final PanelController owner;
	final ViewGroup.MarginLayoutParams layoutParams;

	public MarginUpdateListener(PanelController ownerInstance, ViewGroup.MarginLayoutParams params) {
		owner = ownerInstance;
		layoutParams = params;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator va) {
		layoutParams.topMargin = (Integer) va.getAnimatedValue();
		owner.view.requestLayout();
	}
}
