/*
 * Binds gallery suggestion items into grid item views, inflating the grid layout when no view is
 * recycled and otherwise rebinding through refreshDataInItemPhase2. Both paths go through
 * setDataInItem, which writes the text fields only on first inflation and always rebinds image,
 * icons, click and drag actions and checkbox state. mCurrentExpandedRowCount is given a floor or
 * reset by setExpandState, grows by one column count in expandMoreItem and refreshExpandedCount,
 * and caps getCount while expanded. Visibility checks and row mapping are inherited from the base
 * class.
 */
package com.samsung.android.app.galaxyfinder.ui.category.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.app.galaxyfinder.R;
import com.samsung.android.app.galaxyfinder.data.suggestion.SuggestionItemInfo;
import com.sec.android.touchwiz.widget.TwCheckBox;

import java.util.ArrayList;

public class ItemListGalleryGridAdapter extends BaseItemListAdapter {
    /**
     * Bit mask tested against the parsed extra-flags value; a set bit shows the note icon.
     */
    private final int    GALLERY_TYPE_ICON_NOTE = 1;
    /**
     * Item cap used by getCount in expanded mode. It starts at 3 and is adjusted by setExpandState
     * and adjustRowCount.
     */
    private int mCurrentExpandedRowCount = 3;

    public ItemListGalleryGridAdapter(Context context, String packagename, String query,
            int count, ArrayList<SuggestionItemInfo> items) {
        super(context, packagename, query, count, items);
    }

    @Override
    public int getCount() {
        // Capped by mItems.size(), so an empty list gives 0. Example: 8 items, collapsed, with a
        // default of 3 gives 3.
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
        // Updates mIsDisplay for this position before the view is bound and handed to the base
        // class.
        checkItemDispaly(position, parents);
        // Fresh views are inflated and have their text bound; recycled views keep their text and
        // get the rest rebound.
        if (convertView == null) {
            int w = (int) mResources.getDimension(R.dimen.suggest_gallery_grid_item_width);
            int h = (int) mResources.getDimension(R.dimen.suggest_gallery_grid_item_height);
            convertView = getItemView(mLayoutInflater, position, R.layout.gallery_grid_item, w, h);
        } else {
            // rebinding non visible data to view
            refreshDataInItemPhase2(position, convertView);

        }
        return super.getView(position, convertView, parents);
    }

    private View getItemView(LayoutInflater infator, int position, int layout, int w, int h) {
        // Returns null when the stored item is null; otherwise it inflates unattached and binds
        // with text.
        View item = null;
        SuggestionItemInfo data = mItems.get(position);
        if (data != null) {
            item = infator.inflate(layout, null, false);
            setDataInItem(item, data, position, true);
        }
        return item;
    }

    private void setCheckboxState(final SuggestionItemInfo item, View v) {
        // State is reset before the mode check so recycled views drop the dimming or checkbox left
        // by a previous item.
        TwCheckBox cb = (TwCheckBox) v.findViewById(R.id.gallery_itemview_checkbox);
        // A click writes the checkbox state into the captured item and then notifies mListener.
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
            // Invalid items in that mode are dimmed to 0.3 alpha and disabled, and get no
            // checkbox.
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
        // Each call adds one column count without a bound; getCount clamps the result to the list
        // size.
        int nColumnCount =
                mResources.getInteger(R.integer.suggestion_gallery_column_count);
        mCurrentExpandedRowCount += nColumnCount;
    }

    @Override
    public void setExpandState(int state) {
        // State 1 raises the row count to at least one column count, and any other state resets it
        // to the default item count.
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
        // Advances mCurrentExpandedCount by one column, clamped to mItems.size(). Example: 7
        // items, count 6 and 2 columns gives 8, clamped to 7. The row count also grows, and the
        // clamped value is returned.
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
        // Each call enlarges the row count by one column count after the base recomputation.
        super.refreshExpandedCount(iColumnCount, iDefaultItemCount);
        adjustRowCount();
    }

    private void setDataInItem(View item, final SuggestionItemInfo data, final int position,
            boolean isbinding) {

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
            if (item.findViewById(R.id.data_list_add_icon_personal_mode) != null) {
                item.findViewById(R.id.data_list_add_icon_personal_mode).setVisibility(View.VISIBLE);
            }
        }

        // Hex flags: one character is parsed whole, and longer strings skip their first two
        // characters. Example: "0x03" is parsed from "03", giving 3, whose low bit shows the note
        // icon. A parse failure is printed and ignored.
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

        // Text is set only when isbinding is true, which happens at first inflation.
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

        // The image is loaded only into an empty image view, so recycled views keep the drawable
        // they already show.
        if (thumbBitmap != null && imageView.getDrawable() == null) {
            setImageView(imageView, thumbBitmap, null, -1);
        }
        if (data.getSecretMode()) {
            personalmode.setVisibility(View.VISIBLE);
        }

        // Actions and checkbox state are rebound every call so they match the current item.
        setGenericAction(item, data.getSuggestionActionIntent(), position);
        setDragNDropAction(item, contentAuthority,contentMimeType);
        setCheckboxState(data, item);
    }

    // rebinds data into an already inflated item view, without setting the text fields
    public void refreshDataInItemPhase2(int position, View item) {

        // Out-of-range positions are logged and the view is left untouched.
        if (position >= mItems.size()) {
            Log.i("Gallery","refreshDataInItemPhase2 out of  array :" + position);
        } else {
            SuggestionItemInfo data = mItems.get(position);
            setDataInItem(item, data, position, false);
        }
    }
}
