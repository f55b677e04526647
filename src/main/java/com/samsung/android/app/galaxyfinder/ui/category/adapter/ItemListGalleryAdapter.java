/*
 * Binds gallery suggestion items into item views for a category result list. It inflates a layout
 * when no view is recycled and rebinds the recycled view otherwise. getView and getViewByType both
 * run checkItemDispaly first, which sets the shared mIsDisplay flag from the row the position
 * falls in. They then build a new view through getItemView or refill a recycled one through
 * refreshDataInItemPhase2, and both paths end in setDataInItem. Expansion is tracked in
 * mCurrentExpandedRowCount: setExpandState resets it, expandMoreItem and refreshExpandedCount grow
 * it by the column-count resource, and getCount caps the visible items by it while expanded.
 */
package com.samsung.android.app.galaxyfinder.ui.category.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.app.galaxyfinder.R;
import com.samsung.android.app.galaxyfinder.data.suggestion.SuggestionItemInfo;
import com.sec.android.touchwiz.widget.TwCheckBox;

import java.util.ArrayList;

public class ItemListGalleryAdapter extends BaseItemListAdapter {
    /**
     * Bit mask tested against the parsed extra-flags value in setDataInItem; when this bit is set
     * the note icon is made visible.
     */
    private final int   GALLERY_TYPE_ICON_NOTE = 1;
    /**
     * Number of items shown while mExpandedMode is 1. It starts at 3, is raised to at least one
     * column count by setExpandState(1), is reset to mDefaultDisplayedItemCount by any other
     * state, and grows by one column count per adjustRowCount call.
     */
    private int mCurrentExpandedRowCount = 3;

    public ItemListGalleryAdapter(Context context, String packagename, String query,
            int count, ArrayList<SuggestionItemInfo> items) {
        super(context, packagename, query, count, items);
    }

    @Override
    public int getCount() {
        // Never exceeds mItems.size(), so an empty list yields 0 in both modes. Example: 10 items,
        // expanded, with mCurrentExpandedRowCount 6 gives 6; collapsed with
        // mDefaultDisplayedItemCount 3 gives 3.
        int count = 0;
        // expanded mode 1: show up to the expanded row count
        if (mExpandedMode == 1) {
            count = Math.min(mItems.size(), mCurrentExpandedRowCount);
        } else {
            count = Math.min(mDefaultDisplayedItemCount, mItems.size());
        }
        return count;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parents) {
        // Runs before binding so that mIsDisplay matches this position by the time the view is
        // filled and handed to the base class.
        checkItemDispaly(position, parents);
        // Only a null convertView gets a fresh inflation with its text bound; a recycled view
        // keeps its earlier text and has everything else rebound.
        if (convertView == null) {
            int w = (int) mResources.getDimension(R.dimen.suggest_gallery_grid_item_width);
            int h = (int) mResources.getDimension(R.dimen.suggest_gallery_grid_item_height);
            convertView = getItemView(mLayoutInflater, position, R.layout.gallery_grid_item, w, h);
        } else {
            // rebinding non visible data to view
            refreshDataInItemPhase2(position, convertView);

        }
        // The base class result is returned, so whatever it does applies to both fresh and
        // recycled views.
        return super.getView(position, convertView, parents);
    }

    @Override
    public void checkItemDispaly(int index, ViewGroup parents) {
        // Maps the item position to a row with getRowByItemIndex, then compares that row with the
        // visible range held in mFirstVisibleIndex and mLastVisibleIndex.
        int listIndexInRow = 0;
        listIndexInRow = getRowByItemIndex(index);
        // When the last visible index equals the parent's last child slot and the row lies at or
        // beyond the child count, the item counts as displayed. Example: 4 children,
        // mLastVisibleIndex 3 and row 5 gives true.
        if (((parents != null) && (mLastVisibleIndex == parents.getChildCount() - 1))
                && (listIndexInRow >= parents.getChildCount())) {
            mIsDisplay = true;
        } else if ((listIndexInRow < mFirstVisibleIndex)
                || (listIndexInRow > mLastVisibleIndex)) {
            // Rows outside the first-to-last visible range are marked not displayed; for example,
            // range 2..4 with row 1 gives false.
            mIsDisplay = false;
        } else {
            mIsDisplay = true;
        }
    }

