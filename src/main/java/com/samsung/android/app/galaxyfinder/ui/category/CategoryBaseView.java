/*
 * Builds a card view for one search result category, made of a header with title and count, a
 * template area holding a CategoryFullExpandView, and a footer that expands or collapses the list.
 * The constructor and bindCategory both reset state from the SuggestCursorParser, build or reuse
 * the subclass's lazily created adapter, configure it from the expand view's columns and default
 * rows, and then fill the header, footer and list. A view mode (151 to 155) and an expanded mode
 * (0, 1 or 2) are shared state that the header, footer and range logic all read. Subclasses must
 * supply the adapter and the template layout.
 */
package com.samsung.android.app.galaxyfinder.ui.category;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.secutil.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOverlay;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.app.galaxyfinder.R;
import com.samsung.android.app.galaxyfinder.suggest.item.SuggestCursorParser;
import com.samsung.android.app.galaxyfinder.suggest.item.SuggestItem;
import com.samsung.android.app.galaxyfinder.ui.category.adapter.CategoryAdapter;
import com.samsung.android.app.galaxyfinder.ui.category.adapter.ItemActionListener;
import com.samsung.android.app.galaxyfinder.util.ButtonBackgroundManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class CategoryBaseView extends LinearLayout {
    /**
     * Created from the Context of this card.
     */
    private LayoutInflater inflater;
    /**
     * Set by expand() and consumed once by the next onSizeChanged, which then reports the header
     * child to the view state listener.
     */
    boolean pendingViewState;
    final String logTag;
    protected CategoryAdapter adapter;
    /**
     * Bit flags added by setInfoFlag. Bit 0x1 hides the item count in the header and drops it from
     * the header's content description.
     */
    protected int infoFlags;
    protected SuggestCursorParser categoryInfo;
    CheckBox selectAllCheckBox;
    ViewStateListener viewStateListener;
    ViewGroup footerView;
    /**
     * Number of items in the category. It is taken from the parser on reset and from the adapter
     * size in refreshItemCount.
     */
    int itemCount;
    private ArrayList itemList;
    private ButtonBackgroundManager helper;
    private View templateView;
    private View placeholderView;
    /**
     * One of 151 to 155. After a reset only setViewMode changes it, and updateHeader,
     * updateFooterState and toggleExpanded compare it with 154.
     */
    private int viewMode;
    private ItemActionListener adapterListener;
    private View.OnClickListener headerClickListener;
    protected ViewGroup headerView;
    /**
     * 0 while the list shows its default rows, 1 after expand(), and 2 after setViewMode(154)
     * hides the list.
     */
    protected int expandedMode;
    /**
     * Counts of enabled and of hidden items, taken by setSelectionMode. When the two counts are
     * equal, the select-all box is checked.
     */
    int checkedItemCount;
    int selectedItemCount;
    protected CategoryFullExpandView expandView;
    private TextView countText;
    protected TextView titleText;

    /**
     * The parser must be non-null and have a non-null item list, because init reads its item
     * count. init runs inside this constructor and calls the abstract getAdapter and
     * getTemplateLayoutId, so subclass overrides run before the subclass's own field initializers.
     */
    public CategoryBaseView(Context paramContext, SuggestCursorParser paramSuggestCursorParser) {
        super(paramContext);

        this.logTag = CategoryBaseView.class.getSimpleName();
        this.pendingViewState = false;
        this.adapter = null;
        this.itemList = null;
        this.headerView = null;
        this.footerView = null;
        this.countText = null;
        this.titleText = null;
        this.templateView = null;
        this.placeholderView = null;
        this.expandView = null;
        this.selectAllCheckBox = null;
        this.viewMode = 151;
        this.itemCount = 0;
        this.checkedItemCount = 0;
        this.selectedItemCount = 0;
        this.viewStateListener = null;
        this.expandedMode = 0;
        this.infoFlags = 0;
        this.adapterListener = new SelectionAdapterListener(this);
        this.headerClickListener = new CategoryClickListener(this);
        this.categoryInfo = paramSuggestCursorParser;
        if (inflater == null) {
            inflater = LayoutInflater.from(paramContext);
        }
        init(paramContext);
    }

    /**
     * Reapplies the title's maximum width from resources so that it follows dimension changes such
     * as a rotation.
     */
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.titleText != null) {
            this.titleText.setMaxWidth(getContext().getResources().getDimensionPixelOffset(R.dimen.card_category_title_text_max));
        }
    }

    /**
     * Order matters here. resetState needs categoryInfo, and createViews must run before
     * bindAdapter because getDefaultItemCount throws until the expand view exists. The header,
     * footer and list are filled only after the adapter is bound.
     */
    protected void init(Context paramContext) {
        this.helper = new ButtonBackgroundManager(getContext());

        resetState();
        setupLayout();
        createViews();

        bindAdapter();

        updateHeader();
        refreshList();
    }

    /**
     * The template comes before the footer because createFooter calls updateFooterState, which
     * builds the adapter and needs the expand view for the default item count. The children appear
     * in the order header, template, footer.
     */
    private void createViews() {
        createHeader();
        createTemplateView();
        createFooter();
    }

    /**
     * Clearing the adapter makes the next getAdapter call build a new one from the current
     * categoryInfo. infoFlags are left as they are.
     */
    private void resetState() {
        this.adapter = null;
        this.pendingViewState = false;

        if (this.itemList != null && !this.itemList.isEmpty()) {
            this.itemList.clear();
        }
        this.viewMode = 151;
        this.itemCount = this.categoryInfo.getItems().size();
        this.checkedItemCount = 0;
        this.selectedItemCount = 0;
        this.expandedMode = 0;
    }

    /**
     * -1 and -2 are MATCH_PARENT and WRAP_CONTENT, and orientation 1 is vertical. 262144 is
     * FOCUS_AFTER_DESCENDANTS, so the card takes focus only when no child wants it.
     */
    protected void setupLayout() {
        int i = getResources().getDimensionPixelOffset(R.dimen.card_view_background_margin);
        LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(-1, -2);
        localLayoutParams.setMarginsRelative(i, i, i, i);
        setLayoutParams(localLayoutParams);
        setOrientation(1);
        setBackgroundResource(R.drawable.card_view_shape);
        setElevation(getResources().getDimension(R.dimen.card_view_background_elevation));
        setFocusable(true);
        setDescendantFocusability(262144);
    }

    /**
     * Nothing happens if the subclass returns no adapter. Otherwise setRowsPerPage receives the
     * default item count, for example 3 columns by 2 default rows gives 6. The growth step comes
     * from a grid or a list resource, and the visible range runs from 0 to the expand view's
     * current child count.
     */
    private void bindAdapter() {
        if (getAdapter() != null) {
            int i = 0;
            // i holds a resource id, not a count. The count is read from resources only when it is
            // passed to setGrowthStep.
            if (this.expandView.isGridLayout())
                i = R.integer.card_expand_num_rows_grid_type;
            else {
                i = R.integer.card_expand_num_rows_list_type;
            }
            int j = getDefaultItemCount();
            getAdapter().setRowsPerPage(j);
            getAdapter().setGrowthStep(getResources().getInteger(i));
            getAdapter().setSelectionListener(this.adapterListener);
            getAdapter().setViewMode(this.viewMode);

            getAdapter().setRows(this.expandView.getNumDefaultRows());
            getAdapter().setColumns(this.expandView.getNumColumns());

            this.expandView.setAdapter(getAdapter());

            getAdapter().setRangeStart(0);
            getAdapter().setRangeEnd(this.expandView.getChildCount());
        }
    }

    /**
     * Example: 2 columns and 3 default rows give 6. This throws IllegalStateException if it is
     * called before createTemplateView.
     */
    protected int getDefaultItemCount() {
        if (this.expandView == null) {
            throw new IllegalStateException("CategoryFullExpandView is not initialized yet.");
        }

        int i = this.expandView.getNumColumns();
        int j = this.expandView.getNumDefaultRows();
        return i * j;
    }

    private void refreshList() {
        this.expandView.populateViews();
    }

    /**
     * Every side gets the standard card margin, then the first flag zeroes the top margin and the
     * second zeroes the bottom. The cast needs the params to be LinearLayout.LayoutParams, as
     * setupLayout sets them.
     */
    public void setCardMargins(boolean paramBoolean1, boolean paramBoolean2) {
        int i = getResources().getDimensionPixelOffset(R.dimen.card_view_background_margin);
        LinearLayout.LayoutParams localLayoutParams = (LinearLayout.LayoutParams) getLayoutParams();
        int j = i;
        int k = i;
        int m = i;
        int n = i;
        if (paramBoolean1) {
            j = 0;
        }
        if (paramBoolean2) {
            n = 0;
        }
        localLayoutParams.setMarginsRelative(k, j, m, n);
        setLayoutParams(localLayoutParams);
    }

    /**
     * Reuses this view for another category. The header, template and footer views stay in place,
     * while the adapter is rebuilt because resetState cleared it. Translation Y is reset to 0 at
     * the end.
     */
    public void bindCategory(SuggestCursorParser paramSuggestCursorParser) {
        this.categoryInfo = paramSuggestCursorParser;
        resetState();

        bindAdapter();
        updateHeader();
        updateFooterState();
        refreshList();

        setTranslationY(0.0F);
    }

    /**
     * Example: a title "Music" with 5 items and no 0x1 flag shows "(5)" and gives the header the
     * description "Music, 5, " followed by the header_tts string. With the flag, the count is
     * invisible but keeps its space, and the description is "Music, , " plus that string. An empty
     * title leaves the title text and the description unchanged.
     */
    protected void updateHeader() {
        if (this.viewMode == 154
                && this.expandedMode == 2) {
            setHeaderClickable(true);
        }
        String title = this.categoryInfo.getTitle();
        boolean bool = (this.infoFlags & 0x1) != 0;

        if (bool) {
            this.countText.setVisibility(View.INVISIBLE);
        } else {
            this.countText.setVisibility(View.VISIBLE);
            String i = String.format("%d", itemCount);
            if (!TextUtils.isEmpty(i)) {
                this.countText.setText("(" + i + ")");
            }
        }

        if (!TextUtils.isEmpty(title)) {
            this.titleText.setText(title);
            String i = bool ? "" : String.valueOf(itemCount);
            this.headerView.setContentDescription(title + ", " + i + ", "
                    + getContext().getResources().getString(R.string.header_tts));
        }
    }

    /**
     * headerView must be inflated before setHeaderClickable, which writes to it. Right after
     * resetState the modes are 151 and 0, so the header starts not clickable. The select-all box
     * starts hidden and checked until setSelectionMode shows it.
     */
    protected void createHeader() {
        this.headerView = (ViewGroup) inflater.inflate(R.layout.category_header_layout, this, false);
        if (this.viewMode == 154
                && this.expandedMode == 2) {
            setHeaderClickable(true);
        } else {
            setHeaderClickable(false);
        }
        this.titleText = ((TextView) this.headerView.findViewById(R.id.text_category_title));
        this.countText = ((TextView) this.headerView.findViewById(R.id.text_count));
        this.selectAllCheckBox = ((CheckBox) this.headerView.findViewById(R.id.checkBox));
        this.selectAllCheckBox.setVisibility(View.GONE);
        this.selectAllCheckBox.setOnCheckedChangeListener(new CheckedChangeListener(this));
        this.selectAllCheckBox.setOnClickListener(new CheckBoxClickListener(this));
        this.selectAllCheckBox.setChecked(true);
        addView(this.headerView);
    }

    private void createFooter() {
        this.footerView = ((ViewGroup) inflater.inflate(R.layout.category_footer_layout, this, false));
        this.footerView.setOnClickListener(new MoreClickListener(this));
        updateFooterState();
        addView(this.footerView);
    }

    /**
     * Inflated without a parent, so the layout's root layout_ attributes are not applied and
     * addView gives it default params. The layout must contain a CategoryFullExpandView with the
     * id list_frame, because every other method reaches the list through expandView.
     */
    private void createTemplateView() {
        this.templateView = inflater.inflate(getTemplateLayoutId(), null, false);
        this.expandView = ((CategoryFullExpandView) this.templateView.findViewById(R.id.list_frame));
        addView(this.templateView);
    }

    /**
     * The footer is hidden when the view mode is 154 with expanded mode 2, or when the adapter's
     * size does not exceed the default item count. Example: with 4 default items, a size of 4
     * hides it and a size of 9 shows it. When shown, it says see more while the adapter has more
     * items and see less otherwise. getAdapter is called without a null check.
     */
    final void updateFooterState() {
        boolean bool1;
        if (this.viewMode == 154)
            bool1 = true;
        else
            bool1 = false;

        boolean bool2 = getAdapter().hasMoreItems();
        int visibleCount = getAdapter().getSize();
        boolean bool3 = visibleCount > getDefaultItemCount();

        // The inner layout is made visible every time, so only the footer's own visibility decides
        // what is shown.
        ViewGroup localViewGroup = (ViewGroup) this.footerView.findViewById(R.id.expand_fully_layout);
        localViewGroup.setVisibility(View.VISIBLE);

        Log.secD(this.logTag, "updateFooterViewState() package : " + this.categoryInfo.getPackageName());
        Log.secD(this.logTag, "updateFooterViewState() hasMoreItems : " + bool2 + ", collapsed : " + bool1);
        String footerHint;
        if (((bool1) && (this.expandedMode == 2)) || (!bool3))
            this.footerView.setVisibility(View.GONE);
        else {
            footerHint = ", " + getResources().getString(R.string.button);
            int n;
            int i3;
            if (bool2) {
                i3 = R.string.content_see_more;
                n = R.drawable.tw_expander_open_mtrl_alpha;
            } else {
                i3 = R.string.content_see_less;
                n = R.drawable.tw_expander_close_mtrl_alpha;
            }

            TextView localTextView = (TextView) this.footerView.findViewById(R.id.text_expand_fully);
            localTextView.setText(getResources().getString(i3));
            ImageView localImageView = (ImageView) this.footerView.findViewById(R.id.btn_expand);
            localImageView.setImageDrawable(getResources().getDrawable(n));
            this.footerView.setContentDescription(getResources().getString(i3) + footerHint);
            this.footerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * When not clickable, the header stays focusable if accessibility and touch exploration are
     * both on, so a screen reader can still move to it and read its description.
     */
    private void setHeaderClickable(boolean clickable) {
        AccessibilityManager accessibilityManager = (AccessibilityManager) getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
        boolean bool1 = false;
        boolean bool2 = false;

        if (accessibilityManager != null) {
            bool2 = accessibilityManager.isEnabled();
            bool1 = accessibilityManager.isTouchExplorationEnabled();
        }

        if (clickable) {
            this.headerView.setOnClickListener(this.headerClickListener);
            this.headerView.setFocusable(true);
            this.headerView.setBackgroundResource(R.drawable.ripple_background_header);
        } else {
            this.headerView.setOnClickListener(null);
            this.headerView.setFocusable(false);
            this.headerView.setBackground(null);
            if ((bool2) && (bool1))
                this.headerView.setFocusable(true);
        }
    }

    /**
     * A disabled card, as after locked mode, returns false without dispatching touches to its
     * children.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!isEnabled()) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The pending flag is cleared before the listener is called, so the listener fires once per
     * expansion, with child 0, which is the header. The adapter's rows per page then becomes the
     * column count, its visible count is recalculated and the footer is updated. If syncChildCount
     * returns true, a LayoutRunnable is posted to run after the current pass.
     */
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if ((this.pendingViewState) && (this.viewStateListener != null)) {
            this.pendingViewState = false;
            this.viewStateListener.onViewChecked(getChildAt(0), true);
        }

        if (getAdapter() != null) {
            int i = this.expandView.getNumColumns();
            getAdapter().setRowsPerPage(i);
            getAdapter().updateVisibleCount();
            updateFooterState();

            boolean bool = this.expandView.syncChildCount();
            if (bool)
                post(new LayoutRunnable(this));
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Flags accumulate by OR, nothing in this class clears them, and the header is redrawn at
     * once.
     */
    public void setInfoFlag(int flag) {
        this.infoFlags |= flag;
        updateHeader();
    }

    /**
     * Expanded mode 0 expands the list. Mode 1 or 2 collapses it back to 0.
     */
    protected void toggleExpanded() {
        if (this.expandedMode == 0)
            expand();
        else {
            collapse();
        }
        if (this.viewMode == 154
                && this.expandedMode == 2) {
            setHeaderClickable(true);
        } else {
            setHeaderClickable(false);
        }
        updateFooterState();
    }

    /**
     * Shrinks the adapter's range back to the first default item count and repopulates the list,
     * except in WebLinkTemplate. The listener then gets the expand view's height.
     */
    private void collapse() {
        this.expandedMode = 0;
        setHeaderClickable(false);
        if (getAdapter() != null) {
            getAdapter().setDisplayMode(0);
            this.expandView.setVisibility(View.VISIBLE);

            getAdapter().setRangeStart(0);
            getAdapter().setRangeEnd(getDefaultItemCount());

            if (!(this instanceof WebLinkTemplate)) {
                this.expandView.populateViews();
            }
            if (this.viewStateListener != null) {
                this.viewStateListener.onViewIndexed(this,
                        this.expandView.getHeight());
            }
        }
    }

    /**
     * The child count is read before the display mode changes, so appendItems starts after the
     * views already shown. pendingViewState makes the next onSizeChanged notify the listener.
     */
    private void expand() {
        this.expandedMode = 1;
        setHeaderClickable(false);

        if (getAdapter() != null) {
            int previousRangeEnd = this.expandView.getChildCount();
            getAdapter().setDisplayMode(1);
            this.pendingViewState = true;

            // Example: 3 items with 4 default slots leave nothing to reveal, so the mode returns
            // to 0.
            if ((this.expandedMode == 1)
                    && (this.itemCount <= getDefaultItemCount())) {
                this.expandedMode = 0;
            }
            this.expandView.setVisibility(View.VISIBLE);
            this.expandView.appendItems(previousRangeEnd);
            if (this.viewStateListener != null)
                this.viewStateListener.onViewIndexed(this,
                        this.expandView.getHeight());
        }
    }

    protected abstract CategoryAdapter getAdapter();

    public SuggestCursorParser getCategoryInfo() {
        return this.categoryInfo;
    }

    public List getSelectedItems() {
        return getCategoryInfo().getCheckedItems();
    }

    public int getSelectedItemCount() {
        return this.selectedItemCount;
    }

    protected abstract int getTemplateLayoutId();

    /**
     * Does nothing without an adapter. 151 and 152 unlock the card and leave or enter selection
     * mode. 153 locks the card behind a mask and 154 hides the list and makes the header
     * clickable. 155 shows the list again, and any other value is only logged. Apart from the
     * early return in 155, the footer is updated afterwards.
     */
    public void setViewMode(int mode) {
        if (getAdapter() != null) {
            switch (mode) {
                case 151:
                    this.viewMode = 151;
                    clearLockedMode();
                    setSelectionMode(false);
                    break;
                case 152:
                    this.viewMode = 152;
                    clearLockedMode();
                    setSelectionMode(true);
                    break;
                case 153:
                    this.viewMode = 153;
                    applyLockedMode();
                    setSelectionMode(false);
                    break;
                case 154:
                    this.viewMode = mode;
                    this.expandedMode = 2;
                    hideExpandView();
                    setHeaderClickable(true);
                    break;
                case 155:
                    // From mode 2, or with an empty list, the card restarts at expanded mode 0 and
                    // is fully repopulated. With expanded mode 1 the call returns at once and
                    // leaves viewMode unchanged. Otherwise only the range is adjusted.
                    boolean bool = true;
                    if ((this.expandedMode != 2)
                            && (this.expandView.getChildCount() != 0)) {
                        if (this.expandedMode == 1) {
                            return;
                        }
                        bool = false;
                    } else {
                        this.expandedMode = 0;
                        getAdapter().setDisplayMode(this.expandedMode);
                    }
                    this.viewMode = mode;
                    updateExpandedState(bool);
                    setHeaderClickable(false);
                    break;
                default:
                    Log.secE(this.logTag, "unknown view mode : " + mode);
            }

            updateFooterState();
        }
    }

    /**
     * Counts enabled items into checkedItemCount and hidden items into selectedItemCount. When
     * leaving selection mode, each item is unhidden after it has been counted. Example: in
     * selection mode, 4 enabled and 4 hidden items show the box checked, 4 and 3 show it
     * unchecked, and 0 enabled items keep it hidden. Every child is then rebound.
     */
    private void setSelectionMode(boolean bool) {
        int j = 0;
        int k = 0;
        Iterator localIterator = this.categoryInfo.getItems().iterator();
        while (localIterator.hasNext()) {
            SuggestItem localNaverDictObjectItem = (SuggestItem) localIterator.next();
            if (localNaverDictObjectItem.isEnabled())
                j++;
            if (localNaverDictObjectItem.isHidden())
                k++;
            if (!bool)
                localNaverDictObjectItem.setHidden(false);
        }
        this.checkedItemCount = j;
        this.selectedItemCount = k;
        if ((bool) && (this.checkedItemCount > 0)) {
            this.selectAllCheckBox.setVisibility(View.VISIBLE);
            this.selectAllCheckBox.setChecked(this.checkedItemCount == this.selectedItemCount);
        } else {
            this.selectAllCheckBox.setVisibility(View.GONE);
        }
        if (getAdapter() != null) {
            getAdapter().setViewMode(this.viewMode);
            getAdapter().notifyDataSetChanged();

            this.expandView.rebindAll();
        }
    }

    public void setViewStateListener(ViewStateListener paramViewStateListener) {
        this.viewStateListener = paramViewStateListener;
    }

    /**
     * Draws a color mask over the padded area at the card's current size, so a card that has not
     * been laid out yet gets an empty mask. 393216 is FOCUS_BLOCK_DESCENDANTS, and because the
     * card is disabled, dispatchTouchEvent blocks touches as well.
     */
    private void applyLockedMode() {
        ViewOverlay localViewOverlay = getOverlay();
        if (localViewOverlay != null) {
            int i = getPaddingStart();
            int j = getPaddingTop();
            int k = getWidth() - getPaddingEnd();
            int m = getHeight() - getPaddingBottom();
            ColorDrawable localColorDrawable = new ColorDrawable(getResources().getColor(R.color.layer_mask_color));
            localColorDrawable.setBounds(i, j, k, m);
            // Clearing the overlay first keeps a single mask when the mode is applied again.
            localViewOverlay.clear();
            localViewOverlay.add(localColorDrawable);
        }
        setDescendantFocusability(393216);
        setEnabled(false);
    }

    private void clearLockedMode() {
        ViewOverlay localViewOverlay = getOverlay();
        if (localViewOverlay != null) {
            localViewOverlay.clear();
        }
        // 131072 is FOCUS_BEFORE_DESCENDANTS. Enabling the card lets touches reach its children
        // again.
        setDescendantFocusability(131072);
        setEnabled(true);
    }

    /**
     * Re-reads the item count from the adapter. Unless the list is hidden in mode 2, it falls back
     * to display mode 0 when the items fit in the default slots, and resets the visible count when
     * every item is already visible. It returns the new count, or the old one if there is no
     * adapter.
     */
    public int refreshItemCount() {
        CategoryAdapter categoryAdapter = getAdapter();
        if (categoryAdapter != null) {
            this.itemCount = categoryAdapter.getSize();
            if ((this.viewMode == 154)
                    && (this.expandedMode == 2)) {
                setHeaderClickable(true);
            }
            if ((this.expandedMode != 2)
                    && (this.itemCount <= getDefaultItemCount())) {
                this.expandedMode = 0;
                categoryAdapter.setDisplayMode(0);
            }
            // Example: 5 items with a visibleCount of 6 give -1, so setVisibleCount(5, default)
            // runs.
            if ((this.expandedMode != 2)
                    && (this.itemCount - categoryAdapter.visibleCount <= 0)) {
                categoryAdapter.setVisibleCount(this.itemCount,
                        getDefaultItemCount());
            }

            this.expandView.setAdapter(categoryAdapter);
            this.expandView.populateViews();

            updateHeader();
            updateFooterState();
        }
        return this.itemCount;
    }

    /**
     * Finds the first and last children of the expand view that overlap the screen height plus 100
     * pixels, judged by each child's on-screen top and bottom, and passes them to updateRange.
     * Example: a screen height of 2000 gives a limit of 2100. A child from -50 to 150 starts the
     * range, and a child from 2050 to 2250 crosses the limit and becomes the last.
     */
    public void updateVisibleRange() {
        int paramBoolean = this.expandView.getChildCount();
        int k = -1;
        int m = -1;
        int[] arrayOfInt = new int[2];
        Display localDisplay = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        Point localPoint = new Point();
        localDisplay.getSize(localPoint);
        int n = localPoint.y;
        n += 100;

        boolean bool = false;
        for (int i = 0; i < paramBoolean; i++) {
            View localView = this.expandView.getChildAt(i);
            localView.getLocationOnScreen(arrayOfInt);
            int i1 = arrayOfInt[1];
            int i2 = localView.getHeight() + i1;

            // If the first child's top is already below the screen, off-screen views are released
            // and no range is set.
            if ((i == 0) && (arrayOfInt[1] > localPoint.y)) {
                this.expandView.releaseOffscreen();
                break;
            }if ((arrayOfInt[1] < 0) && (i2 > 0)) {
                if (!bool) {
                    bool = true;
                    m = i;
                }

                if (i == paramBoolean - 1)
                    k = i;
            } else if ((arrayOfInt[1] >= 0) && (i2 <= n)) {
                if (!bool) {
                    bool = true;
                    m = i;
                }

                // A fully visible child becomes the last index only if it is the final child or
                // its bottom equals the screen height exactly. Otherwise the scan goes on.
                if ((i != paramBoolean - 1) && (i2 != localPoint.y))
                    continue;
                k = i;
            } else if ((arrayOfInt[1] < n) && (i2 > n)) {
                if (!bool) {
                    bool = true;
                    m = i;
                }

                k = i;
            } else {
                // A child that fits none of the cases is skipped until the range starts, and ends
                // the scan after that. The end becomes the recorded last index, or the previous
                // child if none was recorded.
                if (!bool) {
                    continue;
                }

                if (k > 0)
                    i = k;
                else {
                    i--;
                }
                k = i;
                break;
            }
        }
        // The range is updated only when both ends were found.
        if ((m != -1) && (k != -1))
            this.expandView.updateRange(true, m, k);
    }

    /**
     * Releases the views of the adapter's current range, then marks the range as -1 to -1.
     * updateExpandedState treats a negative end as no range.
     */
    public void restoreScrollPosition() {
        if (getAdapter() != null) {
            this.expandView.releaseViews(getAdapter().getRangeStart(), getAdapter().getRangeEnd(), -1, -1);
            getAdapter().setRangeStart(-1);
            getAdapter().setRangeEnd(-1);
        }
    }

    private void hideExpandView() {
        this.expandView.setVisibility(View.GONE);
    }

    /**
     * With true, the list is fully repopulated. With false, an expanded range that starts after 0
     * is shifted to start at 0 with the same length, for example 8 to 12 becomes 0 to 4. A range
     * cleared by restoreScrollPosition is reset to 0 through the default item count and refreshed.
     */
    private void updateExpandedState(boolean bool) {
        if (getAdapter() != null) {
            if (bool) {
                this.expandView.setVisibility(View.VISIBLE);
                this.expandView.populateViews();
            } else {
                this.expandView.setVisibility(View.VISIBLE);
                if ((this.expandedMode == 1)
                        && (getAdapter().getRangeStart() != 0)) {
                    int i = getAdapter().getRangeEnd()
                            - getAdapter().getRangeStart();
                    this.expandView.updateRange(true, 0, i);
                }
                if (getAdapter().getRangeEnd() < 0) {
                    getAdapter().setRangeEnd(getDefaultItemCount());
                    getAdapter().setRangeStart(0);
                    this.expandView.refreshRange();
                }
            }
        }
    }

    public int getCategoryExpandedMode() {
        return this.expandedMode;
    }

    public int getCategoryViewMode() {
        return this.viewMode;
    }

    /**
     * Returns the adapter's count, or 0 when there is no adapter.
     */
    public int getCategoryViewItem() {
        return getAdapter() == null ? 0 : getAdapter().getCount();
    }

    private int getVisbleDiff() {
        return getAdapter().getRangeEnd() - getAdapter().getRangeStart();
    }

    /**
     * Returns the index of the first child whose on-screen bottom is at y 0 or below it, that is,
     * not entirely above the screen. It returns 0 when no child qualifies or while expanded mode
     * is 2.
     */
    public int getFirstItemIndeInScreen() {
        int m = 0;
        int[] arrayOfInt = new int[2];
        if (getCategoryExpandedMode() != 2) {
            int j = this.expandView.getChildCount();
            for (int i = 0; i < j; i++) {
                View localView = this.expandView.getChildAt(i);
                localView.getLocationOnScreen(arrayOfInt);
                m = arrayOfInt[1];
                int n = localView.getHeight() + m;
                if (n >= 0)
                    return i;
            }
        }
        return 0;
    }

    /**
     * Only the READ_EXTERNAL_STORAGE name, compared ignoring case, can give true, and only if one
     * of the item's four icon strings passes isFileUri.
     */
    public boolean isFileAccessPermission(String paramString) {
        boolean bool = false;

        if ("android.permission.READ_EXTERNAL_STORAGE".equalsIgnoreCase(paramString)) {
            Iterator localIterator = this.categoryInfo.getItems().iterator();
            // Only the first non-null item decides the result.
            while (localIterator.hasNext()) {
                SuggestItem localNaverDictObjectItem = (SuggestItem) localIterator.next();
                if (localNaverDictObjectItem == null)
                    continue;
                bool = isFileUri(localNaverDictObjectItem.getIcon1()) || isFileUri(localNaverDictObjectItem.getIcon2()) || isFileUri(localNaverDictObjectItem.getIcon3()) || isFileUri(localNaverDictObjectItem.getIcon4());
                break;
            }
        }
        return bool;
    }

    /**
     * True for strings that start with "file", such as file: URIs, or with the external media
     * content path. The check is case-sensitive, and null gives false.
     */
    protected boolean isFileUri(String paramString) {
        return (paramString != null) && ((paramString.startsWith("file")) || (paramString.startsWith("content://media/external/")));
    }
}
