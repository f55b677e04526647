package com.samsung.android.app.galaxyfinder.ui.history;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.PathInterpolator;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.samsung.android.app.galaxyfinder.R;
import com.samsung.android.app.galaxyfinder.ui.history.adapter.HistoryAdapter;

/**
 *
 * This class provides a list type view to display the list of the search history.
 * Each item in this view can be created by {@link HistoryAdapter}
 */
public class HistoryListView extends LinearLayout implements View.OnClickListener {

    private static final String TAG = HistoryListView.class.getSimpleName();
    private HistoryAdapter adapter = null;
    private ItemClickListener itemClickListener = null;
    private int dividerHeight = 0;
    private int marginTop = 0;
    private int marginBottom = 0;
    /**
     * expanded is the state being moved towards. expandFraction runs from 0 (collapsed) to 1
     * (expanded), and ExpandAnimatorListener writes it during the animation. Both are
     * package-visible so that listener can reach them.
     */
    boolean expanded = false;
    float expandFraction = 0.0f;
    private ValueAnimator expandAnimator = null;
    private ExpandAnimatorListener expandListener = null;

    private DataSetObserver dataSetObserver = new HistoryDataObserver(this);

    public HistoryListView(Context context) {
        super(context);
        initialize();
    }

    public HistoryListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public HistoryListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    /**
     * The view starts collapsed and fully transparent, so the first setExpanded(true, ...) is not
     * skipped as a same-state call. The margins are read once here and later scaled by
     * expandFraction.
     */
    private void initialize() {
        setOrientation(LinearLayout.VERTICAL);
        expanded = false;
        expandFraction = 0.0f;
        setAlpha(0.0f);

        Resources resource = getContext().getResources();
        dividerHeight = resource.getDimensionPixelSize(R.dimen.history_item_list_fullscreen_divider_height);
        marginTop = resource.getDimensionPixelSize(R.dimen.history_item_list_fullscreen_margin_top);
        marginBottom = resource.getDimensionPixelSize(R.dimen.history_item_list_fullscreen_margin_bottom);
    }

    /**
     * Set the adapter for this list.
     *
     * @param adapter The adapter instance
     */
    public void setAdapter(HistoryAdapter adapter) {
        // A null adapter throws here. This view becomes the adapter's row click listener, so every
        // row tap goes through onClick. Data set changes go through HistoryDataObserver to
        // populateItems.
        adapter.registerDataSetObserver(dataSetObserver);
        adapter.setItemClickListener(this);

        this.adapter = adapter;
    }

    /**
     * Returns the adapter instance which is set to this list.
     *
     * @return The adapter
     */
    public BaseAdapter getAdapter() {
        return adapter;
    }

    /**
     * Set the click listener for this list.
     *
     * @param listener The listener to set
     */
    public void setOnItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // The list collapses with animation before the tap is passed on, whatever the listener
        // then does.
        setExpanded(false, true);
        if (itemClickListener != null) {
            itemClickListener.onItemClick(v);
        }
    }

    /**
     * Populate the list items by the data from the adapter.
     */
    final void populateItems() {
        // Every row is rebuilt from scratch, and an adapter must already be set. childCount is
        // read before removeAllViews so a change in row count can be found afterwards.
        int childCount = getChildCount();
        int newCount = adapter.getCount();

        removeAllViews();

        if (newCount > 0) {
            for (int i = 0; i < newCount; i++) {
                View child = adapter.getView(i, null, this);
                // Each row is measured with no height limit, and its natural height is then fixed
                // in its layout params. ExpandAnimatorListener sums these measured heights to size
                // the list while it animates.
                child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                int childHeight = child.getMeasuredHeight();

                // Only the last row hides its divider. Every other row grows by dividerHeight:
                // three 100 px rows with a 2 px divider become 102, 102 and 100.
                if (i == (newCount - 1)) {
                    child.findViewById(R.id.icon_divider).setVisibility(View.GONE);
                } else {
                    childHeight += dividerHeight;
                }

                addView(child);

                LinearLayout.LayoutParams childLayoutParam = (LayoutParams) child.getLayoutParams();
                childLayoutParam.height = childHeight;
                child.setLayoutParams(childLayoutParam);
            }
        }

        // The list's own params change only when the row count changed. An empty list snaps closed
        // without animation; otherwise it returns to wrap content.
        if (childCount != newCount) {
            if (newCount == 0) {
                setExpanded(false, false);
            } else {
                setMarginLayoutParams(LayoutParams.WRAP_CONTENT);
            }
        }
    }

    /**
     * Set the margin of the list view according to the height.
     * It should support the Half-expanded state of the view.
     *
     * @param height The list view height.
     */
    final void setMarginLayoutParams(int height) {
        // The parent must supply MarginLayoutParams. Margins scale with expandFraction: a 20 px
        // marginTop at fraction 0.5 gives 10 px.
        MarginLayoutParams listViewLayoutParam = (MarginLayoutParams) getLayoutParams();
        listViewLayoutParam.height = height;
        listViewLayoutParam.topMargin = (int) (marginTop * expandFraction);
        listViewLayoutParam.bottomMargin = (int) (marginBottom * expandFraction);
        setLayoutParams(listViewLayoutParam);
    }

    /**
     * Change the visibility of this list including the animation.
     *
     * @param newExpandState The new visibility to be applied
     * @param withAnimation Whether the the change of the visibility needs the animation or not
     */
    public void setExpanded(boolean newExpandState, boolean withAnimation) {
        // A call with the current state is ignored, so callers can repeat it freely.
        if (expanded == newExpandState) {
            Log.d(TAG, "expand : skipped by same expand state" + newExpandState);
            return;
        }

        // An animated change on an empty list returns before expanded is updated, so the state is
        // left as it was.
        if (withAnimation && getChildCount() == 0) {
            Log.d(TAG, "expand : skipped by emtpy child" + newExpandState);
            return;
        }

        expanded = newExpandState;

        if (withAnimation) { // withAnimation
            if (expandAnimator == null) {
                // The animator is created once and reused. Restarting it mid-run begins from the
                // current expand fraction, so reversing picks up where the view is.
                expandAnimator = new ValueAnimator();
                expandAnimator.setInterpolator(new PathInterpolator(0.33f, 0, 0.40f, 1.0f));

                expandListener = new ExpandAnimatorListener(this);
                expandAnimator.addListener(expandListener);
                expandAnimator.addUpdateListener(expandListener);
            }
            // The duration is a share of 300 ms, in proportion to the fraction left to cover.
            // Collapsing from fraction 0.4 takes 120 ms.
            long duration = (long) (Math.abs(expandFraction - (expanded ? 1.0f : 0)) * 300);
            expandAnimator.setDuration(duration);
            expandAnimator.setFloatValues(expandFraction, (expanded ? 1.0f : 0));
            expandAnimator.start();
            Log.d(TAG, "expand withAnimation: " + newExpandState + " duration : " + duration + " currentFraction : " + expandFraction);
        } else {
            // Without animation, everything jumps to its end value at once. Collapsed means GONE,
            // zero height and zero margins.
            setAlpha(expanded ? 1.0f : 0);
            setVisibility(expanded ? View.VISIBLE : View.GONE);
            expandFraction = expanded ? 1.0f : 0;
            setMarginLayoutParams(expanded ? LayoutParams.WRAP_CONTENT : 0);
            Log.d(TAG, "expand withoutAnimation: " + newExpandState);
        }
    }
}
