/*
 * Builds a collapsible filter panel: a header with title, badge counter and expand button, above a
 * vertical container holding one inflated group per filter group type. A header click toggles
 * setExpanded, which either runs a shared ValueAnimator whose listener animates height, alpha and
 * icon rotation, or sets those values at once. A global layout watcher remeasures the container
 * when the width changes, pausing and resuming the animator. setFilterData adds or updates groups
 * keyed by the type's name. The badge count and the expanded flag together feed the expand
 * button's content description.
 */
package com.samsung.android.app.galaxyfinder.ui.filter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.secutil.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.PathInterpolator;
import android.view.animation.interpolator.SineInOut33;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.samsung.android.app.galaxyfinder.R;
import com.samsung.android.app.galaxyfinder.ui.filter.core.FilterItemAdapter;
import com.samsung.android.app.galaxyfinder.ui.filter.core.type.FilterGroupType;
import com.samsung.android.app.galaxyfinder.util.ButtonBackgroundManager;

import java.util.LinkedHashMap;

public class FilterLayout extends LinearLayout {
    private static final String TAG = FilterLayout.class.getSimpleName();

    View header;
    /**
     * This is the font scale last applied to the badge. It starts at 0, so the first layout pass
     * applies the current scale.
     */
    private float lastFontScale;
    private int badgeCount;
    private TextSwitcher badgeSwitcher;
    private TextView titleView;
    ImageView expandIcon;
    View expandButtonLayout;
    LinearLayout filterItemsContainer;
    private LinkedHashMap<String, FilterGroupHolder> filterGroups;
    /**
     * This is the target state. It flips before any animation runs, so mid-animation it can differ
     * from what is on screen.
     */
    boolean expanded;
    /**
     * Created on the first animated change and reused afterwards; GlobalLayoutWatcher also pauses
     * and resumes it.
     */
    ValueAnimator expandAnimator;
    private ButtonBackgroundManager rippleHelper;
    /**
     * Holds the width from the last global layout pass; GlobalLayoutWatcher reacts only when the
     * measured width differs from it.
     */
    int lastMeasuredWidth;

    public FilterLayout(Context context) {
        super(context);

        this.header = null;
        this.badgeCount = 0;
        this.badgeSwitcher = null;
        this.titleView = null;
        this.expandIcon = null;
        this.expandButtonLayout = null;
        this.filterItemsContainer = null;
        this.filterGroups = null;
        this.expanded = false;
        this.lastMeasuredWidth = 0;

        // Each constructor resets the same fields and then builds the child views.
        initViews();
    }

    public FilterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.header = null;
        this.badgeCount = 0;
        this.badgeSwitcher = null;
        this.titleView = null;
        this.expandIcon = null;
        this.expandButtonLayout = null;
        this.filterItemsContainer = null;
        this.filterGroups = null;
        this.expanded = false;
        this.lastMeasuredWidth = 0;

