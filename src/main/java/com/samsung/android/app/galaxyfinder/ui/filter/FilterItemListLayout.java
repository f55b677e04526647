/*
 * Lays filter item views out in wrapping rows and reports clicks on them. onMeasure measures each
 * visible child, starts a new row when the running width plus the child's width would exceed the
 * content width, and sums the row heights. onLayout then places the children row by row using
 * countFittingChildren, moving right to left in RTL layouts. A single child with center gravity is
 * instead centered in the padded area. Views are tracked per FilterItem; a view replaced for the
 * same item goes to a scrap list, and getScrapView hands scrap views back for reuse.
 */
package com.samsung.android.app.galaxyfinder.ui.filter;

import android.content.Context;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.secutil.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.interpolator.SineInOut33;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.samsung.android.app.galaxyfinder.R;
import com.samsung.android.app.galaxyfinder.ui.filter.core.FilterItem;
import com.samsung.android.app.galaxyfinder.ui.filter.core.FilterItemAdapter;
import com.samsung.android.app.galaxyfinder.util.FinderUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class FilterItemListLayout extends FrameLayout implements View.OnClickListener {

    static final String TAG = FilterItemListLayout.class.getSimpleName();

    protected FilterItemAdapter adapter = null;

    /**
     * Notified first on each click, before the content description is updated.
     */
    protected FilterItemClickListener listener = null;

    /**
     * Horizontal gap after each item in a row, loaded once in init.
     */
    private int itemSpacing = 0;

    /**
     * Gap between rows; onMeasure reloads it each pass and onLayout reads the stored value, so
     * layout depends on an earlier measure.
     */
    private int verticalSpacing = 0;

    private Interpolator interpolator = null;

    /**
     * Holds one view per FilterItem; lookups rely on FilterItem's equals and hashCode.
     */
    HashMap<FilterItem, View> viewsByItem = null;

    /**
     * Views displaced by registerItemView, handed out oldest first by getScrapView.
     */
    private ArrayList scrapViews = new ArrayList();

    /**
     * setAdapter registers this observer with the adapter.
     */
    private DataSetObserver dataSetObserver = new ItemListObserver(this);

    public FilterItemListLayout(Context context, int type) {
        super(context);
        init();
    }

    public FilterItemListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {

        int paddingStart = getResources().getDimensionPixelOffset(
                R.dimen.filter_group_padding_start);
        int paddingTop = getResources().getDimensionPixelOffset(R.dimen.filter_group_padding_top);
        int paddingEnd = getResources().getDimensionPixelOffset(R.dimen.filter_group_padding_end);
        int paddingBottom = getResources().getDimensionPixelOffset(
                R.dimen.filter_group_padding_bottom);

        // Keeps a single touch from being split among several filter children.
        setMotionEventSplittingEnabled(false);
        setPaddingRelative(paddingStart, paddingTop, paddingEnd, paddingBottom);

        itemSpacing = getResources().getDimensionPixelOffset(R.dimen.filter_item_horizontal_spacing);

        if (viewsByItem == null) {
            viewsByItem = new HashMap();
        }
        if (interpolator == null)
            try {
                // loadInterpolator throws NotFoundException when the id is absent, which the
                // fallback below handles.
                interpolator = AnimationUtils.loadInterpolator(getContext(), 17563698);
            } catch (Resources.NotFoundException e) {
                // a vendor framework interpolator: without it, the panel's sine curve (SineInOut33)
                interpolator = new SineInOut33();
            }
    }

    /**
     * Counts consecutive children from startIdx that fit in maxWidth. Spacing is added after each
     * one but never checked for the last. GONE children take no space but are counted, so the
     * result spans child indices. For example, with width 300, spacing 10 and widths of 100 each:
     * 110, then 220, then 220+100 > 300, so the result is 2. A first child wider than maxWidth
     * gives 0.
     */
    private int countFittingChildren(int startIdx, int maxWidth) {

        // Returns 0 when startIdx is at or past the child count.
        int spaceUsed = 0, numChildren = 0, total = getChildCount();

        if (startIdx < total) {
            int i = startIdx;
            for (i = startIdx; i < total; i++) {
                View v = getChildAt(i);
                // GONE children are counted so onLayout's index range also steps over them.
                if (v.getVisibility() == GONE) {
                    numChildren++;
                    continue;
                }
                int w = v.getMeasuredWidth();
                if (spaceUsed + w > maxWidth) {
                    break;
                }
                spaceUsed += w + itemSpacing;
                numChildren++;
            }
        }
        return numChildren;

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Intentionally not calling super

        int childCount = getChildCount();
        // Content size inside the padding; r - l is this view's own width.
        final int width = r - l - (getPaddingStart() + getPaddingEnd());
        final int height = b - t - (getPaddingTop() + getPaddingBottom());

        int y = 0;
        y += getPaddingTop();

        int x = 0;
        x += getPaddingStart();

        boolean rtl = (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL);

        // Center a single child whose gravity is center
        if (childCount == 1) {
            View child = getChildAt(0);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int gravity = lp.gravity;

            // Both centering bits must be set, which Gravity.CENTER satisfies.
            if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.CENTER_VERTICAL
                    && (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL) {
                int tempwidth = child.getMeasuredWidth();
                int tempheight = child.getMeasuredHeight();
                // Uses left padding and halves with shifts: content width 301 and child width 100
                // give 150 - 50 = 100 past the padding.
                layoutChild(child, getPaddingLeft() + (width >> 1) - (tempwidth >> 1),
                        getPaddingTop() + (height >> 1) - (tempheight >> 1), tempwidth, tempheight);
                return;
            }
        }

        int currentWidth = 0, numFilterItems = 0, maxHeight = 0;

        for (int ii = 0; ii < childCount;) {
            numFilterItems = countFittingChildren(ii, width);
            // If the next child alone is wider than the row, the loop stops and the remaining
            // children are not laid out in this pass.
            if (numFilterItems <= 0)
                break;
            maxHeight = 0;
            // RTL rows start at the content's right edge, measured from this view's left, and move
            // left.
            currentWidth = rtl ? r - l - getPaddingStart() : x;
            for (int i = ii; i < ii + numFilterItems; i++) {
                View v = getChildAt(i);

                if (v.getVisibility() == GONE)
                    continue;

                int w = v.getMeasuredWidth();
                // Takes each child's height in turn, so the row advance uses the last visible
                // child's height.
                maxHeight = v.getMeasuredHeight();

                if (rtl) {
                    // The child is placed left of the cursor, and then the cursor moves past the
                    // spacing.
                    currentWidth -= w;
                    layoutChild(v, currentWidth, y, w, maxHeight);
                    currentWidth -= itemSpacing;
                } else {
                    layoutChild(v, currentWidth, y, w, maxHeight);
                    currentWidth += w + itemSpacing;
                }

            }
            y += verticalSpacing + maxHeight;
            // Advances by the full count, including GONE children, so indices stay aligned with
            // countFittingChildren.
            ii += numFilterItems;
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        int maxHeight = MeasureSpec.getSize(heightMeasureSpec);

        int width = maxWidth - (getPaddingStart() + getPaddingEnd());
        int height = maxHeight - (getPaddingTop() + getPaddingBottom());

        int y = 0;
        int rowNum = 0;
        int currentWidth = 0;
        int componentHeight = 0;
        int componentWidth = 0;
        int total = getChildCount();

        verticalSpacing = getResources().getDimensionPixelOffset(R.dimen.filter_item_vertical_spacing);

        for (int i = 0; i < total; i++) {
            final View child = getChildAt(i);
            final LayoutParams lp = (LayoutParams) child.getLayoutParams();

            if (child.getVisibility() == GONE) {
                continue;
            }

            // A child that matches the parent in both dimensions is measured exactly: full content
            // width, and the minimum height less padding.
            if (lp.width == LayoutParams.MATCH_PARENT && lp.height == LayoutParams.MATCH_PARENT) {
                int lpWidth = (width);
                int lpHeight = getMinimumHeight() - (getPaddingTop() + getPaddingBottom());
                child.measure(
                        MeasureSpec.makeMeasureSpec(lpWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY));
            } else {
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            }

            componentWidth = child.getMeasuredWidth();
            componentHeight = child.getMeasuredHeight();

            // With width 300, spacing 10 and children 100 wide and 40 tall: 100 fits, 210 fits,
            // and 320 wraps, so y is 40 + 40 + verticalSpacing.
            if (currentWidth + componentWidth <= width) {
                // In the first row, y holds the latest child's height; each later row adds the
                // height of the child that wrapped plus verticalSpacing.
                y = (rowNum > 0 ? y : componentHeight);
                currentWidth += componentWidth + itemSpacing;
            } else {
                rowNum += 1;
                y += componentHeight + verticalSpacing;
                currentWidth = componentWidth + itemSpacing;
            }
        }
        height = y + (getPaddingTop() + getPaddingBottom());

        // The height is never below getMinimumHeight(); with no visible children it is just the
        // padding or the minimum, whichever is larger.
        setMeasuredDimension(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                height < getMinimumHeight() ? getMinimumHeight() : height, MeasureSpec.EXACTLY));

    }

    public void setOnFilterItemClickListenser(FilterItemClickListener listener) {
        this.listener = listener;
    }

    public void setAdapter(FilterItemAdapter adapter) {
        // An adapter attaches only when none is set or the same one is passed again. Passing the
        // same adapter re-registers the observer, while a different adapter, or null, cannot
        // replace one already set.
        if (this.adapter == null || this.adapter == adapter) {
            if (this.adapter != null) {
                Log.secD(TAG, "setAdapter : unregisterDataSetObserver");
                this.adapter.unregisterDataSetObserver(dataSetObserver);
            }
            if (adapter != null) {
                Log.secD(TAG, "setAdapter : registerDataSetObserver");
                adapter.registerDataSetObserver(dataSetObserver);
            }
            this.adapter = adapter;
        }
    }

    private void layoutChild(View childd, int left, int top, int width, int height) {
        // Converts width and height into the right and bottom edges that View.layout expects.
        childd.layout(left, top, left + width, top + height);
    }

    @Override
    public void onClick(View v) {
        // Each item view must carry its FilterItem as its tag; the listener runs before isSelected
        // is read below, so the description reflects any change it makes.
        FilterItem item = (FilterItem) v.getTag();
        if (listener != null) {
            listener.onFilterItemClick(v, item);
        }
        String title = item.getTitle(getContext(), false);
        Log.secD(TAG, "onClick : " + title + " View : " + v.isSelected());
        // Only text views get a spoken description: title, group subtitle, then a hint chosen by
        // the selected state.
        if (v instanceof TextView) {
            int ttsResId = v.isSelected() ? R.string.selected_filter_tts
                    : R.string.double_tap_to_filter_by_tts;
            FinderUtils.setContentDescriptionFrom(v, title, ", ", item.getGroupType()
                    .getSubtitle(getContext()), ", ", getContext().getResources().getString(
                    ttsResId, title));
            Log.secD(TAG, "onClick : after time compare : " + title + " View : " + v.isSelected());
        }
    }

    void addItemView(View v, FilterItem item) {

        // Registered before adding, so a different view already tracked for the item is removed
        // first.
        registerItemView(v, item);
        addView(v);

    }

    /**
     * At most one view per item is tracked. If another view is already mapped to the item, that
     * view is moved to scrap and removed from the layout, and the new view is tracked. Null items
     * or views are ignored.
     */
    private void registerItemView(View v, FilterItem item) {
        if (item == null || v == null) {
            return;
        } else if (!viewsByItem.containsKey(item)) { // Item is not registered
            viewsByItem.put(item, v);
        } else {
            // Recycle the registered view when a different view takes its place
            View oldView = (View) viewsByItem.get(item);
            if (oldView != v) {
                recycleView(oldView);
                removeView(oldView);
            }
            viewsByItem.put(item, v);
        }
    }

    final void recycleView(View v) {
        // Duplicates are skipped so one view cannot be handed out twice from a single recycle.
        if (v != null && !scrapViews.contains(v))
            scrapViews.add(v);
    }

    final View getScrapView() {
        // Returns null when empty; removing index 0 hands views out in the order they were
        // recycled.
        return scrapViews.isEmpty() ? null : (View) scrapViews.remove(0);

    }
}
