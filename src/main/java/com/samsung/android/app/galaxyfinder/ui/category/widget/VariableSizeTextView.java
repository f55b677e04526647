/*
 * Scales its text size once at construction by the system font scale, capped at 1.2. Large font
 * settings therefore enlarge the text by at most 20 percent, and a text size set later is not
 * rescaled.
 */
package com.samsung.android.app.galaxyfinder.ui.category.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class VariableSizeTextView extends TextView {

    public VariableSizeTextView(Context context) {
        super(context);
        scaleTextSize(context);
    }

    public VariableSizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleTextSize(context);
    }


    public VariableSizeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scaleTextSize(context);
    }


    public VariableSizeTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        scaleTextSize(context);
    }


    private void scaleTextSize(Context context) {
        float scaledTextSize = computeScaledTextSize(context);
        // Pixel units are used because getTextSize already returns pixels; a scaled unit would
        // apply the font scale a second time.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, scaledTextSize);
    }


    private float computeScaledTextSize(Context context) {
        // A 30-pixel base with font scale 1.5 gives 36; scale 0.85 gives 25.5, since scales below
        // 1 are not capped.
        float textSizeBase = getTextSize();
        float fontScale = context.getResources().getConfiguration().fontScale;
        if (fontScale > 1.2f) {
            fontScale = 1.2f;
        }
        return textSizeBase * fontScale;
    }

}