        initViews();
    }

    public FilterLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.header = null;
        this.badgeCount = 0;
        this.badgeSwitcher = null;
        this.titleView = null;
        this.expandIcon = null;
        this.expandButtonLayout = null;
        this.filterItemsContainer = null;
        this.filterGroups = null;
        this.expanded = false;
        this.lastMeasuredWidth = 0;

        initViews();
    }

    public FilterLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        this.header = null;
        this.badgeCount = 0;
        this.badgeSwitcher = null;
        this.titleView = null;
        this.expandIcon = null;
        this.expandButtonLayout = null;
        this.filterItemsContainer = null;
        this.filterGroups = null;
        this.expanded = false;
        this.lastMeasuredWidth = 0;

        initViews();
    }

    /**
     * The inflated header is added before the items container, so it is always the first child.
     * The findViewById lookups below only work because the header is already attached.
     */
    private void initViews() {
        setOrientation(VERTICAL);

        filterGroups = new LinkedHashMap<String, FilterGroupHolder>();

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        header = inflater.inflate(R.layout.filter_layout_header, null);

        addView(header);

        rippleHelper = new ButtonBackgroundManager(getContext());

        badgeSwitcher = ((TextSwitcher) findViewById(R.id.badge_text_switcher));
        // The badge starts hidden and is faded in by setBadgeCounter once a positive count
        // arrives.
        badgeSwitcher.setAlpha(0f);

        {
            // Text changes cross-fade in 100 ms each way.
            AlphaAnimation anim = new AlphaAnimation(0, 1);
            anim.setDuration(100);
            anim.setInterpolator(new SineInOut33());

            AlphaAnimation anim2 = new AlphaAnimation(1, 0);
            anim2.setDuration(100);
            anim2.setInterpolator(new SineInOut33());

            badgeSwitcher.setInAnimation(anim);
            badgeSwitcher.setOutAnimation(anim2);
        }

        expandButtonLayout = findViewById(R.id.expand_button_layout);
        expandIcon = (ImageView) findViewById(R.id.expand_icon);
        expandButtonLayout.setOnClickListener(new HeaderClickListener(this));
        // This must run after expandButtonLayout is assigned, because updateContentDescription
        // does nothing while that field is null.
        updateContentDescription();
        rippleHelper.applyBackgroundWithId(expandButtonLayout, R.drawable.ripple_background);

        titleView = (TextView) findViewById(R.id.title);

        filterItemsContainer = new LinearLayout(getContext());

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        filterItemsContainer.setLayoutParams(params);

        filterItemsContainer.setOrientation(LinearLayout.VERTICAL);
        // The container starts transparent to match expanded == false. Its alpha is later used as
        // the animation's starting value.
        filterItemsContainer.setAlpha(0f);
        addView(filterItemsContainer);

        this.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutWatcher(this));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        Configuration configuration = getContext().getResources().getConfiguration();

        // The badge scales around its vertical center and around its left edge in RTL or its right
        // edge otherwise. The pivot is reset on every layout from the measured size.
        this.badgeSwitcher.setPivotY(badgeSwitcher.getMeasuredHeight() / 2);
        this.badgeSwitcher.setPivotX(configuration.getLayoutDirection() ==
                View.LAYOUT_DIRECTION_RTL ? 0 : badgeSwitcher.getMeasuredWidth());

        float fontScale = configuration.fontScale;
        // The scale is reapplied only when the font scale differs from the last one applied.
        if (fontScale != lastFontScale) {
            badgeSwitcher.setScaleX(fontScale);
            badgeSwitcher.setScaleY(fontScale);

            lastFontScale = fontScale;
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        float fontScale = newConfig.fontScale;
        if(fontScale != lastFontScale){
            // The pivot is set before scaling; the next onLayout replaces it using the measured
            // width.
            this.badgeSwitcher.setPivotX(newConfig.getLayoutDirection() ==
                    View.LAYOUT_DIRECTION_RTL ? 0 : 100);
            badgeSwitcher.setScaleX(fontScale);
            badgeSwitcher.setScaleY(fontScale);

            lastFontScale = fontScale;
        }
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean newExpanded, boolean animated) {
        // A call with the current state returns early, so the animator is never restarted when
        // nothing changes.
        if (newExpanded == expanded) {
            Log.d(TAG, "expandFilter : skipped" + newExpanded);
            return;
        }

        Log.d(TAG, "expandFilter : " + newExpanded);

        expanded = newExpanded;
        // Item focusability follows the new state at once, before any animation, so collapsed
        // items leave the focus order immediately.
        setChildrenFocusable(expanded, filterItemsContainer);

        if (animated) {
            // One listener object serves the pause, update and start/end callbacks, so they all
            // share its measured heights.
            if (expandAnimator == null) {
                expandAnimator = new ValueAnimator();
                expandAnimator.setInterpolator(new PathInterpolator(0.33f, 0f, 0.1f, 1f));
                ExpandAnimationListener listener = new ExpandAnimationListener(this);
                expandAnimator.addPauseListener(listener);
                expandAnimator.addUpdateListener(listener);
                expandAnimator.addListener(listener);
            }

            // The duration scales with the remaining alpha distance, so a reversal mid-animation
            // takes only the time left. Expanding from alpha 0.4 gives |0.4 - 1| * 300 = 180 ms;
            // expanding from 0 gives the full 300 ms.
            long animationDuration = (long) (Math.abs(filterItemsContainer.getAlpha() - (expanded ? 1.0f : 0.0f)) * 300);

            expandAnimator.setDuration(animationDuration);
            // Starting from the current alpha, rather than 0 or 1, lets a reversed animation
            // continue from where it is.
            expandAnimator.setFloatValues(filterItemsContainer.getAlpha(),
                    expanded ? 1.0f : 0.0f);
            expandAnimator.start();
        } else {
            // Without animation, the height is set directly to the header plus padding. The
            // container's measured height is added only when expanding, so the container must
            // already be measured.
            int headerHeight = getViewHeightWithMargins(expandButtonLayout);

            int expandedHeightTemp = getPaddingTop() + getPaddingBottom() + headerHeight;
            if (expanded) {
                expandIcon.setRotation(180);
                filterItemsContainer.setAlpha(1.0f);
                expandedHeightTemp += getViewHeightWithMargins(filterItemsContainer);
            } else {
                expandIcon.setRotation(0);
                filterItemsContainer.setAlpha(0f);
            }

            getLayoutParams().height = expandedHeightTemp;

            requestLayout();
        }

        updateContentDescription();
    }

    public void setDimmed(boolean dimmed) {
        // Dimming collapses an open panel without animation before it disables the header
        // controls.
        if (dimmed && isExpanded()) {
            setExpanded(false, false);
        }

        if (expandButtonLayout != null) {
            expandButtonLayout.setEnabled(!dimmed);
        }

        if (titleView != null) {
            titleView.setEnabled(!dimmed);
        }

        if (expandIcon != null) {
            expandIcon.setEnabled(!dimmed);
        }
    }

    public void refreshItemsFocusable() {
        setChildrenFocusable(expanded, filterItemsContainer);
    }

    private void setChildrenFocusable(boolean focusable, ViewGroup parentView) {
        // Walks the whole subtree. Only clickable views change focusability, but every ViewGroup
        // is descended into, even a non-clickable one.
        for (int i = 0; i < parentView.getChildCount(); i++) {
            View child = parentView.getChildAt(i);
            if (child.isClickable()) {
                child.setFocusable(focusable);
            }
            if (child instanceof ViewGroup) {
                setChildrenFocusable(focusable, (ViewGroup) child);
            }
        }
    }

    /**
     * @param view - view should be already measured.
     * @return measured height + margins
     */
    final int getViewHeightWithMargins(View view) {
        int height = 0;
        if (view != null && view.getLayoutParams() != null) {
            // Layout params without margins are wrapped in new MarginLayoutParams, whose margins
            // are zero. A null view or null params gives a height of 0.
            ViewGroup.MarginLayoutParams marginLayoutParams = view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams
                    ? (ViewGroup.MarginLayoutParams) view.getLayoutParams()
                    : new ViewGroup.MarginLayoutParams(view.getLayoutParams());
            height = view.getMeasuredHeight()
                    + marginLayoutParams.topMargin
                    + marginLayoutParams.bottomMargin;
        }

        return height;
    }

    public void setFilterData(FilterGroupType filterGroupType, String title, FilterItemAdapter adapter, FilterItemClickListener listener) {
        if (listener == null) {
            Log.w(TAG, "setFilterData : listener is null");
        }
        if (adapter == null) {
            Log.w(TAG, "setFilterData : adapter is null");
        }

        // Groups are keyed by the enum name. A later call for the same type reuses the holder,
        // updates only its title and keeps the group's original position in the container.
        FilterGroupHolder group = filterGroups.get(filterGroupType.name());
        if (group == null) {
            Log.secD(TAG, "setFilterData : add" + filterGroupType.name() + filterItemsContainer.getChildCount());
            group = new FilterGroupHolder(this, filterGroupType, title);
            filterItemsContainer.addView(group.rootView);
            filterGroups.put(filterGroupType.name(), group);
        } else {
            group.titleView.setText(title);
        }

        // The listener and adapter are set on every call, including null values, which are only
        // logged above.
        group.itemListLayout.setOnFilterItemClickListenser(listener);
        group.itemListLayout.setAdapter(adapter);
    }

    public void setBadgeCounter(int counter) {
        if (badgeCount != counter) {
            int oldBadgeCount = badgeCount;
            // A negative count is stored as 0.
            this.badgeCount = counter < 0 ? 0 : counter;

            if (badgeSwitcher != null) {
                if (counter > 0) {
                    final String string = "+";

                    String sCounter = String.format("%d", badgeCount);
                    final String badgeText = string + sCounter;

                    if (badgeSwitcher.hasTransientState()) {
                        // Any running badge fade is cancelled before the new text is shown.
                        badgeSwitcher.animate().cancel();
                    }

                    // While the badge is hidden or partly faded, the text is swapped without the
                    // switcher's cross-fade and the view fades in over the remaining share of 100
                    // ms; alpha 0.25 gives 75 ms. A fully visible badge uses setText, which runs
                    // the cross-fade.
                    if (badgeSwitcher.getAlpha() < 1f) {
                        badgeSwitcher.setCurrentText(badgeText);

                        badgeSwitcher.animate().alpha(1f).setDuration((long) ((1.0f - badgeSwitcher.getAlpha()) * 100)).setInterpolator(new SineInOut33()).start();
                    } else {
                        badgeSwitcher.setText(badgeText);
                    }
                } else {
                    // The fade-out time is proportional to the current alpha: 100 ms from fully
                    // visible, 0 ms when already hidden.
                    badgeSwitcher.animate().alpha(0f).setDuration((long) (badgeSwitcher.getAlpha() * 100)).setInterpolator(new SineInOut33()).start();
                }
            }

            updateContentDescription();
        }
    }

    /**
     * Builds "filter, button, " followed by the selection-count text for 0, 1 or more items. It
     * then adds the hide text when expanded or the show text when collapsed.
     */
    private void updateContentDescription() {
        if (expandButtonLayout != null) {
            Context context = getContext();

            StringBuilder descriptionBuilder = new StringBuilder();
            descriptionBuilder.append(context.getResources().getString(R.string.filter));
            descriptionBuilder.append(", ");
            descriptionBuilder.append(context.getResources().getString(R.string.button));

            descriptionBuilder.append(", ");
            if (0 == badgeCount) {
                descriptionBuilder.append(context.getResources().getString(R.string.filter_selected_0_tts));
            } else if (1 == badgeCount) {
                descriptionBuilder.append(context.getResources().getString(R.string.filter_selected_1_tts));
            } else if (1 < badgeCount) {
                descriptionBuilder.append(context.getResources().getString(R.string.filter_selected_2_tts, badgeCount));
            } else {
                Log.e(TAG, "updateHeader : wrong badgeCount : " + badgeCount);
            }

            if (expanded) {
                descriptionBuilder.append(" ");
                descriptionBuilder.append(context.getResources().getString(R.string.filter_hide_tts));
            } else {
                descriptionBuilder.append(" ");
                descriptionBuilder.append(context.getResources().getString(R.string.filter_show_tts));
            }

            expandButtonLayout.setContentDescription(descriptionBuilder.toString());
        }
    }
}
