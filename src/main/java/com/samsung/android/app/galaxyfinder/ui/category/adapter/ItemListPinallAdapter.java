/*
 * Binds one search suggestion row for a pinned-item category, choosing a text-only layout or an
 * image layout by whether the item has an icon URI. getView inflates the row and fills its text
 * only when no view is being reused, and it caches the looked-up child views in a
 * PinallItemListViewHolder stored as the view tag. On every call, new or reused, it parses the
 * target type, requests the icon while the image view is still empty, attaches the item's action
 * intent and then hands the row to the base adapter's getView.
 */
package com.samsung.android.app.galaxyfinder.ui.category.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.app.galaxyfinder.R;
import com.samsung.android.app.galaxyfinder.data.suggestion.SuggestionItemInfo;

import java.util.ArrayList;

public class ItemListPinallAdapter extends BaseItemListAdapter {
	public ItemListPinallAdapter(Context context, String packagename, String query, int displayCnt, ArrayList<SuggestionItemInfo> listObj) {
		super(context, packagename, query, displayCnt, listObj);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final SuggestionItemInfo info = getItem(position);
		// Runs before any binding on every call, whether or not a view is being reused.
		checkItemDispaly(position, parent);
		String iconUri = info.getSuggestionIcon1();
		PinallItemListViewHolder holder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.ondemand_view_item_pinall, null, false);
			holder = new PinallItemListViewHolder();
			holder.tvDescWithImg = (TextView) (convertView.findViewById(R.id.ondemand_view_item_pinall_tv_description_with_image));
			holder.tvTitle = (TextView) (convertView.findViewById(R.id.ondemand_view_item_pinall_tv_title));
			holder.tvDesc = (TextView) (convertView.findViewById(R.id.ondemand_view_item_pinall_tv_description));
			holder.ivIcon = (ImageView) (convertView.findViewById(R.id.ondemand_view_item_tv_icon_image));
			holder.vgImage = (RelativeLayout) convertView.findViewById(R.id.ondemand_view_item_image_type_layout);
			holder.vgText = (RelativeLayout) convertView.findViewById(R.id.ondemand_view_item_text_type_layout);
			convertView.setTag(holder);
			
			final String description = info.getSuggestionText1();
			final String title = info.getSuggestionText2();
			final String uri = info.getSuggestionUri();
			final String mimeType = info.getSuggestionMimeType();
			
			// No icon URI selects the text layout: the image group is hidden, and the title and
			// description are each hidden when null or empty rather than shown blank.
			if (iconUri == null) {
				holder.vgImage.setVisibility(View.GONE);
				if (title != null && !title.isEmpty()) {
					setTextView(holder.tvTitle, title, 1);
				} else {
					holder.tvTitle.setVisibility(View.GONE);
				}
				if (description != null && !description.isEmpty()) {
					setTextView(holder.tvDesc, description, 1);
				} else {
					holder.tvDesc.setVisibility(View.GONE);
				}
			} else {
				// With an icon, the text group is hidden and only the description is shown, in the
				// view placed with the image; drag and drop is set up only when the item also has
				// a URI.
				holder.vgText.setVisibility(View.GONE);
				if (description != null && !description.isEmpty()) {
					setTextView(holder.tvDescWithImg, description, 1);
				} else {
					holder.tvDescWithImg.setVisibility(View.GONE);
				}
				if (uri != null) {
					setDragNDropAction(convertView, uri, mimeType);
				}
			}
		} else {
			holder = (PinallItemListViewHolder) convertView.getTag();
		}
		
		String suggestionTargetType = info.getSuggestionTargetType();
		Intent action = info.getSuggestionActionIntent();
		int type = 0;
		
		// A missing or non-numeric target type leaves type at 0, so the icon takes the second
		// branch below.
		if (suggestionTargetType != null) {
			try {
				type = Integer.parseInt(suggestionTargetType);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		
		// for lazy loading
		if (iconUri != null && holder.ivIcon != null && holder.ivIcon.getDrawable() == null) {
			// The icon is requested only while the image view has no drawable, so a reused row
			// already showing an image is not reloaded; type 1 crops to fill the view, and any
			// other type passes 202 to the three-argument setImageView.
			if (type == 1) {
				holder.ivIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
				setImageView(holder.ivIcon, iconUri, null, -1);
			} else {
				setImageView(holder.ivIcon, iconUri, 202);
			}
		}
		setGenericAction(convertView, action, position);
		return super.getView(position, convertView, parent);
	}

	/**
	 * Holds the child views found once at inflation so reused rows skip findViewById; vgImage and
	 * vgText are the two alternative layouts, and one of them is always hidden.
	 */
	public static class PinallItemListViewHolder {
		public TextView tvDescWithImg = null;
		public TextView tvTitle = null;
		public TextView tvDesc = null;
		public ImageView ivIcon = null;
		public RelativeLayout vgImage = null;
		public RelativeLayout vgText = null;
	}
}
