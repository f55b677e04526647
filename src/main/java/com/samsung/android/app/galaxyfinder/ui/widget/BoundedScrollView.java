/*
 * A ScrollView that never measures wider than maxWidth. The limit comes from the first BoundedView
 * attribute when inflated from XML, otherwise from content_view_max_width. setMaxWidth can change
 * it, and if the XML value was a dimension reference it is read again after each configuration
 * change. onMeasure narrows a larger offered width to exactly the limit before the ScrollView
 * measures its child.
 */
package com.samsung.android.app.galaxyfinder.ui.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.samsung.android.app.galaxyfinder.R;
import com.samsung.android.app.galaxyfinder.StyleableIds;

public class BoundedScrollView extends ScrollView {
    private final int invalidId = -1;
    private int maxWidthResId = invalidId;

    private int maxWidth = 0;

    public BoundedScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    public BoundedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public BoundedScrollView(Context context) {
        super(context);
        readAttributes(context, null);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, StyleableIds.BoundedView);
            // If the attribute is absent, the limit is 0.
            this.maxWidth = array.getDimensionPixelSize(0, 0);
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
        // Example: 1440px offered with a 1000px limit measures as EXACTLY 1000, while 720px stays
        // unchanged.
        if (size > maxWidth) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // A value set through setMaxWidth is replaced here whenever a resource id was recorded.
        if (this.maxWidthResId != invalidId) {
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
