/*
 * Builds and lays out a category's items from a BaseItemListAdapter in one of four shapes chosen
 * by the type attribute: a grid of fixed-size cells, a mixed list whose tail is rows of grid
 * cells, a gallery of rows that alternate in size, or a plain vertical list for any other or
 * missing type. compositCategoryList rebuilds every child from the adapter and appendExtraItem
 * adds only the items past an earlier count, so setAdapter must be called before either. During
 * layout the view works out which children are on screen and hands that window to
 * updateListByPage, which stores it in the adapter, rebinds those children and strips images from
 * the rest through findImageViewAndRelease. The adapter's first and last visible indexes are the
 * state that every path reads and moves.
 */
package com.samsung.android.app.galaxyfinder.ui.category;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.secutil.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.samsung.android.app.galaxyfinder.R;
import com.samsung.android.app.galaxyfinder.ui.category.adapter.BaseItemListAdapter;

public class CategoryFullExpandView extends LinearLayout {

    /**
     * Values the type attribute is compared against; any other value, or none at all, selects the
     * plain list behaviour in every method below.
     */
    private static final String VIEW_TYPE_GRID = "grid";
    private static final String VIEW_TYPE_MIX = "mix";
    private static final String VIEW_TYPE_GALLERY = "gallery";

    private Context mContext;
    private Resources mResources;

    // column count, width and height, margin, spacing, type
    private int mColumnCnt;
    private int mColumnWidth;
    private int mColumnHeight;
    private int mMarginLeft;
    private int mMarginRight;
    private int mMarginTop;
    private int mMarginBottom;
    private int mVerticalSpacing;
    private int mHorizontalSpacing;
    /**
     * Layout type string read from the type attribute; it stays null when the view is created
     * without attributes, which every branch treats as the plain list type.
     */
    private String mListType;
    /**
     * Configuration orientation seen at the last layout; when it differs, onLayout recomputes the
     * visible window and forces a rebind.
     */
    private int mCurOrientation;
    /**
     * Line limits read from integer resources; they are thresholds for how far the adapter's last
     * visible index is moved when composing or appending, and getMaxLineCount returns one of them.
     */
    private int mMaxItemCntInList;
    private int mMaxItemCntIntGrid;

    /**
     * Must be set through setAdapter before measuring, laying out, composing or appending, since
     * those paths call it directly.
     */
    BaseItemListAdapter mItemAdapter;

    /**
     * Resource ids behind the dimension attributes, kept so onConfigurationChanged can resolve
     * them again for the new configuration; INVALID_RES_ID when the attribute held a literal
     * value.
     */
    private int mAttrIdColumnWidth; 
    private int mAttrIdColumnHeight; 
    private int mAttrIdHorizontalSpacing; 
    private int mAttrIdVerticalSpacing; 
    private int mAttrIdMarginLeft; 
    private int mAttrIdMarginRight;
    private int mAttrIdColumnCount; 

    /**
     * Bound for the column search in getMeasuredChildCount, which tries 1 to 49 columns.
     */
    private final int MAX_COLUMN_COUNT = 50;
    private final int INVALID_RES_ID = -1;

    /**
     * Without attributes mListType stays null and every size and the column count stay 0, so the
     * view behaves as a plain vertical list.
     */
    public CategoryFullExpandView(Context context) {
        super(context);
        init(context, null);
    }

    public CategoryFullExpandView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CategoryFullExpandView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Only a grid whose adapter is not in expanded mode 2 is measured here; every other case keeps
     * the size LinearLayout computed. Each child is measured at exactly the column size, the
     * column count is the most cells that fit between the side margins, and the height covers
     * whole rows. Example: 7 children in 3 columns of 200 px cells with 10 px vertical spacing
     * give 3 rows and 3*200 + 2*10 = 620 px.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (VIEW_TYPE_GRID.equals(mListType)) {
            if (mItemAdapter.getExpandedMode() == 2) {
               return;
            }
        } else {
           return;
        }

        // Fallback size, kept when the width spec is UNSPECIFIED, when there are no children, or
        // when no column count is found.
        int width = 320 ;
        int height = 320 ;

        int wMode = MeasureSpec.getMode(widthMeasureSpec);

        int wSpec = MeasureSpec.getSize(widthMeasureSpec);


        switch (wMode) {
            case MeasureSpec.AT_MOST:
                width = wSpec;
                break;
            case MeasureSpec.EXACTLY:
                width = wSpec;
                break;
            case MeasureSpec.UNSPECIFIED:
                break;
        }

        int childCnt = this.getChildCount();

