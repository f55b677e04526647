/*
 * Adapter that binds a list of FilterItems to rows inflated from filter_item_layout, writing each
 * item's title, selection, enabled state and accessibility description onto the row's title view.
 */
package com.samsung.android.app.galaxyfinder.ui.filter.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.samsung.android.app.galaxyfinder.R;
import com.samsung.android.app.galaxyfinder.util.FinderUtils;

import java.util.ArrayList;

public class FilterItemAdapter extends BaseAdapter {
  private Context context = null;
  private ArrayList items = new ArrayList<>();

  public FilterItemAdapter(Context context, ArrayList items) {
    this.context = context;
    setItems(items);
  }

  public void setItems(ArrayList items) {
    this.items = items;
  }

  public int getCount() {
    return this.items.size();
  }

  /**
   * Returns null instead of throwing when the position is at or past the end of the list.
   */
  public Object getItem(int position) {
    if (this.items.size() > position)
      return (FilterItem)this.items.get(position);
    return null;
  }

  public long getItemId(int position) {
    return position;
  }

  public View getView(int position, View convertView, ViewGroup parent) {
    FilterItem filterItem = (FilterItem)getItem(position);
    if (convertView == null) {
      convertView = LayoutInflater.from(this.context).inflate(R.layout.filter_item_layout, parent, false);
      // Only freshly inflated rows are marked activated; recycled rows keep the state they already
      // had.
      convertView.setActivated(true);
    }
    if (filterItem != null) {
      String title = filterItem.getTitle(this.context, true);
      TextView titleView = (TextView)convertView.findViewById(R.id.title);
      titleView.setText(title);
      // The spoken description joins the title, the group's subtitle and the tap hint formatted
      // with the title, separated by commas.
      FinderUtils.setContentDescriptionFrom(titleView, title, ", ", filterItem.getGroupType().getSubtitle(this.context), ", ", this.context.getResources().getString(R.string.double_tap_to_filter_by_tts, new Object[] { title }));
      // The item is kept as the view's tag, so code that holds only the view can reach it.
      titleView.setTag(filterItem);
      // Selection and enabled state are rewritten on every bind because a recycled row still
      // carries the previous item's state.
      titleView.setSelected(filterItem.isSelected());
      titleView.setEnabled(filterItem.isEnabled());
    }
    return convertView;
  }
}
