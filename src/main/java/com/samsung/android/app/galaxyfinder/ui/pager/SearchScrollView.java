/*
 * Extends ScrollView to report scroll and gesture events to two optional listeners. setScrollable
 * can switch touch handling off entirely, and focus requests are never passed to children.
 * dispatchTouchEvent tracks down, move and up events to decide when to ask the
 * OnTouchEventListener for an update or to cancel one. It also feeds every event to a
 * ScaleGestureDetector that reports at most one pinch per gesture. computeScroll and
 * onScrollChanged pass scroll positions to the listeners.
 */
package com.samsung.android.app.galaxyfinder.ui.pager;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ScrollView;

import com.samsung.android.app.galaxyfinder.util.Utils;

public class SearchScrollView extends ScrollView {
	static final String TAG = SearchScrollView.class.getSimpleName();

	private boolean mScrollable = true;

	/**
	 * Y of the last ACTION_DOWN, compared on ACTION_UP to tell a drag of more than 10 pixels from
	 * a tap.
	 */
	private float mStartTouch;
	/**
	 * Scroll top from the previous onScrollChanged call.
	 */
	private int mLastT;

	private boolean mFling = false;

	/**
	 * Set by a drag and used up on the next ACTION_UP, which calls onMoveScroll once and clears
	 * it.
	 */
	private boolean mNeedUpdate = false;

	private ScaleGestureDetector mScaleGestureDetector;
	private ScaleListener mScaleListener;
	/**
	 * True from onScaleBegin until one pinch is reported or the gesture ends.
	 */
	boolean mPinchable = false;

	/**
	 * Last scroll Y seen by computeScroll, so its listener is called only on a change.
	 */
	private float mPreviousScrollY;
	
	/**
	 * Reference scroll Y for ACTION_MOVE, refreshed on every move that stays within 300 pixels of
	 * it.
	 */
	private int mTouchDownScrollY;

	private OnComputeScrollListener mScrollListener = null;
	public interface OnComputeScrollListener{
		public void onComputeScroll(int l, int t);
	}
	
	OnTouchEventListener mTouchEventListener = null;
	
	public interface OnTouchEventListener{
		public void onPinchEvent(boolean isPinchDown, int focusY);
		public void onMoveScroll(int x, int y);
		public void cancelUpdateRequest();
	}
	
	public SearchScrollView(Context context) {
		super(context);
		init(context);
	}

	public SearchScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SearchScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public void setScrollable(boolean scrollable) {
		mScrollable = scrollable;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When not scrollable, returning false means this view neither intercepts nor consumes
		// touches.
		return mScrollable ? super.onInterceptTouchEvent(ev) : false;
	}

