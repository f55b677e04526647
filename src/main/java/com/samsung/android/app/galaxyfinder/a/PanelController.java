/*
 * Slides a panel view in and out by animating its top margin, and supplies a shared
 * LayoutTransition for card views. A caller binds the view and scroll view first. hide and show
 * then start 300 ms animators, and return early when no view is bound or the same animator is
 * already running. Touch events feed a single-pointer flick tracker that reopens the panel on a
 * downward drag when the scroll view sits at its top. Scroll callbacks record the page direction
 * that the end of a flick reads.
 */
package com.samsung.android.app.galaxyfinder.a;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.LayoutTransition;
import android.animation.ValueAnimator;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.util.secutil.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.interpolator.SineInOut80;
import android.widget.ScrollView;

import com.samsung.android.app.galaxyfinder.R;
import com.samsung.android.app.galaxyfinder.ui.pager.ScrollChangeListener;

public class PanelController implements ScrollChangeListener {

	private final String tag = PanelController.class.getSimpleName();
	Context context = null;
	private static PanelController instance = null;
	private ActionBar actionBar = null;
	private ScrollView scrollView = null;
	View view = null;
	private boolean expanded = true;

	private ValueAnimator showAnimator = null;
	private ValueAnimator hideAnimator = null;

	private boolean flicking = false;
	private float flickStartY = 10000;
	private int pageDirection = 0;
	private LayoutTransition layoutTransition = null;
	private LayoutTransition cardTransition = null;

	public PanelController(Context c) {
		context = c;
	}

	public void bindActionBar(Activity activity) {
		actionBar = activity.getActionBar();
	}

	public void bindScrollView(ScrollView scrollView, View v) {
		this.scrollView = scrollView;
		view = v;
	}

	/**
	 * Marks the panel collapsed even when no view is bound, so expanded follows the last request.
	 */
	public void hide(boolean withActionBar) {
		expanded = false;

		if (null == view) {
			return;
		}

		if ((null != hideAnimator) && hideAnimator.isRunning()) {
			// Do nothing
			return;
		}

		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();

		int layoutContainerTop = context.getResources().getDimensionPixelOffset(
				R.dimen.search_list_layout_container_padding_top);
		int filterPanelDetailMarginBottom = context.getResources().getDimensionPixelOffset(
				R.dimen.filter_panel_detail_margin_bottom);

		if (params != null) {
			// The target moves the panel fully above its container: for example, padding 20,
			// height 100, bottom margin 8 and detail margin 10 give -(20+108-10) = -118 px.
			// MarginOffsetListener keeps margin changes made during the slide.
			hideAnimator = ValueAnimator.ofInt(params.topMargin, -(layoutContainerTop + (view.getHeight() + params.bottomMargin)
					- filterPanelDetailMarginBottom));
			hideAnimator.addUpdateListener(new MarginOffsetListener(this, params));
			hideAnimator.setInterpolator(new SineInOut80());
			hideAnimator.setDuration(300);
			hideAnimator.start();
		}

	}

	public void show(final boolean withActionBar) {
		expanded = true;

		if (null == view) {
			return;
		}

		if ((null != showAnimator) && showAnimator.isRunning()) {
			// Do nothing
			return;
		}

		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();

		// A margin already at 0 means the panel is open, so no animator is created.
		if (params != null && params.topMargin != 0) {
			showAnimator = ValueAnimator.ofInt(params.topMargin, 0);
			showAnimator.addUpdateListener(new MarginUpdateListener(this, params));
			showAnimator.setInterpolator(new SineInOut80());
			showAnimator.setDuration(300);
			showAnimator.start();
		}

	}

	private void onFlickUp() {
	}

	private void onFlickDown() {
	}

	public boolean handleTouch(MotionEvent event) {
		// Multi-touch cancels any pending flick and reports the event as unhandled; single-pointer
		// events are always consumed.
		if (event.getPointerCount() > 1) {
			if (flicking) {
				flicking = false;
			}
			return false;
		}

		handleFlick(event);
		return true;
	}

	private void handleFlick(MotionEvent event) {

		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			Log.secD(tag, "Filcking action possible");
			flicking = true;
			flickStartY = event.getRawY();
			break;

		case MotionEvent.ACTION_MOVE:

			if (flicking) {

				// A drag of more than 30 px below the press point opens the panel, but only when
				// the scroll view is at its top; bindScrollView must have run before this.
				if (event.getRawY() - flickStartY > 30) {

					Log.secD(tag, "Filcking action down");
					if (scrollView.getScrollY() == 0) {
						show(true);
						break;
					}
				}
			}

			break;
		case MotionEvent.ACTION_UP:
			if (flicking) {

				Log.secD(tag, "Filcking action ended");
				flicking = false;

				// pageDirection comes from onScrolled, which stores -1 for direction 1, so a 1
				// from that callback lands in default here.
				switch (pageDirection) {
				case 0:
					onFlickDown();
					break;
				case 1:
					onFlickUp();
					break;
				default:
					break;
				}
			}

			break;

		case MotionEvent.ACTION_SCROLL:
			break;

		// Any other action, such as cancel, drops the pending flick.
		default:
			Log.secD(tag, "Filcking action invalidate with action " + event.getAction());
			if (flicking) {
				flicking = false;
			}
			break;
		}
	}

	@Override
	public void onScrolled(int oldX, int oldY, int pageDirection) {
		if (pageDirection == 1)
			this.pageDirection = -1;
		else
			this.pageDirection = pageDirection;
	}

	public LayoutTransition getTransition() {
		// Built once on the first call and reused afterwards.
		if (cardTransition == null) {
			cardTransition = createTransition(true, R.anim.init_view_in_ani, R.anim.init_view_out_ani);
		}
		return cardTransition;
	}

	private LayoutTransition createTransition(boolean moveEnabled, int inId, int outId) {
		Animator inAnim = null;
		Animator outAnim = null;

		inAnim = AnimatorInflater.loadAnimator(context, inId);
		outAnim = AnimatorInflater.loadAnimator(context, outId);

		LayoutTransition transition = new LayoutTransition();

		transition.setAnimateParentHierarchy(false);
		// Types 2 and 3 are LayoutTransition.APPEARING and DISAPPEARING; the change animations
		// keep their defaults, and parent views are not animated.
		transition.setAnimator(2, inAnim);
		transition.setInterpolator(2, new SineInOut80());
		transition.setAnimator(3, outAnim);
		transition.setInterpolator(3, new SineInOut80());
		transition.addTransitionListener(new TransitionStateListener(this, moveEnabled));
		return transition;
	}
}
