package com.samsung.android.app.galaxyfinder.ui.history.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.app.galaxyfinder.R;
import com.samsung.android.app.galaxyfinder.util.FinderUtils;

/**
 * This class provides items to create a list view.
 *
 */
public class HistoryAdapter extends CursorAdapter {
    private static final String TAG = HistoryAdapter.class.getSimpleName();
    private Context context = null;
    private View.OnClickListener itemClickListener = null;

    /**
     *
     * @param context The implementation of the interface {@link Context}
     * @param unusedCursor The initial cursor passed to the base adapter
     * @param autoRequery The value of the autoRequery flag for creating a cursor
     */
    public HistoryAdapter(Context context, Cursor unusedCursor, boolean autoRequery) {
        super(context, unusedCursor, autoRequery);
    }

    /**
     * Set the click listener for the items within the list view which is used
     *
     * @param listener The listener to set
     */
    public void setItemClickListener(View.OnClickListener listener) {
        itemClickListener = listener;
    }

    public View newView(Context listContext, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(listContext);
        // The row is inflated without a parent, so HistoryListView sets the row height itself
        // after adding it.
        View item = inflater.inflate(R.layout.history_list_item_layout, null, false);

        return item;
    }

    public void bindView(View view, final Context listContext, Cursor recentCursor) {
        // The cursor must have a "keyword" column. The keyword is kept as a tag on the delete icon
        // and on the row, so click handlers can read it back.
        String keyword = recentCursor.getString(recentCursor.getColumnIndex("keyword"));

        TextView keywordText = (TextView) view.findViewById(R.id.text_name);
        keywordText.setText(keyword);

        ImageView deleteBtn = (ImageView) view.findViewById(R.id.icon_delete);
        deleteBtn.setTag(keyword);
        // A new delete listener replaces the old one on every bind.
        deleteBtn.setOnClickListener(new DeleteClickListener(this));
        android.widget.HoverPopupWindow.setHoverPopupType(deleteBtn, 1);

        // Without an item listener, the keyword goes on the row root instead. The row group then
        // gets no click handling and no spoken description.
        if (itemClickListener != null) {
            View itemGroup = view.findViewById(R.id.item_group);
            itemGroup.setOnClickListener(itemClickListener);
            itemGroup.setTag(keyword);

            String listDescription = listContext.getResources().getString(R.string.search_history);
            String doubleTapCue = listContext.getResources().getString(R.string.double_tap_to_search_tts);
            // The spoken description joins keyword, list label and double-tap cue with ", "
            // between them.
            FinderUtils.setContentDescriptionFrom(itemGroup, keyword, ", ", listDescription, ", ", doubleTapCue);
        } else {
            view.setTag(keyword);
        }
    }

    @Override
    protected void onContentChanged() {
        super.onContentChanged();
        // A change to the cursor's content becomes a data set change, which makes HistoryListView
        // rebuild its rows.
        this.notifyDataSetChanged();
    }

}
