/*
 * Renders planner suggestions, where the numeric target type picks one of three row layouts: tasks
 * with a check box, events and other entries with a time, and ink items drawn as a grid of images.
 * getView parses the type, a colour from the icon field and a date from the third text field, then
 * inflates and fills the matching layout and paints its colour strip. The first ink position it
 * renders is stored in mStartGridIndex, and getFirstItemIndexInRow, getRowByItemIndex and
 * checkItemDispaly use it to treat later positions as rows of mColumnCnt items, while earlier
 * positions stay one item per row. Ticking a task's box updates its stored flag and broadcasts the
 * new status.
 */
package com.samsung.android.app.galaxyfinder.ui.category.adapter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.app.galaxyfinder.R;
import com.samsung.android.app.galaxyfinder.data.suggestion.SuggestionItemInfo;
import com.sec.android.touchwiz.widget.TwCheckBox;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ItemListPlannerAdapter extends BaseItemListAdapter {
	/**
	 * Values of the parsed target type; EVENT and OTHER share one layout.
	 */
	private final int TEMPLATE_PLANNER_SUBTYPE_TASK = 0;
	private final int TEMPLATE_PLANNER_SUBTYPE_EVENT = 1;
	private final int TEMPLATE_PLANNER_SUBTYPE_OTHER = 2;
	private final int TEMPLATE_PLANNER_SUBTYPE_INK = 3;
	/**
	 * Position of the first ink item rendered, or -1 until one has been; it is set only while -1
	 * and this class never resets it.
	 */
	private int mStartGridIndex = -1;

	public ItemListPlannerAdapter(Context context, String packagename, String query, int displayCnt, ArrayList<SuggestionItemInfo> listObj) {
		super(context, packagename, query, displayCnt, listObj);
	}

	/**
	 * Maps a row back to its first item position: rows after mStartGridIndex each cover mColumnCnt
	 * items, so start 2 with three columns gives row 4 as 2 + 2*3 = 8. While mStartGridIndex is -1
	 * every row maps to the item at the same position.
	 */
	@Override
	public int getFirstItemIndexInRow(int itemPos, int direction) {
		int startItem = itemPos;
		if (mStartGridIndex != -1 && itemPos > mStartGridIndex) {
			int tot = itemPos - mStartGridIndex;
			startItem = mStartGridIndex + (tot) * mColumnCnt;
		}
		return startItem;
	}

	/**
	 * Inverse mapping by integer division: with start 2 and three columns, items 2 to 4 fall in
	 * row 2 and item 7 in row 2 + 5/3 = 3, while positions up to the start are their own row.
	 */
	@Override
	public int getRowByItemIndex(int itemPos) {
		int row = itemPos;
		if (mStartGridIndex != -1 && itemPos > mStartGridIndex) {
			int inkTot = itemPos - mStartGridIndex;
			row = mStartGridIndex + (inkTot) / mColumnCnt;
		}
		return row;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final SuggestionItemInfo info = getItem(position);
		// A fresh holder is built on each call and never stored as a tag, so its fields hold only
		// the views this call looks up.
		final PlannerItemListViewHolder holder = new PlannerItemListViewHolder();

		String suggestionIcon = info.getSuggestionIcon1();
		String date = null;
		String time = info.getSuggestionText3();
		String checkVisibility = info.getSuggestionExtraFlags();
		String suggestionTargetType = info.getSuggestionTargetType();
		Intent action = info.getSuggestionActionIntent();
		Date pDate = null;
		int type = 0;
		// The colour defaults to the card line colour; a null or non-numeric type or icon value
		// throws NumberFormatException here, which keeps that default and, when the type fails,
		// leaves type 0 so the row is drawn as a task. Ink items skip the colour parse because
		// their icon field is used as the image source.
		int color = mResources.getColor(R.color.card_line_color_default);
		try {
			if (suggestionTargetType != null) {
				type = Integer.parseInt(suggestionTargetType);
			}
			if (type != TEMPLATE_PLANNER_SUBTYPE_INK) {
				color = Integer.parseInt(suggestionIcon);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		// Records the position in the inherited mPosition before the display check runs.
		mPosition = position;
		checkItemDispaly(position, parent);
		// The third text field holds epoch milliseconds: zero or negative shows the no-date
		// string, and positive values are formatted with the user's date format. pDate falls back
		// to the current time when the value is absent or unparsable, so the event time label
		// always has a Date to format.
		if (time != null) {
			try {
				long millisec = Long.parseLong(time);
				if (millisec <= 0) {
					date = mContext.getString(R.string.planner_no_date);
				} else {
					pDate = new Date(millisec);
					date = DateFormat.getDateFormat(mContext).format(pDate);
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} finally {
				if (pDate == null) {
					pDate = new Date();
				}
			}
		} else {
			if (pDate == null) {
				pDate = new Date();
			}
		}
		switch (type) {
		case TEMPLATE_PLANNER_SUBTYPE_TASK:
			// Task text, date and account visibility are filled only when a new view is inflated;
			// a reused view only has its title looked up again so the strike-through can be
			// applied to it.
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(R.layout.ondemand_view_item_planner_type_task, null, false);
				convertView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

				holder.tv1 = (TextView) (convertView.findViewById(R.id.ondemand_view_item_planner_task_tv_title));
				holder.tv2 = (TextView) (convertView.findViewById(R.id.ondemand_view_item_planner_task_tv_date));
				holder.tv4 = (TextView) (convertView.findViewById(R.id.ondemand_view_item_planner_ink_tv_server));

				String title = info.getSuggestionText1();
				String taskDate = info.getSuggestionText2();
				setTextView(holder.tv1, title, 1);
				if (taskDate != null && !taskDate.isEmpty()) {
					setTextView(holder.tv2, taskDate, 1);
					holder.tv2.setVisibility(View.VISIBLE);
				}
				// The server label shows the formatted date but is visible only when the item has
				// a non-empty group.
				setTextView(holder.tv4, date, 1, false);
				String account = info.getSuggestionGroup();
				if (!TextUtils.isEmpty(account)) {
					holder.tv4.setVisibility(View.VISIBLE);
				} else {
					holder.tv4.setVisibility(View.GONE);
				}
			} else {
				holder.tv1 = (TextView) (convertView.findViewById(R.id.ondemand_view_item_planner_task_tv_title));
			}
			final TwCheckBox cb = (TwCheckBox) convertView.findViewById(R.id.ondemand_view_item_planner_task_tv_checkbox);
			// The listener captures this call's holder and info, so a tick strikes or clears the
			// title, broadcasts the task id taken from the last path segment of the action
			// intent's data URI, and writes "1" or "0" into the extra flags that checkVisibility
			// reads on the next bind.
			cb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (v instanceof TwCheckBox) {
						TwCheckBox cb = (TwCheckBox) v;
						if (cb.isChecked()) {
							setTextStrike(holder.tv1, true);
							setTaskStatus(info.getSuggestionActionIntent().getComponent(), info.getSuggestionActionIntent().getData().getLastPathSegment(), true);
							info.setSuggestionExtraFlags("1");
						} else {
							setTextStrike(holder.tv1, false);
							setTaskStatus(info.getSuggestionActionIntent().getComponent(), info.getSuggestionActionIntent().getData().getLastPathSegment(), false);
							info.setSuggestionExtraFlags("0");
						}
					}
				}
			});

			// View mode 152 hides the check box; any other mode shows it.
			if (getViewMode() == 152) {
				cb.setVisibility(View.GONE);
			} else {
				cb.setVisibility(View.VISIBLE);
			}
			// Only a stored flag of "1" changes the row here, striking the title and checking the
			// box; other values leave both as they are.
			if ("1".equals(checkVisibility)) {
				setTextStrike(holder.tv1, true);
				cb.setChecked(true);
			}
			break;
		case TEMPLATE_PLANNER_SUBTYPE_EVENT:
		case TEMPLATE_PLANNER_SUBTYPE_OTHER:
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(R.layout.ondemand_view_item_planner_type_event, null, false);
				convertView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				String title = info.getSuggestionText1();
				String location = info.getSuggestionText2();

				holder.tv1 = (TextView) (convertView.findViewById(R.id.ondemand_view_item_planner_event_tv_title));
				holder.tv2 = (TextView) (convertView.findViewById(R.id.ondemand_view_item_planner_event_tv_location));
				holder.tv3 = (TextView) (convertView.findViewById(R.id.ondemand_view_item_planner_event_tv_time));
				holder.tv4 = (TextView) (convertView.findViewById(R.id.ondemand_view_item_planner_ink_tv_server));
				holder.iv1 = (ImageView) (convertView.findViewById(R.id.ondemand_view_item_planner_event_iv_refuse));
				holder.iv2 = (ImageView) (convertView.findViewById(R.id.ondemand_view_item_planner_event_iv_accept));

				setTextView(holder.tv1, title, 1);
				if (location != null) {
					holder.tv2.setVisibility(View.VISIBLE);
					setTextView(holder.tv2, location, 1);
				} else {
					holder.tv2.setVisibility(View.GONE);
				}

				SimpleDateFormat dateFormatter;
				// The time of day follows the system 12 or 24 hour setting and is formatted from
				// pDate, which is the current time when no valid date was given.
				if (DateFormat.is24HourFormat(mContext)) {
					dateFormatter = new SimpleDateFormat("HH:mm ");
				} else {
					dateFormatter = new SimpleDateFormat("hh:mm a");
				}

				setTextView(holder.tv3, dateFormatter.format(pDate), 1, false);
				setTextView(holder.tv4, date, 1, false);

				String account = info.getSuggestionGroup();
				if (!TextUtils.isEmpty(account)) {
					holder.tv4.setVisibility(View.VISIBLE);
				} else {
					holder.tv4.setVisibility(View.GONE);
				}
			} else {
				holder.iv1 = (ImageView) (convertView.findViewById(R.id.ondemand_view_item_planner_event_iv_refuse));
				holder.iv2 = (ImageView) (convertView.findViewById(R.id.ondemand_view_item_planner_event_iv_accept));
			}
			// Flag "1" reveals the refuse icon and "0" the accept icon; any other value leaves
			// both at their layout visibility.
			if ("1".equals(checkVisibility)) {
				holder.iv1.setVisibility(View.VISIBLE);
			} else if ("0".equals(checkVisibility)) {
				holder.iv2.setVisibility(View.VISIBLE);
			}
			break;
		case TEMPLATE_PLANNER_SUBTYPE_INK:
			String title;
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(R.layout.ondemand_view_item_planner_type_ink, null, false);
				// Ink rows take a fixed height from a dimension resource instead of wrapping their
				// content.
				float padding = mContext.getResources().getDimension(R.dimen.cards_draw_ink_multi_items_height);
				convertView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) padding));
				title = info.getSuggestionText1();
				holder.tv1 = (TextView) (convertView.findViewById(R.id.ondemand_view_item_planner_ink_tv_title));
				setTextView(holder.tv1, title, 1);
			}
			// The first ink position rendered becomes the grid start used by the row mapping
			// methods.
			if (mStartGridIndex == -1) {
				mStartGridIndex = position;
			}
			holder.iv1 = (ImageView) (convertView.findViewById(R.id.ondemand_view_item_tv_icon_image));
			String disImageUri = info.getSuggestionIcon1();
			String inkUri = info.getSuggestionInkData();
			// The image is requested only while the view has no drawable, passing the ink data
			// along with the image URI.
			if (holder.iv1.getDrawable() == null) {
				setImageView(holder.iv1, disImageUri, inkUri, -1);
			}
			break;
		}
		// The colour strip is looked up in whichever layout was used and painted with the parsed
		// or default colour.
		View color_view = convertView.findViewById(R.id.ondemand_view_item_planner_view_color);
		color_view.setBackgroundColor(color);
		setGenericAction(convertView, action, position);
		// The view id is set to the adapter position.
		convertView.setId(position);
		return super.getView(position, convertView, parent);
	}

	/**
	 * Parses the target type for a position; a null or non-numeric value makes parseInt throw
	 * NumberFormatException, which is caught so the result is 0.
	 */
	@Override
	public int getViewSubType(int position) {
		int type = 0;
		SuggestionItemInfo info = getItem(position);
		String suggestionTargetType = info.getSuggestionTargetType();
		try {
			type = Integer.parseInt(suggestionTargetType);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return type;
	}

	/**
	 * With more than one column, visibility is decided by row: once a grid start is known
	 * positions map to rows as in getRowByItemIndex, and mIsDisplay is true only when the row lies
	 * within mFirstVisibleIndex to mLastVisibleIndex inclusive; one column defers to the base
	 * check.
	 */
	@Override
	public void checkItemDispaly(int position, ViewGroup parent) {
		if (mColumnCnt > 1) {
			int row = position;
			if (mStartGridIndex != -1) {
				row = mStartGridIndex + (position - mStartGridIndex) / mColumnCnt;
			}
			if (row >= mFirstVisibleIndex && row <= mLastVisibleIndex) {
				mIsDisplay = true;
			} else {
				mIsDisplay = false;
			}
		} else {
			super.checkItemDispaly(position, parent);
		}
	}

	/**
	 * Sends a status-change broadcast carrying the component, item id and new checked value.
	 */
	private void setTaskStatus(ComponentName scomponent, String sid, boolean svalue) {
		Intent intent = new Intent("android.intent.action.FINDO_ITEM_STATUS_CHANGED");
		intent.putExtra("component", scomponent);
		intent.putExtra("id", sid);
		intent.putExtra("value", svalue);
		mContext.sendBroadcast(intent);
	}

	/**
	 * Rebuilds the text as a SpannableString with a strike-through over its whole length; for
	 * false every strike-through span is then removed, including any the text already carried, so
	 * clearing always yields unstruck text.
	 */
	private void setTextStrike(TextView tv, boolean value) {
		SpannableString sChangeText = new SpannableString(tv.getText());
		sChangeText.setSpan(new StrikethroughSpan(), 0, tv.getText().length(), 0);
		if (value) {
			tv.setText(sChangeText);
		} else {
			StrikethroughSpan[] spans = sChangeText.getSpans(0, sChangeText.length(), StrikethroughSpan.class);
			for (StrikethroughSpan span : spans) {
				sChangeText.removeSpan(span);
			}
			tv.setText(sChangeText);
		}
	}

	/**
	 * Per-call holder whose numbered fields stand for different views per layout, for example tv2
	 * is the task date in one layout and the event location in another.
	 */
	public static class PlannerItemListViewHolder {
		public TextView tv1 = null;
		public TextView tv2 = null;
		public TextView tv3 = null;
		public TextView tv4 = null;
		public ImageView iv1 = null;
		public ImageView iv2 = null;
	}
}
