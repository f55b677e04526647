/*
 * Binds file suggestions into rows showing a name, an optional date and size line, an optional
 * sort-by header and a thumbnail. Text and layout are set only when a row is first inflated, with
 * the looked-up views cached in a SamsungLinkItemListViewHolder tag. The thumbnail, with its
 * stored orientation, and the action intent are applied on every call before the row goes to the
 * base adapter's getView.
 */
package com.samsung.android.app.galaxyfinder.ui.category.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.app.galaxyfinder.R;
import com.samsung.android.app.galaxyfinder.data.suggestion.SuggestionItemInfo;

import java.util.ArrayList;

public class ItemListSamsungLinkAdapter extends BaseItemListAdapter {
	public ItemListSamsungLinkAdapter(Context context, String packagename, String query, int displayCnt, ArrayList<SuggestionItemInfo> listObj) {
		super(context, packagename, query, displayCnt, listObj);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final SuggestionItemInfo info = getItem(position);

		SamsungLinkItemListViewHolder holder;
		checkItemDispaly(position, parent);
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.ondemand_view_item_finder_ondemand_samsunglink, null, false);
			holder = new SamsungLinkItemListViewHolder();
			holder.tvName = (TextView) (convertView.findViewById(R.id.ondemand_view_item_tv_name));
			holder.tvCapacity = (TextView) (convertView.findViewById(R.id.ondemand_view_item_tv_capacity));
			holder.tvDate = (TextView) (convertView.findViewById(R.id.ondemand_view_item_tv_date));
			holder.ivIcon = (ImageView) (convertView.findViewById(R.id.ondemand_view_item_tv_icon_image));
			holder.rlmain = (RelativeLayout) (convertView.findViewById(R.id.ondemand_view_item_tv_main));
			holder.rlInfo = (RelativeLayout) (convertView.findViewById(R.id.ondemand_view_item_tv_addview));
			holder.llsorttarget = (LinearLayout) (convertView.findViewById(R.id.ondemand_view_item_videos_ll_sortby_container));
			holder.tvSorttarget = (TextView) (convertView.findViewById(R.id.ondemand_view_item_videos_tv_sortby_date));
			convertView.setTag(holder);

			final String name = info.getSuggestionText1();
			final String date = info.getSuggestionText2();
			final String capacity = info.getSuggestionText3();
			final String indicationOfFirstItem = info.getIndicationOfFirstItem();
			setTextView(holder.tvName, name, 1);
			// When both date and capacity are null or empty, the name block gets new layout params
			// placing it right of the icon and centred vertically, and the info line keeps its
			// layout visibility; otherwise the info line is made visible and both values are set
			// even if one of them is empty.
			if (!(date != null && !date.isEmpty()) && !(capacity != null && !capacity.isEmpty())) {
				RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				rl.addRule(RelativeLayout.RIGHT_OF, R.id.ondemand_view_item_tv_icon_image);
				rl.addRule(RelativeLayout.CENTER_VERTICAL);
				holder.rlmain.setLayoutParams(rl);
			} else {
				holder.rlInfo.setVisibility(View.VISIBLE);
				setTextView(holder.tvCapacity, capacity, 1, false);
				setTextView(holder.tvDate, date, 1, false);
			}
			// A non-empty first-item indication shows the sort-by header with that text; otherwise
			// the header is removed from layout.
			if (indicationOfFirstItem != null && !indicationOfFirstItem.isEmpty()) {
				holder.llsorttarget.setVisibility(View.VISIBLE);
				setTextView(holder.tvSorttarget, indicationOfFirstItem, 1);
			} else {
				holder.llsorttarget.setVisibility(View.GONE);
			}
		} else {
			holder = (SamsungLinkItemListViewHolder) convertView.getTag();
		}
		final Intent action = info.getSuggestionActionIntent();
		final String disImageUri = info.getSuggestionIcon1();
		// The stored icon orientation is passed with the URI, and the image is bound on every
		// call, new or reused.
		final int orientation = info.getSuggestionIconOrientation();
		setImageView(holder.ivIcon, disImageUri, null, -1, orientation);
		setGenericAction(convertView, action, position);
		return super.getView(position, convertView, parent);
	}

	/**
	 * Holds views found once at inflation; rlInfo is the date and size line, and llsorttarget is
	 * the sort-by header container.
	 */
	public static class SamsungLinkItemListViewHolder {
		public TextView tvName = null;
		public TextView tvCapacity = null;
		public TextView tvDate = null;
		public ImageView ivIcon = null;
		public RelativeLayout rlmain = null;
		public RelativeLayout rlInfo = null;
		public LinearLayout llsorttarget = null;
		public TextView tvSorttarget = null;
	}
}
