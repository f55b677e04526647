/*
 * Stand-in for the vendor widget library's drag-and-drop list, which android-all lacks: a ListView
 * that, in drag-and-drop mode, draws a grab handle at the end of each row. A finger put down on a
 * row's handle (the handle and the padding after it) picks the row up, if the controller allows
 * it; the row follows the finger, and where the finger is lifted, over another row, or above the
 * first or below the last, the row is dropped, if the controller allows it, and the controller
 * moves it (dropDone).
 */
package com.sec.android.touchwiz.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class TwDndListView extends ListView {
    private TwDndController mDndController;
    private Drawable mGrabHandle;
    private final Rect mGrabHandlePadding = new Rect();
    private boolean mDndMode;
    private int mDragPosition = INVALID_POSITION;
    private float mDragOffsetY;

    public TwDndListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDndController(TwDndController controller) {
        mDndController = controller;
    }

    public void setDragGrabHandleDrawable(int resId) {
        mGrabHandle = getContext().getDrawable(resId);
        invalidate();
    }

    public void setDragGrabHandlePadding(int left, int top, int right, int bottom) {
        mGrabHandlePadding.set(left, top, right, bottom);
        invalidate();
    }

    public void setDndMode(boolean dndMode) {
        mDndMode = dndMode;
        invalidate();
    }

    /** The left edge of the grab handles: a touch right of it, on a row, picks the row up. */
    private int grabHandleLeft() {
        return getWidth() - getPaddingRight() - mGrabHandlePadding.right - mGrabHandle.getIntrinsicWidth();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!mDndMode || mGrabHandle == null) {
            return;
        }
        int left = grabHandleLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View row = getChildAt(i);
            int top = row.getTop() + mGrabHandlePadding.top
                    + (row.getHeight() - mGrabHandlePadding.top - mGrabHandlePadding.bottom
                    - mGrabHandle.getIntrinsicHeight()) / 2;
            mGrabHandle.setBounds(left, top, left + mGrabHandle.getIntrinsicWidth(), top + mGrabHandle.getIntrinsicHeight());
            mGrabHandle.draw(canvas);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && mDndMode && mGrabHandle != null
                && mDndController != null && ev.getX() >= grabHandleLeft()) {
            int position = pointToPosition((int) ev.getX(), (int) ev.getY());
            if (position != INVALID_POSITION && mDndController.allowDrag(position)) {
                mDragPosition = position;
                mDragOffsetY = ev.getY();
                return true;
            }
        }
        return mDragPosition == INVALID_POSITION && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mDragPosition == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        View dragged = getChildAt(mDragPosition - getFirstVisiblePosition());
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (dragged != null) {
                    dragged.setTranslationY(ev.getY() - mDragOffsetY);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragged != null) {
                    dragged.setTranslationY(0);
                }
                int from = mDragPosition;
                mDragPosition = INVALID_POSITION;
                int to = dropPosition(ev.getY());
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && to != from
                        && mDndController.allowDrop(from, to)) {
                    mDndController.dropDone(from, to);
                }
                break;
            default:
                break;
        }
        return true;
    }

    /** The row under the height given; above the first row the first, below the last the last. */
    private int dropPosition(float y) {
        for (int i = 0; i < getChildCount(); i++) {
            if (y < getChildAt(i).getBottom()) {
                return getFirstVisiblePosition() + i;
            }
        }
        return getFirstVisiblePosition() + getChildCount() - 1;
    }
}
