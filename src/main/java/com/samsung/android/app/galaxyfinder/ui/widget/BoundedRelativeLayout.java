/*
 * A RelativeLayout whose measured width is capped at maxWidth. The cap comes from the BoundedView
 * attribute or the content_view_max_width dimension, and setMaxWidth can replace it. When the cap
 * came from a dimension resource, it is reloaded on configuration changes so a rotation or screen
 * size change picks up the matching value. onMeasure forces any larger width down to exactly the
 * cap.
 */
package com.samsung.android.app.galaxyfinder.ui.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.samsung.android.app.galaxyfinder.R;
import com.samsung.android.app.galaxyfinder.StyleableIds;

public class BoundedRelativeLayout extends RelativeLayout {
    private final int invalidId = -1;
    /**
     * Stays -1 for layouts built in code or for a literal attribute value, which turns off
     * reloading.
     */
    private int maxWidthResId = invalidId;

    private int maxWidth = 0;

    public BoundedRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    public BoundedRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public BoundedRelativeLayout(Context context) {
        super(context);
        readAttributes(context, null);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, StyleableIds.BoundedView);
            this.maxWidth = array.getDimensionPixelSize(0, 0);
            // Kept so onConfigurationChanged can resolve the dimension again for the new
            // configuration.
            this.maxWidthResId = array.getResourceId(0, -1);
            array.recycle();
            return;
        }
        this.maxWidth = getResources().getDimensionPixelSize(R.dimen.content_view_max_width);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = MeasureSpec.getSize(widthMeasureSpec);
        int maxWidth = getMaxWidth();
        if (size > maxWidth) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        if (this.maxWidthResId != invalidId) {
            // This overrides any value given earlier to setMaxWidth.
            this.maxWidth = getResources().getDimensionPixelSize(this.maxWidthResId);
        }
        super.onConfigurationChanged(newConfig);
    }

    private int getMaxWidth() {
        return this.maxWidth;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }
}