    private View getItemView(LayoutInflater infator, int position, int layout, int w, int h) {
        // Returns null when the list holds null at this position. Otherwise it inflates without
        // attaching to a parent and binds with isbinding true, so the text fields are written this
        // one time.
        View item = null;
        SuggestionItemInfo data = mItems.get(position);
        if (data != null) {
            item = infator.inflate(layout, null, false);
            setDataInItem(item, data, position, true);
        }
        return item;
    }

    private void setCheckboxState(final SuggestionItemInfo item, View v) {
        // Alpha, enabled state and checkbox visibility are reset on every call, because a recycled
        // view may still carry the dimmed or checked state of a previous item.
        TwCheckBox cb = (TwCheckBox) v.findViewById(R.id.gallery_itemview_checkbox);
        // The listener captures the item bound at this call. A click copies the checkbox state
        // into that item and then notifies mListener.
        cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TwCheckBox cb = (TwCheckBox) v;
                boolean bCheck = cb.isChecked() ? true : false;
                item.setChecked(bCheck);

                mListener.onChangeSelected(bCheck);
            }
        });

        v.setAlpha(1.0f);
        v.setEnabled(true);
        cb.setVisibility(View.GONE);
        // view mode 152: selection mode with checkboxes
        if (mViewMode == 152) {
            // In that mode an invalid item gets no checkbox and its whole view is dimmed to 0.3
            // alpha and disabled.
            if (item.isValid()) {
                cb.setVisibility(View.VISIBLE);
                cb.setChecked(item.isChecked());
            } else {
                v.setAlpha(0.3f);
                v.setEnabled(false);
            }
        }
    }

    private void adjustRowCount(){
        // Adds one column count to mCurrentExpandedRowCount with no upper bound; getCount applies
        // the bound by taking the minimum with mItems.size(). Example: 3 with 3 columns becomes 6.
        int nColumnCount =
                mResources.getInteger(R.integer.suggestion_gallery_column_count);
        mCurrentExpandedRowCount += nColumnCount;
    }

    @Override
    public void setExpandState(int state) {
        // The base state is updated first. State 1 then raises the row count to at least one
        // column count (2 with 3 columns becomes 3), while any other state returns it to
        // mDefaultDisplayedItemCount.
        super.setExpandState(state);
        if (state == 1) {
            int nColumnCount =
                    mResources.getInteger(R.integer.suggestion_gallery_column_count);
            if (mCurrentExpandedRowCount < nColumnCount) {
                mCurrentExpandedRowCount = nColumnCount;
            }
        } else {
            mCurrentExpandedRowCount = mDefaultDisplayedItemCount;
        }
    }

    @Override
    public int expandMoreItem() {
        // Sets expanded mode and advances mCurrentExpandedCount by one column, clamped to the item
        // total. Example: 10 items, count 9 and 3 columns gives 12, clamped to 10. adjustRowCount
        // then grows the row count as well, and the clamped count is returned.
        int nColumnCount =
                        mContext.getResources().getInteger(R.integer.suggestion_gallery_column_count);
        mExpandedMode = 1;
        mCurrentExpandedCount += nColumnCount;
        if(mCurrentExpandedCount  >= mItems.size()){
            mCurrentExpandedCount = mItems.size();
        }
        adjustRowCount();
        return mCurrentExpandedCount;
    }

    @Override
    public void refreshExpandedCount(int iColumnCount, int iDefaultItemCount) {
        // The base recomputation runs first, then the row count grows by one more column count, so
        // every call enlarges mCurrentExpandedRowCount.
        super.refreshExpandedCount(iColumnCount, iDefaultItemCount);
        adjustRowCount();
    }

    private void setDataInItem(View item, final SuggestionItemInfo data, final int position,
        boolean isbinding) {

        // Serves both fresh views (isbinding true) and recycled ones (false). Child views are
        // looked up by id on every call, since no holder is cached.
        TextView tvTime = (TextView) item.findViewById(R.id.gallery_itemview_text_date);
        TextView tvWeather = (TextView) item.findViewById(R.id.gallery_itemview_text_weather);
        TextView tvLocation = (TextView) item.findViewById(R.id.gallery_itemview_text_location);
        TextView tvPeople = (TextView) item.findViewById(R.id.gallery_itemview_text_people);
        ImageView imageView = (ImageView) item.findViewById(R.id.gallery_itemview_gallery_image);
        ImageView ivIconNote = (ImageView) item.findViewById(R.id.gallery_itemview_icon_note);
        ImageView personalmode = (ImageView) item
                    .findViewById(R.id.data_list_add_icon_personal_mode);
        String timelabel = data.getSuggestionText1();
        String weatherlabel = data.getSuggestionText2();
        String locationlabel = data.getSuggestionText3();
        String peoplelabel = data.getSuggestionText4();
        String typeinfoset = data.getSuggestionExtraFlags();
        String contentAuthority = data.getSuggestionUri();
        String contentMimeType = data.getSuggestionMimeType();
        String thumbBitmap = data.getSuggestionIcon1();

        //Show lock icon
        if (data.getSecretMode()) {
            // The null check lets layouts without the personal-mode icon skip this step.
            if (item.findViewById(R.id.data_list_add_icon_personal_mode) != null) {
                item.findViewById(R.id.data_list_add_icon_personal_mode).setVisibility(View.VISIBLE);
            }
        }

        // Extra flags are read as hex. A one-character value is parsed whole; longer values drop
        // their first two characters, so "0x05" is parsed from "05", giving 5, whose low bit shows
        // the note icon. A two-character value leaves an empty string, which fails to parse; any
        // failure is printed and leaves the icon unchanged.
        if (typeinfoset != null && !typeinfoset.isEmpty()) {
            int ntypeInforLength = typeinfoset.length();
            int typeinfor = 0;
            try {
                if (ntypeInforLength < 2) {
                    typeinfor = Integer.parseInt(typeinfoset, 16);
                } else {
                    typeinfor = Integer.parseInt(typeinfoset.substring(2, ntypeInforLength), 16);
                }
                if ((typeinfor & GALLERY_TYPE_ICON_NOTE) > 0) {
                    ivIconNote.setVisibility(View.VISIBLE);
                }
            } catch (NumberFormatException nfex) {
                nfex.printStackTrace();
            }
        }

        // Text is written only on first inflation, so recycled views keep the text set when they
        // were inflated.
        if (isbinding) {
            if (timelabel != null) {
                setTextView(tvTime, timelabel, 1, false);
            }

            if (weatherlabel != null) {
                //set weather label  if it is not null
                tvWeather.setVisibility(View.VISIBLE);
                setTextView(tvWeather, weatherlabel, 1);
            }

            if (locationlabel != null) {
                //set location label  if it is not null
                tvLocation.setVisibility(View.VISIBLE);
                setTextView(tvLocation, locationlabel, 1);
            }

            if (peoplelabel != null) {
                //set people label  if it is not null
                if (peoplelabel.contains("|")) {
                    peoplelabel = peoplelabel.replace("|", ", ");
                }
                tvPeople.setVisibility(View.VISIBLE);
                setTextView(tvPeople, peoplelabel, 1);
            }
        }

        // The thumbnail is loaded only while the image view has no drawable, so a recycled view
        // that already shows an image keeps it.
        if (thumbBitmap != null && imageView.getDrawable() == null) {
            setImageView(imageView, thumbBitmap, null, -1);
        }
        if (data.getSecretMode()) {
            personalmode.setVisibility(View.VISIBLE);
        }

        // The click action, drag-and-drop data and checkbox state are rebound on every call, so
        // they follow the current item even on recycled views.
        setGenericAction(item, data.getSuggestionActionIntent(), position);
        setDragNDropAction(item, contentAuthority,contentMimeType);
        setCheckboxState(data, item);
    }

    @Override
    public View getViewByType(int position, int type, View convertView, int orientation,
            ViewGroup parents) {
        // Records orientation and position in shared fields and updates mIsDisplay. It then picks
        // a layout and a fixed size for types 0 through 4; any other type leaves the layout and
        // size at 0.
        int w = 0;
        int h = 0;
        int layout = 0;
        mOrientation = orientation;

        mPosition = position;
        checkItemDispaly(position, parents);
        if (type == 0) {
            w = (int) mResources.getDimension(R.dimen.suggest_gallery_item_type1_width);
            h = (int) mResources.getDimension(R.dimen.suggest_gallery_item_type1_height);
            layout = R.layout.gallery_item_type1;
        } else if (type == 1) {
            w = (int) mResources.getDimension(R.dimen.suggest_gallery_item_type2_width);
            h = (int) mResources.getDimension(R.dimen.suggest_gallery_item_type2_height);
            layout = R.layout.gallery_item_type2;
        } else if (type == 2) {
            w = (int) mResources.getDimension(R.dimen.suggest_gallery_item_width);
            h = (int) mResources.getDimension(R.dimen.suggest_gallery_item_height);
            layout = R.layout.gallery_item;
        } else if (type == 3) {
            w = (int) mResources.getDimension(R.dimen.suggest_gallery_item_type4_width);
            h = (int) mResources.getDimension(R.dimen.suggest_gallery_item_type4_height);
            layout = R.layout.gallery_item_type4;
        } else if (type == 4) {
            w = (int) mResources.getDimension(R.dimen.suggest_gallery_item_type5_width);
            h = (int) mResources.getDimension(R.dimen.suggest_gallery_item_type5_height);
            layout = R.layout.gallery_item_type5;
        }

        // A fresh view gets LinearLayout params of the chosen width and height, while a recycled
        // one keeps its params and is only rebound. Unlike getView, the result is returned
        // directly rather than through the base class.
        if (convertView == null) {
            convertView = getItemView(mLayoutInflater, position, layout, w, h);
            convertView.setLayoutParams(new LinearLayout.LayoutParams(w, h));
        } else {
            // rebinding non visible data to view
            refreshDataInItemPhase2(position, convertView);
        }
            
        return convertView;
    }

    @Override
    public int getFirstItemIndexInRow(int rowindex, int orientation) {
        // Computes (rowindex + 1) times the orientation's column-width dimension, truncated, minus
        // that dimension truncated. Example: a dimension of 3.0 at row 2 gives 9 - 3 = 6.
        int columnCount;
        int firstItemIndex ;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            columnCount =  (int) ((rowindex+1)
                    * mResources.getDimension(R.dimen.suggest_gallery_grid_column_width_portrait));
            firstItemIndex = columnCount - (int)(mResources.getDimension(R.dimen.suggest_gallery_grid_column_width_portrait));
        } else {
            columnCount =  (int) ((rowindex+1)
                    * mResources.getDimension(R.dimen.suggest_gallery_grid_column_width_landscape));
            firstItemIndex = columnCount - (int)(mResources.getDimension(R.dimen.suggest_gallery_grid_column_width_landscape));
        }
        return firstItemIndex;
    }

    @Override
    public int getRowByItemIndex(int position) {
        // Walks rows from 0 while below getCount(). It returns the first row whose start equals
        // the position, or the previous row as soon as a start passes it. Example: starts 0, 3, 6
        // with position 4 gives row 1. If no start reaches the position, the loop ends and 0 is
        // returned.
        int Output = 0;
        int firstItemIndex = 0;
        int count = 0;
        // Orientation is read from the current configuration on every call, so it follows
        // rotation.
        Configuration config = mContext.getResources().getConfiguration();
        int orientation = config.orientation;

        for (count = 0; count < getCount(); count++) {
            firstItemIndex = getFirstItemIndexInRow(count, orientation);
            if (position == firstItemIndex) {
                Output = count;
                break;
            } else if (position < firstItemIndex) {
                    Output = (count - 1);
                    break;
            }
        }
        return Output;
    }

    // rebinds data into an already inflated item view, without setting the text fields
    public void refreshDataInItemPhase2(int position, View item) {

        // Positions at or past the list size are logged and skipped, leaving the view as it was.
        if (position >= mItems.size()) {
            Log.i("Gallery","refreshDataInItemPhase2 out of  array :" + position);
        } else {
            SuggestionItemInfo data = mItems.get(position);
            setDataInItem(item, data, position, false);
        }
    }
}
