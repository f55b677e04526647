/*
 * Moves the search screen's result frame between its states by animating the frame's top margin:
 * folded (pushed below the screen, out of view), waiting for result (still folded; the list expands
 * as soon as a result shows), head-up (its top at the head-up position, under the tag cloud) and
 * expanded (top 0, over the tag cloud). The margin animation and the cards' layout transition are
 * a/PanelController's. The list scrolls only while expanded.
 */
package com.samsung.android.app.galaxyfinder.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.LayoutTransition;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.interpolator.SineInOut80;
import android.widget.RelativeLayout;

import com.samsung.android.app.galaxyfinder.R;
import com.samsung.android.app.galaxyfinder.a.MarginUpdateListener;
import com.samsung.android.app.galaxyfinder.a.PanelController;
import com.samsung.android.app.galaxyfinder.ui.pager.SearchScrollView;

public class SearchListAnimationController {

    /**
     * Before* is called before the frame starts to move, After* once it has arrived.
     */
    public interface ISearchListAnimationListener {
        public void BeforeFold();
        public void BeforeExpand();
        public void AfterExpand();
        public void AfterHeadUp();
    }

    private static final int STATE_FOLDED = 0;
    private static final int STATE_WAITING_FOR_RESULT = 1;
    private static final int STATE_HEAD_UP = 2;
    private static final int STATE_EXPANDED = 3;

    private final Context mContext;
    private final RelativeLayout mScrollViewFrame;
    private final ISearchListAnimationListener mListener;
    private final PanelController mPanelController;
    private SearchScrollView mScrollView = null;

    private int mState = STATE_FOLDED;
    private int mHeadUpPosition = 0;
    private ValueAnimator mAnimator = null;

    public SearchListAnimationController(Context context, RelativeLayout scrollViewFrame,
            ISearchListAnimationListener listener) {
        mContext = context;
        mScrollViewFrame = scrollViewFrame;
        mListener = listener;

        for (int i = 0; i < scrollViewFrame.getChildCount(); i++) {
            if (scrollViewFrame.getChildAt(i) instanceof SearchScrollView) {
                mScrollView = (SearchScrollView) scrollViewFrame.getChildAt(i);
            }
        }
        mPanelController = new PanelController(context);
        mPanelController.bindScrollView(mScrollView, scrollViewFrame);

        resetHeadUpAnimPostion();
        setScrollViewTopMargin(getFoldedPosition());
    }

    public void setScrollviewScrollable(boolean scrollable) {
        if (mScrollView != null) {
            mScrollView.setScrollable(scrollable);
        }
    }

    public void setOnComputeScrollListener(SearchScrollView.OnComputeScrollListener listener) {
        if (mScrollView != null) {
            mScrollView.setOnComputeScrollListener(listener);
        }
    }

    public boolean isSearchListExpanded() {
        return mState == STATE_EXPANDED;
    }

    public boolean isSearchListHeadUp() {
        return mState == STATE_HEAD_UP;
    }

    public boolean isSearchListFolded() {
        return mState == STATE_FOLDED;
    }

    public boolean isSearchListWaitingForResult() {
        return mState == STATE_WAITING_FOR_RESULT;
    }

    public LayoutTransition getSearchListLayoutTransitionAnimation() {
        return mPanelController.getTransition();
    }

    /**
     * The default head-up position is the tag cloud's height, so the raised list starts under it.
     */
    public void resetHeadUpAnimPostion() {
        setHeadUpAnimPosition(mContext.getResources().getDimensionPixelSize(R.dimen.tag_cloud_height));
    }

    public void setHeadUpAnimPosition(int position) {
        mHeadUpPosition = position;
        if (mState == STATE_HEAD_UP) {
            setScrollViewTopMargin(position);
        }
    }

    /**
     * A frame that shows no result yet stays folded and waits; keypadHide is the caller's
     * business (it hides the keypad itself).
     */
    public void playScrollViewExpand(boolean keypadHide) {
        if (mScrollViewFrame.getVisibility() != View.VISIBLE) {
            mState = STATE_WAITING_FOR_RESULT;
            return;
        }
        mListener.BeforeExpand();
        mState = STATE_EXPANDED;
        setScrollviewScrollable(true);
        playMargin(0, new Runnable() {
            public void run() {
                mListener.AfterExpand();
            }
        });
    }

    public void playScrollViewFolding(boolean animate) {
        mListener.BeforeFold();
        mState = STATE_FOLDED;
        setScrollviewScrollable(false);
        if (animate) {
            playMargin(getFoldedPosition(), null);
        } else {
            setScrollViewTopMargin(getFoldedPosition());
        }
    }

    public void playScrollviewHeadUp() {
        mState = STATE_HEAD_UP;
        setScrollviewScrollable(false);
        playMargin(mHeadUpPosition, new Runnable() {
            public void run() {
                mListener.AfterHeadUp();
            }
        });
    }

    /**
     * Moves the frame at once, stopping any animation; the flick gestures drag it with this.
     */
    public void setScrollViewTopMargin(int margin) {
        cancelAnimation();
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mScrollViewFrame.getLayoutParams();
        params.topMargin = margin;
        mScrollViewFrame.setLayoutParams(params);
    }

    /**
     * Below the screen whatever the container's height.
     */
    private int getFoldedPosition() {
        return mContext.getResources().getDisplayMetrics().heightPixels;
    }

    private void cancelAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    /**
     * Animates the top margin as PanelController does (300 ms, SineInOut80); the arrival runnable
     * does not run when another move takes over.
     */
    private void playMargin(int to, final Runnable arrived) {
        cancelAnimation();
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mScrollViewFrame.getLayoutParams();
        mAnimator = ValueAnimator.ofInt(params.topMargin, to);
        mAnimator.addUpdateListener(new MarginUpdateListener(mPanelController, params));
        mAnimator.setInterpolator(new SineInOut80());
        mAnimator.setDuration(300);
        mAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean mCancelled = false;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!mCancelled && arrived != null) {
                    arrived.run();
                }
            }
        });
        mAnimator.start();
    }
}
