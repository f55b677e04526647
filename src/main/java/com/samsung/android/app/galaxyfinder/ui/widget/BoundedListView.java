/*
 * A ListView whose width is capped at a maximum that is read once at construction. onMeasure turns
 * any offered width above the cap into exactly the cap. On wide screens the list stays narrow,
 * while smaller widths pass through unchanged.
 */
package com.samsung.android.app.galaxyfinder.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ListView;

import com.samsung.android.app.galaxyfinder.R;
import com.samsung.android.app.galaxyfinder.StyleableIds;

public class BoundedListView extends ListView {
    private int maxWidth = 0;

    public BoundedListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    public BoundedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public BoundedListView(Context context) {
        super(context);
        readAttributes(context, null);
    }

    /**
     * With XML attributes, the cap is the first BoundedView attribute, or 0 if it is unset. Lists
     * created in code use category_list_max_width instead.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, StyleableIds.BoundedView);
            this.maxWidth = array.getDimensionPixelSize(0, 0);
            array.recycle();
            return;
        }
        this.maxWidth = getResources().getDimensionPixelSize(R.dimen.category_list_max_width);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = MeasureSpec.getSize(widthMeasureSpec);
        int maxWidth = getMaxWidth();
        // Example: 1200px offered with a 900px cap becomes EXACTLY 900, while 600px offered is
        // left as is.
        if (size > maxWidth) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private int getMaxWidth() {
        return this.maxWidth;
    }
}
