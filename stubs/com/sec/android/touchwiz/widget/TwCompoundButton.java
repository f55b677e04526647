/*
 * Stand-in for the vendor widget library's two-state button, which android-all lacks. It keeps a
 * checked state of its own (a click toggles it), shows the platform check mark of its style as
 * its start drawable, and reports each change to its TwCompoundButton.OnCheckedChangeListener.
 * It extends Button rather than CompoundButton: callers pass null to setOnCheckedChangeListener,
 * which would be ambiguous between the two listener types.
 */
package com.sec.android.touchwiz.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.Checkable;

public class TwCompoundButton extends Button implements Checkable {
    /** android:checked and android:button, in ascending id order as obtainStyledAttributes needs. */
    private static final int[] ATTRS = { android.R.attr.checked, android.R.attr.button };
    private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };

    private boolean mChecked;
    private boolean mBroadcasting;
    private OnCheckedChangeListener mOnCheckedChangeListener;

    public interface OnCheckedChangeListener {
        void onCheckedChanged(TwCompoundButton buttonView, boolean isChecked);
    }

    public TwCompoundButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS, defStyleAttr, 0);
        setCompoundDrawablesRelativeWithIntrinsicBounds(a.getDrawable(1), null, null, null);
        setChecked(a.getBoolean(0, false));
        a.recycle();
    }

    @Override
    public boolean performClick() {
        toggle();
        return super.performClick();
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void setChecked(boolean checked) {
        if (mChecked == checked) {
            return;
        }
        mChecked = checked;
        refreshDrawableState();
        // A listener that sets the state again is not called back a second time.
        if (!mBroadcasting && mOnCheckedChangeListener != null) {
            mBroadcasting = true;
            mOnCheckedChangeListener.onCheckedChanged(this, checked);
            mBroadcasting = false;
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (mChecked) {
            mergeDrawableStates(state, CHECKED_STATE_SET);
        }
        return state;
    }
}