        if(childCnt > 0) {
            int childWidth = mColumnWidth;
            int childHeight = mColumnHeight;

            if(VIEW_TYPE_GRID.equals(mListType)==true){
                for(int i =0; i <childCnt; i ++){
                    View child = this.getChildAt(i);
                    child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
                }
            }

            // Only the side margins narrow the width used for column fitting; mMarginTop and
            // mMarginBottom are not counted in the measured height either.
            int parentWidth = width -(mMarginLeft+mMarginRight);

            int colCnt = getMeasuredChildCount(parentWidth , mColumnWidth, mHorizontalSpacing);
            if(colCnt > 0){
                // Rounds up so a partial last row still gets a full cell height; with 7 children
                // and 3 columns, 7/3 = 2 plus 1 gives 3 rows.
                int rowCnt = childCnt/colCnt;
                if(childCnt % colCnt != 0){
                    rowCnt = rowCnt +1;
                }

                height = (rowCnt)*childHeight +(rowCnt-1)*mVerticalSpacing;
                // The computed count is pushed to the adapter so its row arithmetic matches the
                // columns this measure produced.
                mColumnCnt = colCnt;
                mItemAdapter.setColumnCount(mColumnCnt);
            }
        }
        setMeasuredDimension(width, height);
    }

    /**
     * Returns the largest i for which i cells plus i-1 gaps fit in parents. Example: 1000 px, 300
     * px cells and 20 px spacing: 2 cells need 620, 3 need 940, 4 need 1260 > 1000, so 3. If 49
     * columns still fit, as with a zero cell width, the loop ends without breaking and 0 is
     * returned, which onMeasure treats as no columns found.
     */
    private int getMeasuredChildCount(int parents, int child, int spacing) {
        int colCnt = 0;

        for (int i = 1; i < MAX_COLUMN_COUNT; i++) {
            int measureSize = (i * child) + ((i - 1) * spacing);
            if (measureSize > parents) {
                colCnt = i - 1;
                break;
            }
        }

        return colCnt;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Grids are placed cell by cell here, mix and gallery types use the normal vertical placement,
     * and plain lists use the normal placement followed by a visibility scan. In grid and list
     * modes, a bounds change or an orientation change triggers a scan of each child's screen
     * position to find the first and last visible positions, which are then pushed through
     * updateListByPage.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        boolean bNeedUpdate = false;
        int count = getChildCount();
        Index itemIndex = new Index();

        // The display size serves as the screen bounds that setVisibleIndex tests each child
        // against.
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        int[] loc = new int[2];

        display.getSize(size);

        // An orientation change forces the scan and a forced rebind even when layout bounds report
        // no change.
        if(mCurOrientation != mResources.getConfiguration().orientation) {
            bNeedUpdate = true;
            mCurOrientation = mResources.getConfiguration().orientation;
        }

        if(VIEW_TYPE_GRID.equals(mListType)==true) {
            int childTop = 0;
            int childLeft = 0;
            int start = 0;
            int dir = 1;
            int childIndex;

            // In right-to-left layout the children are visited from last to first, so the last
            // child takes the leftmost slot; i, not childIndex, is the position passed to
            // setVisibleIndex.
            boolean isLayoutRtl = isLayoutRtl();

            if(isLayoutRtl) {
                start = count - 1;
                dir = -1;
            }

            for(int i=0; i<count; i++) {
                childIndex = start + (dir * i);
                View child = this.getChildAt(childIndex);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)child.getLayoutParams();
                int childWidth = child.getMeasuredWidth();
                int childHeight = child.getMeasuredHeight();

                // Wraps when this cell plus one spacing would pass the right margin; the new row
                // starts at the left margin, one cell height plus the vertical spacing lower.
                if((childLeft + childWidth + mHorizontalSpacing) > (r-l)-mMarginRight) {
                    childLeft = 0;
                    childTop += mVerticalSpacing + childHeight;
                    childLeft += mMarginLeft;
                } else {
                    // The first cell gets the left margin, later cells in the same row get one
                    // horizontal spacing before them.
                    if(i == 0)
                        childLeft += mMarginLeft;
                    else
                        childLeft += mHorizontalSpacing;
                }
                setChildFrame(child, childLeft, childTop, childWidth, childHeight);
                // Advances past the cell and its right margin; the spacing before the next cell is
                // added on the next pass.
                childLeft += childWidth+(lp.rightMargin);
                // Screen positions are read only when bounds changed or orientation flipped;
                // otherwise the adapter's window is left as it was.
                if (changed || bNeedUpdate) {
                    child.getLocationOnScreen(loc);
                    int viewEndY = loc[1] + child.getHeight();

                    // The screen top is shifted by the difference between display width and
                    // height: upward in landscape when it lies below the display height, downward
                    // in portrait when it is negative; the end moves by the same amount.
                    if(mCurOrientation == Configuration.ORIENTATION_LANDSCAPE && loc[1] > (size.y)) {
                        loc[1] = loc[1] - ((size.x)-(size.y));
                        viewEndY = viewEndY - ((size.x)-(size.y));
                    } else if(mCurOrientation == Configuration.ORIENTATION_PORTRAIT) {
                        if (loc[1] < 0) {
                            loc[1] = loc[1] + ((size.y) - (size.x));
                            viewEndY = viewEndY + ((size.y) - (size.x));
                        }
                    }

                    setVisibleIndex(i, loc[1], viewEndY, itemIndex, count, size.y);
                }
            }

            // In right-to-left layout slot numbers are mirrored back to child indexes.
            if (isLayoutRtl && (itemIndex.first != -1) && (itemIndex.last != -1)) {
                int slotFirst = itemIndex.first;
                itemIndex.first = count - 1 - itemIndex.last;
                itemIndex.last = count - 1 - slotFirst;
            }

            // Only a window with both ends found is pushed; bNeedUpdate is passed as the force
            // flag so an orientation change rebinds even with unchanged indexes.
            if ((changed || bNeedUpdate) && (itemIndex.first != -1) && (itemIndex.last != -1)) {
                updateListByPage(bNeedUpdate, itemIndex.first, itemIndex.last);
            }
        } else if(VIEW_TYPE_MIX.equals(mListType)==true || VIEW_TYPE_GALLERY.equals(mListType) == true) {
            super.onLayout(changed, l, t, r, b);
        } else {
            // Plain lists hold one child per adapter item, so the child positions scanned below
            // are also item positions.
            super.onLayout(changed, l, t, r, b);

            if (changed || bNeedUpdate) {
                for(int i=0; i<count; i++) {
                    View child = this.getChildAt(i);
                    child.getLocationOnScreen(loc);
                    int viewEndY = loc[1] + child.getHeight();

                    if(mCurOrientation == Configuration.ORIENTATION_LANDSCAPE && loc[1] > (size.y)) {
                        loc[1] = loc[1] - ((size.x)-(size.y));
                        viewEndY = viewEndY - ((size.x)-(size.y));
                    } else if(mCurOrientation == Configuration.ORIENTATION_PORTRAIT) {
                        if (loc[1] < 0) {
                            loc[1] = loc[1] + ((size.y) - (size.x));
                            viewEndY = viewEndY + ((size.y) - (size.x));
                        }
                    }

                    setVisibleIndex(i, loc[1], viewEndY, itemIndex, count, size.y);
                }

                if ((itemIndex.first != -1) && (itemIndex.last != -1)) {
                    updateListByPage(bNeedUpdate, itemIndex.first, itemIndex.last);
                }
            }
        }
    }

    /**
     * Classifies one child by its vertical screen span against 0 to sizeY and widens itemIndex.
     * Example with a 1000 px screen and 400 px children at -200, 200, 600 and 1000: child 0
     * straddles the top and sets first 0, child 1 lies inside without closing, child 2 ends
     * exactly at 1000 and sets last 2, child 3 is off screen and leaves last at 2.
     */
    private void setVisibleIndex(int index, int startY, int endY, Index itemIndex, int count, int sizeY) {
        // Straddling the top edge: the child can open the window but closes it only when it is the
        // final child.
        if ((startY < 0) && (endY > 0)) {
            if (!itemIndex.bShow) {
                itemIndex.first = index;
            }
            itemIndex.bShow = true;
            if (index == (count - 1)) {
                itemIndex.last = index;
            }
        } else if((startY >= 0) && (endY <= sizeY)) {
            if(!itemIndex.bShow) {
                itemIndex.bShow = true;
                itemIndex.first = index;
            }

            if ((index == (count - 1)) || (endY == sizeY)) {
                itemIndex.last = index;
            }
        } else if ((startY < sizeY) && ((endY > sizeY))) {
            if(!itemIndex.bShow) {
                itemIndex.bShow = true;
                itemIndex.first = index;
            }

            itemIndex.last = index;
        } else {
            if(itemIndex.bShow) {
                if (itemIndex.last == -1) {
                    itemIndex.last = index - 1;
                }
            }
        }
    }

    /**
     * Accumulator for one visibility scan; -1 in first or last means that end was not found, and
     * bShow records that first has been taken so later children cannot replace it.
     */
    private class Index {
        boolean bShow;
        int first;
        int last;
        Index() {
            bShow = false;
            first = -1;
            last = -1;
        }
    }

    /**
     * Places the child with its measured size at the given top-left corner, relative to this view.
     */
    private void setChildFrame(View child, int left, int top, int width, int height) {
        child.layout(left, top, left+width, top+height);
    }

    /**
     * Reads sizes and the type from attributes, keeps the dimension resource ids for later
     * reloads, picks the LinearLayout orientation and loads the line limits.
     */
    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        if (attrs != null) {
            TypedArray customAr = context
                    .obtainStyledAttributes(attrs, R.styleable.CategoryView);
            if (customAr != null) {
                // Column count defaults to 1 here; for grids onMeasure replaces it with the count
                // that actually fits.
                mColumnCnt = customAr.getInt(R.styleable.CategoryView_collmnCount, 1);
                mColumnHeight = customAr.getDimensionPixelSize(R.styleable.CategoryView_columnHeight, 0);
                mColumnWidth = customAr.getDimensionPixelSize(R.styleable.CategoryView_columnWidth, 0);
                mMarginLeft = customAr.getDimensionPixelSize(R.styleable.CategoryView_marginLeft, 0);
                mMarginRight = customAr.getDimensionPixelSize(R.styleable.CategoryView_marginRight, 0);
                mMarginTop = customAr.getDimensionPixelSize(R.styleable.CategoryView_marginTop, 0);
                mMarginBottom = customAr.getDimensionPixelSize(R.styleable.CategoryView_marginBottom, 0);
                mVerticalSpacing = customAr.getDimensionPixelSize(R.styleable.CategoryView_verticalSpacing, 0);
                mHorizontalSpacing = customAr.getDimensionPixelSize(R.styleable.CategoryView_horizontalSpacing, 0);
                mListType = customAr.getString(R.styleable.CategoryView_type);

                // getResourceId returns INVALID_RES_ID when the attribute is a literal rather than
                // a resource reference, so only referenced dimensions are re-read on configuration
                // change.
                mAttrIdColumnWidth = customAr.getResourceId(R.styleable.CategoryView_columnWidth, INVALID_RES_ID);
                mAttrIdColumnHeight = customAr.getResourceId(R.styleable.CategoryView_columnHeight, INVALID_RES_ID);
                mAttrIdColumnCount = customAr.getResourceId(R.styleable.CategoryView_collmnCount, INVALID_RES_ID);
                mAttrIdHorizontalSpacing = customAr.getResourceId(R.styleable.CategoryView_horizontalSpacing, INVALID_RES_ID);
                mAttrIdVerticalSpacing = customAr.getResourceId(R.styleable.CategoryView_verticalSpacing, INVALID_RES_ID);
                mAttrIdMarginLeft = customAr.getResourceId(R.styleable.CategoryView_marginLeft, INVALID_RES_ID);
                mAttrIdMarginRight = customAr.getResourceId(R.styleable.CategoryView_marginRight, INVALID_RES_ID);

                // The TypedArray is recycled only after the last read from it.
                customAr.recycle();
            }
        }

        if (mContext != null) {
            mResources = mContext.getResources();
        }

        // Grids use horizontal orientation, every other type stacks its children vertically; grid
        // cell placement itself is done in onLayout.
        if(VIEW_TYPE_GRID.equals(mListType)) {
            setOrientation(LinearLayout.HORIZONTAL);
        } else {
            setOrientation(LinearLayout.VERTICAL);
        }

        // Recording the starting orientation means the first layout forces a rebind only if the
        // configuration already differs.
        mCurOrientation= mResources.getConfiguration().orientation;
        mMaxItemCntInList = mResources.getInteger(R.integer.finder_item_count_in_line);
        mMaxItemCntIntGrid = mResources.getInteger(R.integer.finder_item_count_in_line_grid);
    }

    /**
     * Re-resolves the referenced dimensions for the new configuration; getDimension is truncated
     * to int here, while init used the rounding getDimensionPixelSize. Column count and the top
     * and bottom margins keep their first values. The new sizes take effect at the next measure
     * and layout.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        if (mAttrIdColumnWidth != INVALID_RES_ID) {
            mColumnWidth = (int)getResources().getDimension(mAttrIdColumnWidth);
        }
        if (mAttrIdColumnHeight != INVALID_RES_ID) {
            mColumnHeight = (int)getResources().getDimension(mAttrIdColumnHeight);
        }

        if (mAttrIdHorizontalSpacing != INVALID_RES_ID) {
            mHorizontalSpacing = (int)getResources().getDimension(mAttrIdHorizontalSpacing);
        }
        if (mAttrIdVerticalSpacing != INVALID_RES_ID) {
            mVerticalSpacing = (int)getResources().getDimension(mAttrIdVerticalSpacing);
        }
        if (mAttrIdMarginLeft != INVALID_RES_ID) {
            mMarginLeft = (int)getResources().getDimension(mAttrIdMarginLeft);
        }
        if (mAttrIdMarginRight != INVALID_RES_ID) {
            mMarginRight = (int)getResources().getDimension(mAttrIdMarginRight);
        }

        super.onConfigurationChanged(newConfig);
    }

    /**
     * Stores the adapter and gives it the current column count, which for grids onMeasure later
     * replaces.
     */
    public void setAdapter(BaseItemListAdapter adapter) {
        mItemAdapter = adapter;
        mItemAdapter.setColumnCount(mColumnCnt);
    }

    /**
     * Removes all children and builds them again from the adapter according to the type, then
     * invalidates.
     */
    public void compositCategoryList() {

        int totalCnt = mItemAdapter.getCount();

        if(this.getChildCount() > 0) {
            this.removeAllViews();
            invalidate();
        }

        if(VIEW_TYPE_GALLERY.equals(mListType)) {
            compositeViewByGalleryType(0, totalCnt);
        } else if(VIEW_TYPE_MIX.equals(mListType)){
            // Mix type: items become one child each until the first item of sub type 3; from there
            // all remaining items are grouped into rows of mColumnCnt cells and the loop stops.
            // Example: 7 items, 3 columns, sub type 3 at index 2 give children 0, 1, then rows
            // [2,3,4] and [5,6].
            int temp = 0;

            for (int i = 0; i < totalCnt; i++) {
                if (mItemAdapter.getViewSubType(i) == 3) {
                    for (temp = i; temp < totalCnt;) {
                        LinearLayout rowLayout = getNewRowLayout();
                        for(int h = 0; (h<mColumnCnt) && ((temp+h)<totalCnt) ; h++) {
                            View child = getNewItemGridType(temp + h, (h != 0));
                            rowLayout.addView(child);
                        }
                        this.addView(rowLayout);
                        temp = temp + mColumnCnt;
                    }
                    break;
                } else {
                // A plain item hides its divider only when it is the final item of the whole data
                // set.
                View child  = mItemAdapter.getView(i, null, this);
                if (i == totalCnt - 1) {
                     ImageView dividerView = (ImageView) child.findViewById(R.id.divider_view);
                     if (dividerView != null) {
                         dividerView.setVisibility(View.GONE);
                     }
                }
                this.addView(child);
                }
            }
        } else if(VIEW_TYPE_GRID.equals(mListType)){
            int startValue = 0;
            int endValue =0;

            // When fewer than mMaxItemCntIntGrid items follow the adapter's last visible index,
            // the window is widened to the end of the data.
            if( (totalCnt -mItemAdapter.getLastVisibleIndex()) < mMaxItemCntIntGrid){
                mItemAdapter.setLastVisibleIndex(totalCnt);
            }

            // Pass i covers items i*mColumnCnt up to the row end, clamped to totalCnt. Example: 7
            // items in 3 columns give passes for 0 to 2, 3 to 5 and 6, and the loop breaks when
            // the end reaches 7.
            for(int i =0; i < totalCnt; i++){
                startValue = i*mColumnCnt + mColumnCnt;

                if(startValue >= totalCnt) {
                    startValue = totalCnt;
                }

                endValue = startValue;

                for(int j = (i*mColumnCnt); j < endValue; j++) {
                    // Only the first cell of each row has no left spacing margin; cells are added
                    // directly to this view and onLayout does the wrapping.
                    View child = getNewItemGridType(j, j != (i*mColumnCnt));
                    this.addView(child);
                }

                if (endValue == totalCnt) break;
            }
        } else {

            // Same widening as for grids, using the list line limit.
            if ( (totalCnt - mItemAdapter.getLastVisibleIndex()) < mMaxItemCntInList) {
                mItemAdapter.setLastVisibleIndex(totalCnt);
            }

            for (int i = 0; i < totalCnt; i++) {

                View child = mItemAdapter.getView(i, null, null);
                if (child != null) {
                    if (i == totalCnt - 1) {
                        ImageView dividerView = (ImageView) child.findViewById(R.id.divider_view);
                        if (dividerView != null) {
                            dividerView.setVisibility(View.GONE);
                        }
                    }
                }
                // Added at position i so child position equals adapter position, which
                // updateListItemByRange assumes when it passes i to getView.
                this.addView(child, i);
            }
        }
        invalidate();
    }

    /**
     * Builds one grid cell with the fixed column size; bAddSpacing puts one horizontal spacing as
     * its left margin.
     */
    private View getNewItemGridType(int index, boolean bAddSpacing) {
        View itemView = mItemAdapter.getView(index, null, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(mColumnWidth, mColumnHeight);
        if (bAddSpacing) {
            lp.setMargins(mHorizontalSpacing, 0, 0, 0);
        }

        if(itemView != null) { 
            itemView.setLayoutParams(lp);
        }

        return itemView;
    }

    /**
     * Gallery type: places items start to last-1 as rows that alternate between a first, wider
     * type and a type with one fewer item, with single items and pairs taking their own view types
     * when they are the leftovers. Rows are LinearLayouts added to this view; a single leftover
     * item is added without a row.
     */
    private void compositeViewByGalleryType(int start, int last) {
        LinearLayout ll = null;
        int orientation = mResources.getConfiguration().orientation;
        int addedItemCnt = 0;
        boolean bFirstType = true;
        int totalCnt = mItemAdapter.getEntireCount();
        int firstRowItemCnt = mResources.getInteger(R.integer.finder_item_count_in_first_line);

        // Widens the adapter's last visible index to at least the row it reports for index last.
        if (mItemAdapter.getLastVisibleIndex() < mItemAdapter.getRowByItemIndex(last)) {
            mItemAdapter.setLastVisibleIndex(mItemAdapter.getRowByItemIndex(last));
        }

        // When appending, the alternation continues from the existing rows: a last row holding
        // firstRowItemCnt children means the next is the shorter type, anything else restarts with
        // the first type.
        if (start > 0) {
            View view = (View) this.getChildAt(getChildCount()-1);

            if(view instanceof LinearLayout) {
                LinearLayout lastRowLayout = (LinearLayout) view;
                if (lastRowLayout.getChildCount() == firstRowItemCnt ) {
                    bFirstType = false;
                } else {
                    bFirstType = true;
                }
            } else {
                bFirstType = true;                
            }
        }
         
        for (int i = start; i < last;) {

            // Items still to place in this call; start and last bound the range and addedItemCnt
            // counts what has already been placed.
            int remainItemCnt = last - start - addedItemCnt;
            View child = null;

            if (firstRowItemCnt == 3) {

                // A single leftover item is added without a row; it uses view type 0 when it is
                // the whole data set and type 1 otherwise.
                if (remainItemCnt == 1) {
                    if (totalCnt == remainItemCnt) {
                        child = mItemAdapter.getViewByType(i, 0, null, orientation, this);
                    }
                    else {
                        child = mItemAdapter.getViewByType(i, 1, null, orientation, this);
                    }

                    ++addedItemCnt;
                    ++i;
                    this.addView(child);
                } else if (remainItemCnt == 2) {
                    ll = new LinearLayout(mContext);

                    for (int j = 0; j < remainItemCnt; j++) {
                        if (totalCnt == remainItemCnt) {
                            child = mItemAdapter.getViewByType(i, 2, null, orientation, this);
                        }
                        else {
                            child = mItemAdapter.getViewByType(i, 3, null, orientation, this);
                        }

                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)child.getLayoutParams();
                        // Items after the first in a row get a left margin from this dimension,
                        // applied only when the adapter's view already carries LinearLayout
                        // params.
                        int leftMargin = mResources.getDimensionPixelSize(R.dimen.header_fast_scroll_margin_top);

                        if (j != 0 && params != null) {
                            params.setMargins(leftMargin, 0, 0, 0);
                        }

                        ll.addView(child);
                        ++addedItemCnt;
                        ++i;
                    }

                    this.addView(ll); // to add a row
                } else {
                    ll = new LinearLayout(mContext);
                    int itemInRow = 0;
                    int viewType = 0;

                    // Rows alternate between three items of view type 4 and two items of view type
                    // 3. Example: 8 items give rows of 3, 2 and 3; 6 items give rows of 3 and 2
                    // and then a single view of type 1.
                    if (bFirstType) { // for First Item
                        itemInRow = firstRowItemCnt;
                        viewType = 4;
                        bFirstType = false;
                    }
                    else { // for Others
                        itemInRow = firstRowItemCnt - 1;
                        viewType = 3;
                        bFirstType = true;
                    }

                    for (int j = 0; j < itemInRow; j++) {
                        child = mItemAdapter.getViewByType(i, viewType, null, orientation, this);
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)child.getLayoutParams();
                        int leftMargin;
                        // Only the wider rows take their gap from the first-item margin dimension.
                        if (viewType == 4) {
                            leftMargin = mResources.getDimensionPixelSize(R.dimen.recent_row_left_margin_first_item);
                        } else {
                            leftMargin = mResources.getDimensionPixelSize(R.dimen.header_fast_scroll_margin_top);
                        }

                        if ( j != 0 && params != null) {
                            params.setMargins(leftMargin, 0, 0, 0);
                        }

                        ll.addView(child);
                        ++addedItemCnt;
                        ++i;
                    }

                    this.addView(ll); // to add a row
                }

            } else {
                // Other first-row sizes follow the same single-item rule as above.
                if (remainItemCnt == 1) {
                    if (totalCnt == remainItemCnt) {
                        child = mItemAdapter.getViewByType(i, 0, null, orientation, this);
                    }
                    else {
                        child = mItemAdapter.getViewByType(i, 1, null, orientation, this);
                    }

                    ++addedItemCnt;
                    ++i;
                    this.addView(child);
                } else {
                    ll = new LinearLayout(mContext);
                    int itemInRow = 0;
                    int viewType = 0;

                    // A first-type row of firstRowItemCnt items with view type 2 is used when the
                    // alternation asks for it or exactly two items are left; otherwise a row of
                    // one fewer item with view type 1, and the alternation flips.
                    if (bFirstType || remainItemCnt == 2) { // for First Item or case of not enough for a row but 2
                        itemInRow = firstRowItemCnt;
                        viewType = 2;
                        bFirstType = false;
                    }
                    else { // for Others
                        itemInRow = firstRowItemCnt - 1;
                        viewType = 1;
                        bFirstType = true;
                    }

                    for (int j = 0; j < itemInRow; j++) {
                        child = mItemAdapter.getViewByType(i, viewType, null, orientation, this);
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)child.getLayoutParams();
                        int leftMargin = mResources.getDimensionPixelSize(R.dimen.header_fast_scroll_margin_top);

                        if (j != 0 && params != null) {
                            params.setMargins(leftMargin, 0, 0, 0);
                        }

                        ll.addView(child);
                        ++addedItemCnt;
                        ++i;
                    }

                    this.addView(ll); // to add a row
                }
            }
        } // for-Loop
    }

    /**
     * Adds views only for adapter items from oldCnt on, keeping the existing children, and moves
     * the adapter's last visible index ahead; the branch per type mirrors compositCategoryList.
     */
    public void appendExtraItem(int oldCnt) {
        int curCnt = mItemAdapter.getCount();
        int first = mItemAdapter.getFirstVisibleIndex();
        int last = mItemAdapter.getLastVisibleIndex();

        if(VIEW_TYPE_GALLERY.equals(mListType)) {
            // A visible window narrower than 10 is grown by 5 before the new rows are built,
            // continuing the alternation of the rows already present.
            if ((last - first) < 10) {
                mItemAdapter.setLastVisibleIndex(last + 5);
            }

            compositeViewByGalleryType(oldCnt, curCnt);
        } else if(VIEW_TYPE_MIX.equals(mListType)) {
            // If the item just before the new ones already sat in the grid tail, new items keep
            // filling the last row before starting new ones.
            if (mItemAdapter.getViewSubType(oldCnt - 1) == 3) {
                addItemPlannerHandWriting(oldCnt, curCnt, true);
            } else {
                if (curCnt > oldCnt) {

                    // A window narrower than 10 is reset to end mMaxItemCntInList past the first
                    // visible index.
                    if ((last - first) < 10) {
                        mItemAdapter.setLastVisibleIndex(mMaxItemCntInList + first);
                    }

                    View prevLastView = this.getChildAt(getChildCount() - 1);
                    if (prevLastView != null) {
                        ImageView prevDivider = (ImageView) prevLastView.findViewById(R.id.divider_view);
                        if (prevDivider != null) {
                            prevDivider.setVisibility(View.VISIBLE);
                        }
                    }

                    for (int i = oldCnt; i < curCnt; i++) {
                        // The first new item of sub type 3 starts fresh rows and takes every later
                        // item with it, so the loop stops there.
                        if (mItemAdapter.getViewSubType(i) == 3) {
                            addItemPlannerHandWriting(i, curCnt, false);
                            break;
                        } else {
                            View child = mItemAdapter.getView(i, null, null);
                            if (i == curCnt - 1) {
                                ImageView dividerView = (ImageView) child.findViewById(R.id.divider_view);
                                if (dividerView != null) {
                                    dividerView.setVisibility(View.GONE);
                                }
                            }
                            this.addView(child);
                        }
                    }
                }
            }
        } else if(VIEW_TYPE_GRID.equals(mListType)) {
            addItemGridViewType(oldCnt, curCnt, true);
        } else {
            if (curCnt > oldCnt) {

                // The previous last child is no longer last, so its divider is shown again before
                // the new items are added.
                if (getChildCount() > 0) {
                    View lastView = null;
                    lastView = this.getChildAt(getChildCount() - 1);
                    if (lastView != null) {
                        ImageView divider = (ImageView) lastView.findViewById(R.id.divider_view);
                        if (divider != null) {
                            divider.setVisibility(View.VISIBLE);
                        }
                        // The window end moves by mMaxItemCntInList while more than 10 items lie
                        // past it; otherwise it is clamped to the final adapter position.
                        if (last + 10 < mItemAdapter.getCount()) {
                            mItemAdapter.setLastVisibleIndex(mMaxItemCntInList + last);
                        } else {
                            mItemAdapter.setLastVisibleIndex(mItemAdapter.getCount() - 1);
                        }
                    }
                }

                for (int i = oldCnt; i < curCnt; i++) {
                    View child = mItemAdapter.getView(i, null, null);
                    if (i == curCnt - 1) {
                        ImageView dividerView = (ImageView) child.findViewById(R.id.divider_view);
                        if (dividerView != null) {
                            dividerView.setVisibility(View.GONE);
                        }
                    }

                    this.addView(child);
                }
            }
        }

        invalidate();
    }

    /**
     * Moves the window end to curCnt when fewer than mMaxItemCntIntGrid items follow it, else by
     * mMaxItemCntIntGrid rows of mColumnCnt items, then adds each new cell as a direct child.
     */
    private void addItemGridViewType(int oldCnt, int curCnt,
            boolean bPreRowGrid) {
        int remainAddItem = curCnt - oldCnt;
        int last = mItemAdapter.getLastVisibleIndex();

        if ((curCnt - last) < mMaxItemCntIntGrid) {
            mItemAdapter.setLastVisibleIndex(curCnt);
        } else {
            mItemAdapter.setLastVisibleIndex(last + (mMaxItemCntIntGrid * mColumnCnt));
        }

        // bAddNewRow is always true, so every appended cell is built without a left spacing
        // margin; onLayout adds the horizontal spacing between cells.
        while (remainAddItem > 0) {
            boolean bAddNewRow = true;
            View child = getNewItemGridType(oldCnt++, (bAddNewRow ? false : true));
            this.addView(child);
            remainAddItem--;

        }
    }

    /**
     * Appends items to the grid tail of a mix list, filling the last row up to mColumnCnt cells
     * before opening new rows. Example: 3 columns, a last row with 2 cells and 4 new items put 1
     * item in that row and 3 in a new row.
     */
    private void addItemPlannerHandWriting(int oldCnt, int curCnt,
            boolean bPreRowGrid) {
        int remainAddItem = curCnt - oldCnt;
        int last = mItemAdapter.getLastVisibleIndex();
        int lastRow = getChildCount() - 1;

        // The window end jumps to curCnt when fewer than 10 items follow it; otherwise it advances
        // by 5.
        if ((curCnt - last) < 10) {
            mItemAdapter.setLastVisibleIndex(curCnt);
        } else {
            mItemAdapter.setLastVisibleIndex(last + 5);
        }

        LinearLayout rowLayout = null;
        if (bPreRowGrid) {
            // With bPreRowGrid the last child must be a row LinearLayout, since it is cast and
            // filled directly.
            rowLayout = (LinearLayout) this.getChildAt(lastRow);
        }


        while (remainAddItem > 0) {
            int remainRowSpace = 0;
            boolean bAddNewRow = true;

            if (rowLayout != null) {
                remainRowSpace = mColumnCnt - rowLayout.getChildCount();
            }

            // No row yet, or a full one, means a new row; that row is attached to this view only
            // once, when it is created.
            if (remainRowSpace == 0) {
                rowLayout = getNewRowLayout(); // new row layout
            } else {
                bAddNewRow = false;
            }

            View child = getNewItemGridType(oldCnt++, (bAddNewRow ? false: true));
            rowLayout.addView(child);

            if (bAddNewRow) {
                this.addView(rowLayout);
            }

            remainAddItem--;
        }
    }

    /**
     * Creates an empty row that spans the width, with the side margins, the bottom margin and the
     * vertical spacing as its top margin.
     */
    private LinearLayout getNewRowLayout() {
        LinearLayout rowLayout = new LinearLayout(mContext);
        // A LinearLayout that is not yet attached has no params, so the MATCH_PARENT by
        // WRAP_CONTENT default is what ends up used.
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) rowLayout.getLayoutParams();

        if (param == null) {
            param = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }

        param.leftMargin = mMarginLeft;
        param.rightMargin = mMarginRight;
        param.bottomMargin = mMarginBottom;
        param.topMargin = mVerticalSpacing;

        rowLayout.setLayoutParams(param);
        return rowLayout;
    }

    /**
     * Forces a rebind of the window the adapter already holds, even when its indexes have not
     * changed.
     */
    public void refreshItemCurrentPage() {

        int first = mItemAdapter.getFirstVisibleIndex();
        int last = mItemAdapter.getLastVisibleIndex();

        updateListByPage(true, first, last);
    }

    /**
     * Rebinds the children at positions startRow to endRow inclusive by passing each existing view
     * back to the adapter as the view to reuse; null children are skipped.
     */
    private void updateListItemByRange(int startRow, int endRow) {
        for (int i = startRow; i <= endRow; i++) {
            View child = this.getChildAt(i);

            if (child != null) {
                if (VIEW_TYPE_MIX.equals(mListType)) {

                    if (child instanceof LinearLayout) {
                        LinearLayout rowLayout = (LinearLayout) child;
                        int rowCnt = rowLayout.getChildCount();
                        if (rowCnt > 0) {
                            for (int j = 0; j < rowCnt; j++) {
                                View rowChild = rowLayout.getChildAt(j);
                                // Cells inside mix rows are rebound by their view id, which must
                                // hold the adapter position.
                                int itemIndex = rowChild.getId();
                                mItemAdapter.getView(itemIndex, rowChild, this);
                            }
                        }
                    } else {
                        mItemAdapter.getView(i, child, this);
                    }

                } else if (VIEW_TYPE_GALLERY.equals(mListType)) {
                    int orientation = mResources.getConfiguration().orientation;
                    // Gallery rows map to items through the adapter's first index for that row and
                    // orientation; view type -1 is passed when an existing view is rebound.
                    int firstRowStart = mItemAdapter.getFirstItemIndexInRow(i, orientation);
                    int itemCntInRow = 1;

                    if (child instanceof LinearLayout) {
                        itemCntInRow = ((LinearLayout) child).getChildCount();
                        LinearLayout rowLayout = (LinearLayout) child;

                        for (int j = 0; j < itemCntInRow; j++) {
                            View childGrid = rowLayout.getChildAt(j);
                            mItemAdapter.getViewByType(j + firstRowStart, -1, childGrid, orientation, this);
                        }
                    } else {
                        for (int j = 0; j < itemCntInRow; j++) {
                            child = mItemAdapter.getViewByType(j + firstRowStart, -1, child, orientation, this);
                        }
                    }

                } else if(VIEW_TYPE_GRID.equals(mListType)) {
                    // Grid and list children map one to one to items; i is clamped to the last
                    // item of the entire count before the rebind.
                    if (i >= mItemAdapter.getEntireCount()) {
                        i = mItemAdapter.getEntireCount() - 1;
                    }
                    mItemAdapter.getView(i, child, this);
                } else {
                    if (i >= mItemAdapter.getEntireCount()) {
                        i = mItemAdapter.getEntireCount() - 1;
                    }

                    mItemAdapter.getView(i, child, this);
                }
            }
        }
    }

    /**
     * Rebinds every child; the upper bound equals the child count, getChildAt returns null there,
     * and the null check skips it.
     */
    public void refreshCheckBoxAllItem() {
        int childCnt = this.getChildCount();
        updateListItemByRange(0, childCnt);
    }

    /**
     * Stores a new visible window in the adapter, releases images outside it and rebinds the
     * children inside it, unless an unforced call would not change the window.
     */
    public void updateListByPage(boolean bForce, int newFirst, int newLast) {
        int oldFirst = mItemAdapter.getFirstVisibleIndex();
        int oldLast = mItemAdapter.getLastVisibleIndex();

        // Skipped when the first index is unchanged and the last is the same or below a
        // non-negative old last. Example: old window 3 to 8, new 3 to 6 is skipped; new 3 to 9 or
        // 2 to 8 rebinds.
        if (!bForce && newFirst == oldFirst
                && (newLast == oldLast || (oldLast >= 0 && newLast < oldLast))) {
            Log.i("Category", "Dont update dont change index:" + mItemAdapter.getClass().getSimpleName());
        } else {
            // The window is stored first because releaseItemWithoutShowing reads it back from the
            // adapter.
            mItemAdapter.setFirstVisibleIndex(newFirst);
            mItemAdapter.setLastVisibleIndex(newLast);
            mItemAdapter.resetImageLoader();
            Log.secI("Category", "Update  index: First:" + newFirst + " newLast:" + newLast + "name:"+mItemAdapter.getClass().getSimpleName());

            releaseItemWithoutShowing();
            updateListItemByRange(newFirst, newLast);
        }
    }

    /**
     * Releases images in children of the old window that leave the new one; the range is
     * startRelase inclusive to endRelease exclusive. Example: old 2 to 6 and new 4 to 9 release
     * children 2 and 3; old 2 to 6 and new 2 to 4 release 5 and 6.
     */
    public void releaseViewWhenScreenOut(int oldFirst, int oldLast,
            int newFirst, int newLast) {
        int startRelase = 0;
        int endRelease = 0;

        if (oldFirst < newFirst) {
            if (newFirst > oldLast) {
                // Ex:  [oldFirst] ~ [oldLast] ~ [newFirst] ~ [newLast] ==> release[oldFirst ~ oldlast+1 ]
                startRelase = oldFirst;
                endRelease = oldLast + 1;
            } else {
                // Ex: [oldFirst] ~ [newFirst] ~ [oldLast] ~ [newLast] ==> release [oldFirst ~ newfirst ]
                startRelase = oldFirst;
                endRelease = newFirst;
            }
        } else if (oldFirst > newFirst) {
            if (newLast < oldFirst) {
                // Ex: [newFirst] ~ [newLast] ~ [oldFirst] ~ [oldLast] ==> release [oldFirst ~ oldlast+1 ]
                startRelase = oldFirst;
                endRelease = oldLast+1;
            } else {
                // Ex: [newFirst] ~ [oldFirst] ~ [newLast] ~ [oldLast] ==> release [newLast+1 ~ oldlast+1 ]
                startRelase = newLast + 1;
                endRelease = oldLast + 1;
            }
        } else if (oldLast > newLast) {
            // Ex: [first] ~ [newLast] ~ [oldLast] ==> release [newLast+1 ~ oldlast+1 ]
            startRelase = newLast + 1;
            endRelease = oldLast + 1;
        }

        // When both new ends are -1 the whole old window is released whatever the cases above
        // chose; when no case matches, as with an identical window, both stay 0 and nothing is
        // released.
        if (newLast == -1) {
            if (newFirst == -1) {
                startRelase = oldFirst;
                endRelease = oldLast + 1;
            }
        }

        Log.i("Rlease", "ImageView Rlease from" + startRelase + "/to :"
                + endRelease +":"+mItemAdapter.getClass().getSimpleName());

        for (int index = startRelase; index < endRelease; index++) {
            View child = this.getChildAt(index);
            findImageViewAndRelease(child);
        }
    }


    /**
     * Releases images in every child whose position lies outside the adapter's first to last
     * visible range; children inside it are left untouched.
     */
    public void releaseItemWithoutShowing() {
        // if it is on the screen, don't release it

        int count = getChildCount();

        for(int i=0; i<count;i++){
            if(i < mItemAdapter.getFirstVisibleIndex() || i > mItemAdapter.getLastVisibleIndex()){
                    Log.i("release","release row:"+i+" "+mItemAdapter.getClass().getSimpleName());
                    View child = this.getChildAt(i);
                    findImageViewAndRelease(child);
            }
        }
    }


    /**
     * Walks the view tree depth first and clears qualifying ImageViews, resetting their background
     * to a placeholder.
     */
    private void findImageViewAndRelease(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;

            final int childCnt = vg.getChildCount();

            for(int i = 0; i < childCnt; i++) {
                findImageViewAndRelease(vg.getChildAt(i));
            }
        } else if (view instanceof ImageView) {
            ImageView iv = (ImageView) view;

            int dividerHeight = mResources.getDimensionPixelSize(R.dimen.divider_width);
            
            // Images no taller than the divider dimension, and ids in the exception list, keep
            // their drawable.
            if(iv.getHeight() > dividerHeight 
                    && isReleaseImageView(iv.getId()) ) {
                iv.setImageDrawable(null);
                iv.setTag(null);

                // The placeholder colour is used when the adapter background is the document
                // no-image drawable or -1; any other adapter background is reused.
                if(mItemAdapter.getBgResId() == R.drawable.document_noimage_soft) {
                    iv.setBackgroundResource(R.color.default_image_placeholder);
                } else if(mItemAdapter.getBgResId() != -1){
                    iv.setBackgroundResource(mItemAdapter.getBgResId());
                } else {
                    iv.setBackgroundResource(R.color.default_image_placeholder);
                }
            }
        }
    }

    /**
     * Returns false for ids in the exception list, found by a linear scan, so those image views
     * keep their content.
     */
    private boolean isReleaseImageView(int id) {

        int[] except = {R.id.category_folder_contents_image, R.id.sub_cateogry_folder_contents_image_0, R.id.sub_cateogry_folder_contents_image_1,
                R.id.category_slide_image, R.id.sub_cateogry_folder_frame_image_1, R.id.sub_cateogry_folder_frame_image_0 ,
                R.id.categoty_slide_location_image, R.id.category_icon_grid, R.id.category_grid_background, R.id.category_grid_image_bg,
                R.id.category_grid_image, R.id.category_people_item_image, R.id.category_picture_video_item_image, R.id.category_people_image_1,
                R.id.divider_view, R.id.category_latest_15days_cover, R.id.category_latest_15days_image, R.id.category_icon, R.id.category_people_tag_icon,
                2131689548};

        for(int i = 0; i < except.length; i++) {
            if(id == except[i]) return false;
        }

        return true;
    }

    /**
     * True when the type is none of the three named types, including a null type.
     */
    public boolean isCategoryListType() {
        boolean isCategoryListType = true;
        if( VIEW_TYPE_GALLERY.equals(mListType)
                || VIEW_TYPE_MIX.equals(mListType)
                || VIEW_TYPE_GRID.equals(mListType)){
            isCategoryListType = false;
        }

        return isCategoryListType;
    }

    public boolean isCategoryGridType() {
        boolean isCategoryGridType = false ;
        if(VIEW_TYPE_GRID.equals(mListType)){
            isCategoryGridType = true;
        }
        return isCategoryGridType;
    }

    /**
     * Line limit that matches the type: the grid limit for grids, the list limit for every other
     * type.
     */
    public int getMaxLineCount() {
        return VIEW_TYPE_GRID.equals(mListType) ? mMaxItemCntIntGrid : mMaxItemCntInList;
    }
}
