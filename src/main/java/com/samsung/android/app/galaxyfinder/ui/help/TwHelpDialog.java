/*
 * Lies over its owner activity without blocking it and decides, touch by touch, whether to forward
 * events to that activity. A touch counts as punched when TwTouchPunchView has marked its edge
 * flags. The mode from setTouchTransparencyMode then forwards all events, only punched ones, or
 * only punched ones other than moves, and rejected touches can show a toast. The owner activity
 * must be set through setOwnerActivity before touches or the back key arrive, since both call
 * getOwnerActivity without a null check.
 */
package com.samsung.android.app.galaxyfinder.ui.help;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.Toast;

import com.samsung.android.app.galaxyfinder.R;

/**
 * Help dialog that passes punched-through touches on to its owner activity.
 */
public class TwHelpDialog extends Dialog {

    /**
     * How touches outside a punched area are treated; TRANSPARENT forwards everything.
     */
    public enum TouchMode {
        OPAQUE,
        TRANSPARENT,
        OPAQUE_NO_MOVE
    }

    private TouchMode mTouchTransparencyMode = TouchMode.TRANSPARENT;
    private Toast mWrongInputToast = null;
    private boolean mShowWrongInputToast = true;
    /**
     * Sticky within a gesture: once a marked event sets it, it stays true for the following moves
     * until an up, a cancel or an unlisted action clears it.
     */
    private boolean fPunchEvent = false;

    public TwHelpDialog(Context context) {
        super(context, R.style.help_floating_translucent);
        // Not touch-modal, so touches outside the window reach the activity directly; no-limits
        // lets the window cover the whole screen, and dim is cleared so the activity stays
        // visible.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        mTouchTransparencyMode = TouchMode.TRANSPARENT;

        // Built once and reused, so repeated rejections share one toast.
        mWrongInputToast = Toast.makeText(context,
                context.getResources().getString(R.string.help_death_tips), Toast.LENGTH_SHORT);
        mShowWrongInputToast = true;
        fPunchEvent = false;
    }

    protected TwHelpDialog(Context context, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener) {
        this(context);
        setCancelable(cancelable);
        setOnCancelListener(cancelListener);
    }

    public TwHelpDialog(Context context, int theme) {
        this(context);
    }

    public void setTouchTransparencyMode(TouchMode touchTransparencyMode) {
        mTouchTransparencyMode = touchTransparencyMode;
    }

    public void setShowWrongInputToast(boolean pShowWrongInputToast) {
        mShowWrongInputToast = pShowWrongInputToast;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int motionAction = event.getAction();

        // 0x80 is the edge flag set by TwTouchPunchView for touches inside its area
        if ((event.getEdgeFlags() & 0x80) == 0x80) {
            fPunchEvent = true;
        }

        switch (mTouchTransparencyMode) {
            case OPAQUE:
                if (fPunchEvent) {
                    getOwnerActivity().dispatchTouchEvent(event);
                } else {
                    // reject the wrong input
                    if (mShowWrongInputToast) {
                        mWrongInputToast.show();
                    }
                }
                break;

            case OPAQUE_NO_MOVE:
                // Moves are never forwarded in this mode, even inside the punched area, and never
                // trigger the toast, so only non-move actions count as wrong input.
                if (fPunchEvent && (motionAction != MotionEvent.ACTION_MOVE)) {
                    getOwnerActivity().dispatchTouchEvent(event);
                } else {
                    // reject the wrong input
                    if (mShowWrongInputToast && (motionAction != MotionEvent.ACTION_MOVE)) {
                        mWrongInputToast.show();
                    }
                }
                break;

            case TRANSPARENT:
            default:
                getOwnerActivity().dispatchTouchEvent(event);
                break;
        }

        // getAction includes the pointer index, so pointer events for a second or later finger
        // don't match these constants and fall into the final branch, which also clears the flag.
        if (motionAction == MotionEvent.ACTION_UP || motionAction == MotionEvent.ACTION_POINTER_UP
                || motionAction == MotionEvent.ACTION_CANCEL) {
            fPunchEvent = false;
        } else if (motionAction == MotionEvent.ACTION_DOWN
                || motionAction == MotionEvent.ACTION_POINTER_DOWN
                || motionAction == MotionEvent.ACTION_MOVE) {
            // NO-OP
        } else {
            fPunchEvent = false;
        }

        // Always false, so the dialog never reports the event as handled.
        return false;

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // the back key finishes the owner activity

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Finishes the owner activity, and the default handling still runs afterwards.
                getOwnerActivity().finish();
                break;
            default:
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

}
