/*
 * Prepares cards for the appear animation of the controller's LayoutTransition and relayouts the
 * container after a removal finishes.
 */
package com.samsung.android.app.galaxyfinder.a;

import android.animation.LayoutTransition;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.android.app.galaxyfinder.R;

class TransitionStateListener implements LayoutTransition.TransitionListener {
	final PanelController owner;
	final boolean translateEnabled;

	TransitionStateListener(PanelController ownerInstance, boolean moveEnabled) {
		owner = ownerInstance;
		translateEnabled = moveEnabled;
	}

	@Override
	public void startTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {
		// Before an appearing animation starts, the view's alpha, and its Y translation when
		// moving is enabled, are set from dimension resources read as floats, so the first frame
		// already uses the start values.
		if (transitionType == LayoutTransition.APPEARING) {
			TypedValue tmpValue = new TypedValue();
			owner.context.getResources().getValue(R.dimen.ani_card_view_in_alpha_from, tmpValue, true);
			view.setAlpha(tmpValue.getFloat());
			if (translateEnabled) {
				TypedValue tmpValueTrans = new TypedValue();
				owner.context.getResources().getValue(R.dimen.ani_card_view_in_translate_y_from, tmpValueTrans, true);
				view.setTranslationY(tmpValueTrans.getFloat());
			}
		}
	}

	@Override
	public void endTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {
		// Relayout happens only once a disappearing change ends and no other animation of the
		// transition is still running.
		if (transitionType == LayoutTransition.DISAPPEARING && !transition.isRunning()) {
			container.requestLayout();
		}
	}
}
