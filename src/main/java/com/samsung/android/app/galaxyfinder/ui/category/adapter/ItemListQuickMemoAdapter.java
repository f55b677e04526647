/*
 * Shows quick memo suggestions as image-only rows. getView inflates the row once and keeps its
 * thumbnail view in a QuickmemoItemListViewHolder tag, then on every call, new or reused, loads
 * the image from the item's icon URI and ink data and attaches the action intent before passing
 * the row to the base adapter's getView.
 */
package com.samsung.android.app.galaxyfinder.ui.category.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.samsung.android.app.galaxyfinder.R;
import com.samsung.android.app.galaxyfinder.data.suggestion.SuggestionItemInfo;

import java.util.ArrayList;

public class ItemListQuickMemoAdapter extends BaseItemListAdapter {
	public ItemListQuickMemoAdapter(Context context, String packagename, String query, int displayCnt, ArrayList<SuggestionItemInfo> listObj) {
		super(context, packagename, query, displayCnt, listObj);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final SuggestionItemInfo info = getItem(position);
		checkItemDispaly(position, parent);
		QuickmemoItemListViewHolder holder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.ondemand_view_item_quickmemo, null, false);
			holder = new QuickmemoItemListViewHolder();
			holder.ivThumb = (ImageView) convertView.findViewById(R.id.ondemand_view_item_tv_icon_image);
			holder.vOverlay = convertView.findViewById(R.id.ondemand_view_item_quickmemo_view_overlay);
			convertView.setTag(holder);
		} else {
			holder = (QuickmemoItemListViewHolder) convertView.getTag();
		}

		// Unlike the adapters that fill text only at inflation, the image and action are bound on
		// every call, so a reused row is always set from the current item.
		final String disImageUri = info.getSuggestionIcon1();
		final String inkUri = info.getSuggestionInkData();
		final Intent action = info.getSuggestionActionIntent();
		setImageView(holder.ivThumb, disImageUri, inkUri, -1);
		setGenericAction(convertView, action, position);
		return super.getView(position, convertView, parent);
	}

	public static class QuickmemoItemListViewHolder {
		public ImageView ivThumb = null;
		public View vOverlay = null;
	}
}