	public boolean onGenericMotionEvent(android.view.MotionEvent event) {

		return super.onGenericMotionEvent(event);

	};

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return mScrollable ? super.onTouchEvent(ev) : false;
	}

	@Override
	protected boolean onRequestFocusInDescendants(int direction,
			Rect previouslyFocusedRect) {
		return false;
	}

	/**
	 * onSizeChanged of scrollview.
	 * 
	 * @param width
	 *            : current width of scrollview after layout.
	 * @param height
	 *            : current height of scrollview after layout.
	 * @param oldWidth
	 *            : previous width of scrollview before layout. this is 0 at
	 *            initialization time.
	 * @param oldHeight
	 *            : previous height of scrollview before layout. this is 0 at
	 *            initialization time
	 */
	@Override
	protected void onSizeChanged(int width, int height, int oldWidth,
			int oldHeight) {
		super.onSizeChanged(width, height, oldWidth, oldHeight);
	}

	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(x, y);
	}

	private void init(Context context) {
		mScaleListener = new ScaleListener();
		mScaleGestureDetector = new ScaleGestureDetector(context, mScaleListener);
	}

	/**
	 * The first scale factor that differs from mPreScale decides the direction. A factor above 1
	 * reports onPinchEvent(false); otherwise it reports true, with the focus Y cut to int. Because
	 * onScaleBegin resets mPreScale to 0, even a first factor of exactly 1.0 differs and is
	 * reported as true.
	 */
	private class ScaleListener extends
			ScaleGestureDetector.SimpleOnScaleGestureListener {
		private float mPreScale;
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			if (mPinchable) {
				if (detector.getScaleFactor() == mPreScale) {
					return true;
				} else {
					mPreScale = detector.getScaleFactor();
				}

				if (mPreScale > 1.0f) {
					if(mTouchEventListener != null)
						mTouchEventListener.onPinchEvent(false, (int)detector.getFocusY());
				} else {
					if(mTouchEventListener != null)
						mTouchEventListener.onPinchEvent(true, (int)detector.getFocusY());
				}
				// Prevent subsequent scaling from happening
				mPinchable = false;
			}
			return true;
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			super.onScaleBegin(detector);
			mPinchable = true;
			mPreScale = 0;
			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			super.onScaleEnd(detector);
			mPinchable = false;
		}
	}
	
	@Override
	public void computeScroll() {
		// The listener gets the position only when Y has moved since the last call. The previous Y
		// is not tracked while no listener is set.
		super.computeScroll();
		if(mScrollListener != null){
			if(mPreviousScrollY != getScrollY()) {
				mScrollListener.onComputeScroll(getScrollX(), getScrollY());
			}
			mPreviousScrollY = getScrollY();
		}
	}
	
	public void setOnComputeScrollListener(OnComputeScrollListener listener){
		mScrollListener = listener;
	}

	@Override
	public void fling(int velocityY) {
		super.fling(velocityY);
		// A fling faster than 600 pixels per second in either direction cancels any pending update
		// request.
		if(Math.abs(velocityY) > 600 && mTouchEventListener != null)
			mTouchEventListener.cancelUpdateRequest();
	};

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if(Utils.isLoggable()){
			Log.i("Scroll", "onScrollChanged isFling:?" + mFling + "/ t:" + t + " /old " + oldt);
		}
		
		// Calls onMoveScroll when the position repeats, when the step is at most 5 pixels, or when
		// it lands on 0 from elsewhere. For example, 200 to 203 reports, 200 to 260 does not, and
		// 60 to 0 does.
		if (t == mLastT || ( Math.abs(t - oldt) <= 5 ||
					 (!(t == mLastT) && t == 0) )) {
			if(mTouchEventListener != null)
				mTouchEventListener.onMoveScroll(getScrollX(), getScrollY());
		}
		mLastT = t;
	}

	/**
	 * Runs before normal dispatch for every event. For example, a down at y 500 and an up at y 480
	 * is 20 pixels apart, which is more than 10, so onMoveScroll is called with the current
	 * scroll.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP) {

			if (Math.abs(mStartTouch - ev.getY()) > 10f)
				mNeedUpdate = true;
			if (mTouchEventListener != null && mNeedUpdate) {
				mTouchEventListener.onMoveScroll(getScrollX(), getScrollY());
				mNeedUpdate = false;
			}
		} else if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mStartTouch = ev.getY();
			mTouchDownScrollY = getScrollY();
			if(mTouchEventListener != null)
				mTouchEventListener.cancelUpdateRequest();
			if (mFling) {
				mNeedUpdate = true;
			}
		} else if(ev.getAction() == MotionEvent.ACTION_MOVE) {
			// Once the scroll is more than 300 pixels from the reference, the reference stops
			// updating, so each further move cancels again until the finger lifts.
			if(mTouchEventListener != null && Math.abs(mTouchDownScrollY - getScrollY()) > 300) {
				mTouchEventListener.cancelUpdateRequest();
			}
			else {
				mTouchDownScrollY = getScrollY();
			}
			
		}

		// Every event goes to the pinch detector, even when scrolling is disabled.
		mScaleGestureDetector.onTouchEvent(ev);

		return super.dispatchTouchEvent(ev);
	}
	
	public void setOnTouchEventListener(OnTouchEventListener listener){
		mTouchEventListener = listener;
	}
	
	/**
	 * True gives a hardware layer and false a software layer, each with no custom Paint.
	 */
	public void setHardwareLayer(boolean hwAccelerated) {
	    if (hwAccelerated) {
	        setLayerType(View.LAYER_TYPE_HARDWARE, null);
	    } else {
	        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	    }
	}
}
