/*
 * Draws the text twice per frame when XML attributes enable an outline: first stroked in the
 * outline color at the outline width, then filled in its normal colors on top. The one-argument
 * constructor reads no attributes, so views built that way never draw the outline.
 */
package com.samsung.android.app.galaxyfinder.ui.category.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.samsung.android.app.galaxyfinder.StyleableIds;

/**
 * Extended text view that can be configured to have an outline.
 */
public class OutlineTextView extends TextView {

    private boolean outlineEnabled = false;
    private float outlineWidth = 0f;
    private int outlineColor = 0x00000000;

    public OutlineTextView(Context context) {
        super(context);

    }

    public OutlineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(context, attrs);

    }

    public OutlineTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        readAttributes(context, attrs);

    }

    public OutlineTextView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);

        readAttributes(context, attrs);

    }

    private void readAttributes(Context context, AttributeSet attrs) {

        // Indices 0, 1 and 2 below are positions within the StyleableIds.OutlineTextView array.
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.OutlineTextView);

        outlineEnabled = a.getBoolean(0, false);
        outlineWidth = a.getFloat(1, 0f);
        // An unset color falls back to opaque black, unlike the field's transparent default.
        outlineColor = a.getInt(2, 0xff000000);
        a.recycle();

    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (outlineEnabled) {

            // Saved so the normal text colors can be restored after the stroked pass.
            ColorStateList states = getTextColors();

            getPaint().setStyle(Paint.Style.STROKE);
            getPaint().setStrokeWidth(outlineWidth);
            setTextColor(outlineColor);
            super.onDraw(canvas);

            // The fill style must be restored before the second pass, or that pass would also draw
            // a stroke.
            getPaint().setStyle(Paint.Style.FILL);
            setTextColor(states);
        }

        super.onDraw(canvas);
    }

}
