/*
 * Adapts a list of SuggestionItemInfo entries for one category, showing either a default number of
 * rows or an expanded count that grows in steps of 50. It gives subclasses helpers to highlight
 * query words in text and to bind click, long-click drag and task actions. It also loads
 * thumbnails: setImageView serves a drawable from ImageLruCache or queues an ImageHolder on the
 * inner ImageLoader's two-thread pool, where PhotosLoader decodes off the UI thread and
 * BitmapDisplayer posts the result back through a Handler. Callers must set the visible range with
 * setFirstVisibleIndex, setLastVisibleIndex and checkItemDispaly before setImageView, because
 * items outside that range get no image work at all.
 */
package com.samsung.android.app.galaxyfinder.ui.category.adapter;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemVibrator;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.secutil.Log;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.app.galaxyfinder.GalaxyFinderActivity;
import com.samsung.android.app.galaxyfinder.GalaxyFinderApplication;
import com.samsung.android.app.galaxyfinder.R;
import com.samsung.android.app.galaxyfinder.data.suggestion.SuggestionItemInfo;
import com.samsung.android.app.galaxyfinder.util.FontLoader;
import com.samsung.android.app.galaxyfinder.util.HighLightUtils;
import com.samsung.android.app.galaxyfinder.util.ImageUtils;
import com.samsung.android.app.galaxyfinder.util.ResourceLoader;
import com.samsung.android.app.galaxyfinder.util.Utils;
import com.samsung.android.sdk.multiwindow.SMultiWindowActivity;
import com.sec.android.touchwiz.widget.TwCheckBox;
import com.sec.android.touchwiz.widget.TwCompoundButton;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The {@code BaseItemListAdapter} class is base adapter of {@link ListAdapter}.
 * 
 */
public class BaseItemListAdapter extends BaseAdapter {
	private static String TAG = BaseItemListAdapter.class.getSimpleName();

	/**
	 * Column count set through setColumnCount; it picks the row background in getView and is the
	 * divisor in getRowByItemIndex, so it must be set to a non-zero value before that method is
	 * called.
	 */
	protected int mColumnCnt;

	protected Context mContext = null;
	protected LayoutInflater mLayoutInflater = null;
	/**
	 * Field default only; the constructor overwrites it with its count argument.
	 */
	protected int mDefaultDisplayedItemCount = 4;
	protected ArrayList<SuggestionItemInfo> mItems = null;
	protected String mPackageName = null;
	protected String mQuery = null;

	/**
	 * 1 means expanded (getCount uses mCurrentExpandedCount), any other value means default
	 * (getCount uses mDefaultDisplayedItemCount).
	 */
	protected int mExpandedMode = 0;
	/**
	 * Field initializers run before the constructor body, so this starts at 4 whatever count the
	 * constructor receives, until setExpandState, expandMoreItem or refreshExpandedCount changes
	 * it.
	 */
	public int mCurrentExpandedCount = mDefaultDisplayedItemCount;
	/**
	 * setViewMode copies the old mode here and restoreViewMode swaps the two values, so two
	 * restores return to the starting mode.
	 */
	protected int mPrevViewMode = 151;
	protected int mViewMode = 151;

	private final String GALAXY_FINDER_DRAGANDROP_LABEL = "cropUri";
	protected int mOrientation = Configuration.ORIENTATION_PORTRAIT;
	private SystemVibrator mVibrator = null;
	/**
	 * Last screenCapture value passed to setImageView for a displayed item. queuePhoto copies it
	 * into each ImageHolder, so BitmapDisplayer uses the value from the call that queued that
	 * image.
	 */
	private int mBgResId = -1;
	protected Resources mResources = null;

	/**
	 * Position last passed to checkItemDispaly.
	 */
	protected int mPosition = 0;
	private ImageLoader mImageLoader = null;
	
	/**
	 * Set by checkItemDispaly; setImageView loads nothing while it is false.
	 */
	protected boolean mIsDisplay;
	protected int mFirstVisibleIndex;
	protected int mLastVisibleIndex;

	/**
	 * Only ACTION_DRAG_STARTED is handled, and it tells mListener a drag began. Returning false on
	 * that event means the view receives no further events for this drag.
	 */
	protected View.OnDragListener mDragListener = new View.OnDragListener() {
		@Override
		public boolean onDrag(View v, DragEvent event) {
			switch (event.getAction()) {
			case DragEvent.ACTION_DRAG_STARTED:
				if (mListener != null) {
					mListener.onActionDragDrop(true);
				}
				break;

			default:
				break;
			}
			return false;
		}
	};

	public OnItemStateListener mListener = null;

	/**
	 * The order matters: mResources must be assigned before the ImageLoader is created, because
	 * ImageLoader's field initializers read mResources for the thumbnail size limits.
	 */
	public BaseItemListAdapter(Context context, String packagename, String query, int count,
			ArrayList<SuggestionItemInfo> items) {
		mContext = context;
		mDefaultDisplayedItemCount = count;
		mItems = items;
		mPackageName = packagename;
		mQuery = query;
		mLayoutInflater = LayoutInflater.from(context);
		mFirstVisibleIndex = 0;
		// The first count positions (0 to count-1) start out counted as visible, so the first
		// screen of items loads images without an explicit range update.
		mLastVisibleIndex = count - 1;
		mVibrator = (SystemVibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
		mResources = mContext.getResources();
		mImageLoader = new ImageLoader(mContext);
	}

	public void setItemStateListener(OnItemStateListener cb) {
		mListener = cb;
	}

	/**
	 * With the default count of 4 and 10 items this returns 4; in expanded mode with
	 * mCurrentExpandedCount 50 and 120 items it returns 50; it never exceeds the list size.
	 */
	@Override
	public int getCount() {
		if (mExpandedMode == 1) { // Expanded mode.
			return Math.min(mItems.size(), mCurrentExpandedCount);
		} else { // Default mode.
			return Math.min(mDefaultDisplayedItemCount, mItems.size());
		}
	}

	@Override
	public SuggestionItemInfo getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Only restyles a recycled view and returns it. When convertView is null it returns null
	 * without inflating anything. The view must contain a TwCheckBox with id check_box.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parents) {
		if (convertView != null) {
			TwCheckBox cb = (TwCheckBox) convertView.findViewById(R.id.check_box);
			// Clicking the box copies its new state into the item at this position and reports it
			// to mListener, which must be set through setItemStateListener beforehand.
			cb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TwCheckBox cb = (TwCheckBox) v;
					boolean checked = cb.isChecked();
					getItem(position).setChecked(checked);

					mListener.onChangeSelected(checked);
				}
			});

			// Installing an empty change listener replaces any listener left on the box from the
			// position this view showed before.
			cb.setOnCheckedChangeListener(new TwCompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(TwCompoundButton checkBox, boolean isChecked) {
				}
			});

			// A recycled view may still be dimmed, disabled or unfocusable from its earlier
			// position, so every row is reset to full opacity and enabled first.
			convertView.setAlpha(1);
			convertView.setEnabled(true);
			convertView.setFocusable(true);
			if (mColumnCnt > 1) {
				convertView.setBackgroundResource(R.drawable.list_bg_holo_selector);
			} else {
				convertView.setBackgroundResource(R.drawable.list_bg_mid_holo_selector);
			}
			cb.setVisibility(View.GONE);

			// In view mode 152 a valid item shows its check box, while an invalid one is drawn at
			// 0.3 alpha and disabled so it cannot be picked.
			if (getViewMode() == 152) {
				if (getItem(position).isValid()) {
					cb.setVisibility(View.VISIBLE);
				} else {
					convertView.setAlpha((float) 0.3);
					convertView.setEnabled(false);
				}
			}

			if (getViewMode() == 152) {
				if (getItem(position).isValid()) {
					cb.setVisibility(View.VISIBLE);
					cb.setFocusable(true);
				} else {
					convertView.setAlpha((float) 0.3);
					convertView.setEnabled(false);
				}
				// In modes 152 and 153 the row itself is made unfocusable; in mode 152 the visible
				// check box takes focus instead.
				convertView.setFocusable(false);

			} else if (getViewMode() == 153) {
				convertView.setFocusable(false);
			}

			// The box is synced with the item's stored state only when shown, so hidden boxes keep
			// whatever state they had.
			if (cb.getVisibility() == View.VISIBLE) {
				cb.setChecked(getItem(position).isChecked());
			}

		}

		return convertView;
	}

	/**
	 * Full list size, independent of expand mode, unlike getCount.
	 */
	public int getEntireCount() {
		return mItems.size();
	}

	/**
	 * Default implementation returns null and getViewSubType returns 0; neither does any work
	 * here.
	 */
	public View getViewByType(int position, int divideType, View contentView, int orientation, ViewGroup viewGroup) {
		return null;
	};

	public int getViewSubType(int position) {
		return 0;
	};

	/**
	 * Colours every occurrence of each space-separated query word in itemName. remainderStr is the
	 * text after the last match, and superScriptOffset is how much of itemName has been consumed,
	 * so spans land at positions in the full name. Example: query "ab", name "Abc ab": the first
	 * match is at 0 (span 0–2), the remainder becomes "c ab" with offset 2, the next match is at 2
	 * (span 4–6), and the remainder "" ends the loop.
	 */
	protected SpannableString makeSpanString(String query, String itemName, TextView tv) {
		SpannableString span = new SpannableString(itemName);
		StringTokenizer tokenizerQStr = new StringTokenizer(query, " ");
		while (tokenizerQStr.hasMoreTokens()) {
			String tokenStr = tokenizerQStr.nextToken();
			String remainderStr = itemName;
			int superScriptOffset = 0;
			do {
				// Utils.getPrefixForIndian may supply a different key to search for, measured with
				// the TextView's paint; when it returns null the token itself is used.
				String key = Utils.getPrefixForIndian(tv.getPaint(), remainderStr, tokenStr);
				if (key == null) {
					key = tokenStr;
				}

				int startOffset = 0;
				int endOffset = 0;

				String encodedRemainderStr = remainderStr;
				String encodedName = remainderStr.toLowerCase();
				// When lowercasing keeps the length, the search is case-insensitive. Otherwise it
				// searches the original text case-sensitively, so offsets still index the
				// unchanged string.
				if (encodedRemainderStr.length() == encodedName.length()) {
					startOffset = encodedName.indexOf(key.toLowerCase());
					endOffset = startOffset + key.length();
				} else {
					startOffset = encodedRemainderStr.indexOf(key);
					endOffset = startOffset + key.length();
				}

				// Spans are added and the remainder advances only on a match.
				if (startOffset >= 0) {
					span.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_color_highlight)),
							startOffset + superScriptOffset, endOffset + superScriptOffset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					remainderStr = remainderStr.substring(endOffset);
					superScriptOffset += endOffset;
				} else {
					break;
				}
			} while (remainderStr.toLowerCase().indexOf(tokenStr.toLowerCase()) != -1);
		}
		return span;
	}

	/**
	 * With isHighlight false the name is set as plain text; with true it goes through the
	 * highlighting overload.
	 */
	protected void setTextView(TextView textView, String itemName, int fontType, boolean isHighlight) {
		if ((textView == null) || (itemName == null)) {
			return;
		}
		
		if (!isHighlight) {
			textView.setText(itemName);
			textView.setTypeface(FontLoader.getFontTypeface(fontType));
		} else {
			setTextView(textView, itemName, fontType);
		}

	}

	/**
	 * Highlights only when findOptimumTextKeywordPosition finds a query word in the name. The
	 * start offset and the query's full length go to the TextView's keyword ellipsizing, so the
	 * matched part stays in view when the text is truncated.
	 */
	protected void setTextView(TextView textView, String itemName, int fontType) {
		if ((textView == null) || (itemName == null)) {
			return;
		}
		SpannableString span = null;
		int startOffset = calculateOptimumPositionForHighlight(mQuery, itemName);
		if (startOffset >= 0) {
			span = makeSpanString(mQuery, itemName, textView);
			textView.setEllipsize(TextUtils.TruncateAt.END);
		} else {
			span = new SpannableString(itemName);
		}
		textView.setText(span);
		textView.setTypeface(FontLoader.getFontTypeface(fontType));
	}

	/**
	 * Returns -1 when either string is null, which makes setTextView skip highlighting.
	 */
	private int calculateOptimumPositionForHighlight(String query, String itemName) {
		int optStart = -1;
		if (query != null && itemName != null) {
			optStart = findOptimumTextKeywordPosition(itemName, query);
		}
		return optStart;
	}

	/**
	 * Returns the character position in strOpt to highlight for the query strWithToken, or -1. For
	 * each query token found in strOpt it walks strOpt's words, tracking each word's start offset.
	 * A whole-word match ends the search immediately. Otherwise the best partial match is kept,
	 * and the smallest partial start across tokens wins. Example: "My Photo" with query "photo"
	 * gives 3 (exact word); "Big Photos" with query "pho" gives 4 (partial match in "Photos").
	 */
	private int findOptimumTextKeywordPosition(String strOpt, String strWithToken) {
		StringTokenizer tokenizerLookFor = new StringTokenizer(strWithToken, " ");
		int start = -1;
		int pastStart = -1;
		int lengthTemp = 0;
		int pastLengthTemp = -1;
		int pastStart2 = -1;
		String pastTokenStr = "";
		while (tokenizerLookFor.hasMoreTokens()) {
			String tokenLookForStr = tokenizerLookFor.nextToken();
			String strOptEncoded = strOpt;

			if (strOptEncoded.toLowerCase().indexOf(tokenLookForStr.toLowerCase()) != -1) {
				int offset = 0;
				String strOptTemp = strOpt;
				// Leading spaces are skipped and counted so that offset starts at the first word's
				// real index.
				while (strOptTemp.startsWith(" ")) {
					strOptTemp = strOptTemp.substring(1);
					offset++;
				}

				StringTokenizer tokenWithLookFor = new StringTokenizer(strOpt, " ");
				while (tokenWithLookFor.hasMoreTokens()) {
					String token = tokenWithLookFor.nextToken();
					if (token.equalsIgnoreCase(tokenLookForStr)) {
						// Keeps the larger offset, then stops scanning this name's words after the
						// first exact match.
						if (start < offset) {
							start = offset;
						}
						break;
					}

					if (token.toLowerCase().indexOf(tokenLookForStr.toLowerCase()) != -1) {
						lengthTemp = token.length();

						// A partial match replaces the current best only if its word is no longer
						// than the best so far and isCurrentStrHasPriority prefers it.
						if (pastLengthTemp == -1 || pastLengthTemp >= lengthTemp) {
							if (isCurrentStrHasPriority(tokenLookForStr, pastTokenStr, token)) {
								pastLengthTemp = lengthTemp;
								pastStart2 = offset + token.toLowerCase().indexOf(tokenLookForStr.toLowerCase());
								pastTokenStr = token;
							}
						}
					}
					// The offset moves past the word plus one separator.
					offset += token.length() + 1;
				}

				// An exact match found for this token ends the outer loop over query tokens.
				if (start != -1) {
					pastStart = start;

					break;
				} else {
					if (pastStart == -1 || pastStart > pastStart2) {
						pastStart = pastStart2;
					}
				}
			}
		}
		return pastStart;
	}

	/**
	 * Decides whether str2 should replace str1 as the best partial match for lookforstr. It
	 * returns true if either string lacks the token or str2 has it earlier; false if str2 has it
	 * later. On a tie it compares characters from the start: a larger char in str1 returns true, a
	 * smaller one returns false. Reaching one before the shorter length returns false. Example:
	 * "pig" vs "pat" for "p" ties at index 0, equal at position 0, and 'i' > 'a' returns true. An
	 * empty str1, as on the first call, always returns true.
	 */
	private boolean isCurrentStrHasPriority(String lookforstr, String str1, String str2) {
		boolean ret = true;
		int index1 = str1.toLowerCase().indexOf(lookforstr.toLowerCase());
		int index2 = str2.toLowerCase().indexOf(lookforstr.toLowerCase());
		if (index1 == -1 || index2 == -1 || index1 > index2) {
			return true;
		}

		if (index1 < index2) {
			return false;
		}

		if (index1 == index2) {
			int progress = 0;
			int str1len = str1.length();
			int str2len = str2.length();
			int t = 0;
			if (str1len < str2len) {
				t = str1len;
			} else {
				t = str2len;
			}

			do {
				if (progress >= t - 1) {
					ret = false;
					break;
				}

				int diff = str1.charAt(progress) - str2.charAt(progress);
				if (diff >= 0) {

					if (diff > 0) {
						break;
					} else {
						progress++;
					}
				} else {
					ret = false;
					break;
				}
			} while (true);

		}
		return ret;
	}

	/**
	 * Video thumbnails use content type 1, which gives a black background and no background image.
	 */
	protected void setImageViewForVideo(ImageView imageView, String uriStr) {
		setImageView(imageView, uriStr, null, null, -1, 201, 1, -1);
	}

	/**
	 * Does nothing for an item outside the visible range. A cache hit is shown immediately with a
	 * background and a fade-in. On a miss the view is tagged with the URI and an ImageHolder is
	 * queued, and the image arrives later through BitmapDisplayer.
	 */
	protected void setImageView(ImageView imageView, String uriStr, String altUriStr, String highlightRects,
			int screenCapture, int cropShape, int contentType, int imageOrientation) {
		if ((imageView == null) || (uriStr == null)) {
			return;
		}
		boolean isDisplayItem = isDisplayItem();
		try {
			if (isDisplayItem) {
				Drawable drawable = ImageLruCache.getInstance().getBitmapDrawable(getCacheKey(uriStr));
				// Recorded before the cache check so a queued load's BitmapDisplayer can use the
				// same background.
				mBgResId = screenCapture;
				if (drawable != null) {
					if (screenCapture != -1) {
						Drawable bgImg = mResources.getDrawable(screenCapture);
						imageView.setBackground(bgImg);
					} else if (contentType == 1) {
						imageView.setBackgroundColor(Color.BLACK);
					} else {
						imageView.setBackground(null);
					}
					imageView.setImageDrawable(drawable);
					Animation fadeIn = AnimationUtils.loadAnimation(mContext, R.anim.fastfade);
					imageView.startAnimation(fadeIn);
				} else {
					if (mImageLoader != null) {
						imageView.setTag(uriStr);
						mImageLoader.queuePhoto(uriStr, imageView, altUriStr, highlightRects, cropShape, contentType,
								imageOrientation);
					}
				}
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	/**
	 * These overloads load only into a view with no drawable, so a view that already shows an
	 * image keeps it; this matches the imageViewReused check in the loader.
	 */
	protected void setImageView(ImageView imageView, String uriStr, String highlightRects, int screenCapture) {
		if (imageView.getDrawable() == null) {
			setImageView(imageView, uriStr, null, highlightRects, screenCapture, 201, 0, -1);
		}
	}

	protected void setImageView(ImageView imageView, String uriStr, String highlightRects, int screenCapture,
			int imageOrientation) {
		if (imageView.getDrawable() == null) {
			setImageView(imageView, uriStr, null, highlightRects, screenCapture, 201, 0, imageOrientation);
		}
	}

	protected void setImageView(ImageView imageView, String uriStr, int cropShape) {
		if (imageView.getDrawable() == null) {
			setImageView(imageView, uriStr, null, null, -1, cropShape, 0, -1);
		}
	}

	protected void setImageView(ImageView imageView, String uriStr, int screenCapture, String altUriStr) {
		if (imageView.getDrawable() == null) {
			setImageView(imageView, uriStr, altUriStr, null, screenCapture, 201, 0, -1);
		}
	}

	/**
	 * Click handler: in view mode 152, with a non-negative position, a click toggles the row's
	 * check box and notifies mListener instead of launching the intent. If no check box is found,
	 * the previous view mode is restored and the intent launches. A successful launch records
	 * mPackageName as the latest action category; a missing activity shows a toast. Returns false
	 * only when v is null.
	 */
	protected boolean setGenericAction(View v, final Intent intent, final int position) {
		boolean result = false;
		if (v != null) {
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (intent != null) {
						if (getViewMode() == 152 && position >= 0) {
							TwCheckBox cb = (TwCheckBox) v.findViewById(R.id.check_box);
							if (cb != null) {
								boolean isChecked = !cb.isChecked();
								getItem(position).setChecked(isChecked);

								mListener.onChangeSelected(isChecked);

								cb.setChecked((isChecked));
								return;
							}
							restoreViewMode();
						}

						try {
							mContext.startActivity(intent);
							GalaxyFinderApplication.setLastestActionCategory(mPackageName);
						} catch (android.content.ActivityNotFoundException ex) {
							Toast.makeText(mContext, R.string.toast_msg_nonfunc, Toast.LENGTH_SHORT).show();
						}
					}
				}
			});
			result = true;
		}
		return result;
	}

	/**
	 * Long-click handler: with no multi-window instance or in a normal window the long click is
	 * not consumed, and any vibration is cancelled in the normal-window case. Otherwise it
	 * vibrates and, in multi-window with a URI and a type, starts a drag whose ClipData carries
	 * the URI and that single MIME type. It then attaches mDragListener so mListener hears when
	 * the drag starts.
	 */
	protected boolean setDragNDropAction(View view, final String uriStr, final String type) {
		boolean result = false;
		if (view != null) {
			view.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					SMultiWindowActivity multiWindowInstance = GalaxyFinderActivity.getMultiWindowInstance();

					if (multiWindowInstance == null) {
						Log.secD(TAG, "SMultiwindow instance is null");
						return false;
					}

					boolean isNormal = multiWindowInstance.isNormalWindow();

					if (isNormal) {
						mVibrator.cancel();
						return false;

					}

			        mVibrator.vibrate(200);

			        if (multiWindowInstance.isMultiWindow()) {
						if (uriStr != null) {
							Uri cropUri = Uri.parse(uriStr);
							// Uri.parse does not return null, so this branch depends in practice
							// on type; a null type logs and leaves the long click unconsumed.
							if (cropUri != null && type != null) {
								String[] mimeTypes = new String[] { type };
								ClipData.Item item = new ClipData.Item(cropUri);
								ClipData dragData = new ClipData(GALAXY_FINDER_DRAGANDROP_LABEL, mimeTypes, item);
								if (dragData != null) {
									View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
									v.startDrag(dragData, shadowBuilder, v, 0);
									v.setVisibility(View.VISIBLE);
									v.setOnDragListener(mDragListener);
								}
							} else {
								Log.secE(TAG, "invalid uri or mimetype. uri : " + uriStr + ", mimetype : " + type);
								return false;
							}
						}
					}
					// Reached also when not in multi-window or when uriStr is null, so the long
					// click is consumed there too.
					return true;
				}
			});
			result = true;
		}

		return result;
	}

	/**
	 * The listener is attached only when Utils.getIntentForRelatedTask returns an intent; v must
	 * then be non-null. A missing activity is only logged.
	 */
	protected boolean setTaskSuggestionAction(View v, String suggContent, int suggType, int relatedTaskCmd) {
		final Intent intent = Utils.getIntentForRelatedTask(suggType, relatedTaskCmd, suggContent);
		boolean result = false;

		if (intent != null) {
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View viewBtn) {
					try {
						mContext.startActivity(intent);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
			});
			result = true;
		}
		return result;
	}

	/**
	 * 1 raises the expanded count to at least 50 and then caps it at the list size; 0 restores the
	 * default count; other values only store the mode. Example: with 30 items, expanding gives 50,
	 * which is then capped to 30. notifyDataSetInvalidated makes the list rebuild with the new
	 * count.
	 */
	public void setExpandState(int expandstate) {
		mExpandedMode = expandstate;
		if (expandstate == 1) { // Need to expand
			if (mCurrentExpandedCount < 50) {
				mCurrentExpandedCount = 50;
			}

			if (mCurrentExpandedCount >= mItems.size()) {
				mCurrentExpandedCount = mItems.size();
			}
		} else if (expandstate == 0) { // Need to shrink
			mCurrentExpandedCount = mDefaultDisplayedItemCount;
		}
		notifyDataSetInvalidated();
	}

	public int getExpandedMode() {
		return mExpandedMode;
	}
	
	public void setExpandedMode(int mode) {
		mExpandedMode = mode;
	}
	

	/**
	 * Adds 50 rows and caps at the list size; with 120 items, successive calls return 100 and then
	 * 120 when starting from 50.
	 */
	public int expandMoreItem() {
		mExpandedMode = 1;
		mCurrentExpandedCount += 50;
		if (mCurrentExpandedCount >= mItems.size()) {
			mCurrentExpandedCount = mItems.size();
		}

		notifyDataSetInvalidated();
		return mCurrentExpandedCount;
	}

	/**
	 * Also true when the list holds no more items than the current count, including an empty list.
	 */
	public boolean isFullyExpanded() {
		return (mCurrentExpandedCount >= mItems.size() ? true : false);
	}

	public void setViewMode(int viewMode) {
		mPrevViewMode = mViewMode;
		mViewMode = viewMode;
	}

	public int getViewMode() {
		return mViewMode;
	}

	private void restoreViewMode() {
		int prevViewMode = mPrevViewMode;
		mPrevViewMode = mViewMode;
		mViewMode = prevViewMode;
	}

	public interface OnItemStateListener {
		public void onChangeSelected(boolean isChecked);
		public void onActionDragDrop(boolean isStart);
	}

	private String getCacheKey(String url) {
		String cacheKey = null;
		if (url != null) {
			String appID = null;
			if (mPackageName != null) {
				appID = mPackageName;
			} else {
				appID = mContext.getPackageName();
			}
			cacheKey = appID + "|" + url;
		}
		return cacheKey;
	}

	/**
	 * Cancels queued and running loads and replaces the pool; see resetThreadPool.
	 */
	public void resetImageLoader() {
		mImageLoader.resetThreadPool();
	}

	/**
	 * The larger of the two arguments becomes the expanded count, with no cap at the list size.
	 */
	public void refreshExpandedCount(int entireItemCount, int changedColumnCount) {
		mCurrentExpandedCount = Math.max(entireItemCount, changedColumnCount);
	}

	public void setColumnCount(int columnCount) {
		mColumnCnt = columnCount;
	}

	public int getColumnCount() {
		return mColumnCnt;
	}

	public void setDefaultCount(int count) {
		mDefaultDisplayedItemCount = count;
	}

	/**
	 * Negative indexes are clamped to 0.
	 */
	public void setFirstVisibleIndex(int index) {
		mFirstVisibleIndex = index < 0 ? 0 : index;
	}

	/**
	 * Capped at getCount(), which depends on the current expand mode and counts.
	 */
	public void setLastVisibleIndex(int index) {
		int total = getCount();
		if (index >= total) {
			mLastVisibleIndex = total;
		} else {
			mLastVisibleIndex = index;
		}
	}

	public int getFirstVisibleIndex() {
		return mFirstVisibleIndex;
	}

	public int getLastVisibleIndex() {
		return mLastVisibleIndex;
	}
	
	/**
	 * The range check is inclusive at both ends, and the result drives isDisplayItem and so
	 * setImageView.
	 */
	public void checkItemDispaly(int pos, ViewGroup parent) {
		mPosition = pos;
		
		if (pos < mFirstVisibleIndex || pos > mLastVisibleIndex) {
			mIsDisplay = false;
		} else {
			mIsDisplay = true;
		}
	}
	
	public boolean isDisplayItem() {
		return mIsDisplay;
	}
	
	/**
	 * Row-major layout: with 3 columns, row 2 starts at item 6.
	 */
	public int getFirstItemIndexInRow(int row, int orientation) {
		return mColumnCnt * row;
	}

	/**
	 * With 3 columns, item 7 is in row 2 by integer division.
	 */
	public int getRowByItemIndex(int index) {
		return index / mColumnCnt;
	}

	public int getBgResId() {
		return mBgResId;
	}

	/**
	 * Loads thumbnails off the UI thread on a fixed pool of MAX_IMAGE_THREAD_POOL_VALUE threads
	 * and hands results back to the thread that created it.
	 */
	public class ImageLoader {
		private final int ORIENTATION_ANGLE_90 = 90;
		private final int ORIENTATION_ANGLE_270 = 270;

		private final int SCHEME_TYPE_NONE = 0;
		private final int SCHEME_TYPE_FILE = 1;
		private final int SCHEME_TYPE_CONTENT = 2;
		private final int SCHEME_TYPE_ANDROID_RESOURCE = 3;


		/**
		 * Bound to the Looper of the thread that constructs the adapter; BitmapDisplayer updates
		 * views through it, so the adapter must be created on the UI thread.
		 */
		Handler handler = new Handler();
		ExecutorService executorService;
		ContentResolver mCr;
		Context mContext;

		/**
		 * Decode limits read once from resources when the loader is built; calculateInSampleSize
		 * uses them.
		 */
		private int mLimitWidth = mResources.getInteger(R.integer.image_cropping_thumbnail_width_limit);
		private int mLimitHeight = mResources.getInteger(R.integer.image_cropping_thumbnail_height_limit); 

		
		private final int MAX_IMAGE_THREAD_POOL_VALUE = 2;
		
		public ImageLoader(Context context) {
			mContext = context;
			mCr = mContext.getContentResolver();
			executorService = newThreadPool();
		}

		/**
		 * A fixed pool whose idle threads end, so the pool of an adapter that a new search drops
		 * holds none.
		 */
		private ExecutorService newThreadPool() {
			ThreadPoolExecutor pool = (ThreadPoolExecutor) Executors.newFixedThreadPool(MAX_IMAGE_THREAD_POOL_VALUE);
			pool.setKeepAliveTime(1, TimeUnit.SECONDS);
			pool.allowCoreThreadTimeOut(true);
			return pool;
		}

		private void queuePhoto(String uri, ImageView imageView, String altUri, String highlightRects, int cropShape,
				int contentType, int imageOrientation) {
			ImageHolder imageHolder = new ImageHolder(uri, imageView, altUri, highlightRects, cropShape, contentType,
					imageOrientation);
			imageHolder.mBgRes = mBgResId;
			executorService.submit(new PhotosLoader(imageHolder));
		}

		/**
		 * shutdownNow interrupts running loads and drops queued ones; a fresh pool is created so
		 * queuePhoto keeps working afterward.
		 */
		private void resetThreadPool() {
			if (!executorService.isShutdown()) {
				// shutdownNow to call interrupt for cancel threads
				executorService.shutdownNow();
				executorService = newThreadPool();
			}

		}

		/**
		 * True once the view shows any drawable, or when its tag no longer matches this load's URI;
		 * loads for such a view are skipped both before decoding and before display.
		 */
		boolean imageViewReused(ImageHolder photoToLoad) {
			return photoToLoad != null && photoToLoad.imageView != null
					&& (photoToLoad.imageView.getDrawable() != null
							|| !photoToLoad.mUri.toString().equals(photoToLoad.imageView.getTag()));
		}

		/**
		 * Records which effects getBitmap applied; only isHighlighted affects caching.
		 */
		public class BitmapStyle {
			public boolean isHighlighted = false;
			public boolean isRotated = false;
			public boolean hasShadow = false;
			public boolean hasFaces = false;
		}

		/**
		 * Content type 0 is dispatched by URI scheme, content type 1 is decoded as a video
		 * thumbnail, and any other type logs and returns null. Returns null for a missing holder
		 * or URI.
		 */
		public Drawable getBitmap(ImageHolder imageInfo) {
			Drawable drawable = null;
			Bitmap bitmap = null;
			if (imageInfo == null || imageInfo.mUri == null) {
				return drawable;
			}

			if (imageInfo.mContentType == 0) {
				switch (imageInfo.mSchemeType) {
				case SCHEME_TYPE_NONE:
					// With no recognised scheme the URI text must be an integer resource id in
					// mPackageName; non-numeric text throws NumberFormatException, which
					// PhotosLoader's catch absorbs.
					int resId = Integer.valueOf(imageInfo.mUri.toString());
					drawable = ResourceLoader.getResourcesDrawable(mContext, mPackageName, resId);
					break;

				case SCHEME_TYPE_FILE:
				case SCHEME_TYPE_CONTENT:
					InputStream inputStream = null;
					BitmapFactory.Options options;
					boolean needInMemoryCache = true;

					try {
						inputStream = mCr.openInputStream(imageInfo.mUri);
						if (inputStream != null) {
							options = new BitmapFactory.Options();
							// Two-pass decode: the first pass reads only the dimensions. The
							// stream is then closed and reopened because that pass consumed it.
							options.inJustDecodeBounds = true;
							
							BitmapFactory.decodeStream(inputStream, null, options);

							try {
								inputStream.close();
							} catch (IOException e) {
								e.printStackTrace();
							}

							inputStream = mCr.openInputStream(imageInfo.mUri);
							options.inSampleSize = calculateInSampleSize(options, mLimitWidth, mLimitHeight);
							options.inJustDecodeBounds = false;
							options.inPurgeable = true;
							options.inPreferredConfig = Bitmap.Config.ARGB_8888;
							options.inInputShareable = true;

							// Only downsampled images are cached; an image already below the
							// limits is decoded afresh each time.
							needInMemoryCache = options.inSampleSize > 1;
							try {
								bitmap = BitmapFactory.decodeStream(inputStream, null, options);
							} catch (OutOfMemoryError e) {
								e.printStackTrace();
								ImageLruCache.getInstance().clearLruCache();
							}

							if (bitmap != null) {
								BitmapStyle bitmapStyle = new BitmapStyle();
								int finalRotationValue = -1;

								// An explicit orientation from the caller wins; -1 means it is
								// looked up in the media database.
								if (imageInfo.mImageOrienation > -1) {
									finalRotationValue = imageInfo.mImageOrienation;
								} else {
									finalRotationValue = getImageOrientationFromMediaDB(imageInfo.mUri);
								}
								

								// Highlighting and face cropping work on the unrotated decoded
								// bitmap, whose coordinates match the sampled dimensions in
								// options; rotation is applied last.
								bitmap = applyHighlightEffect(imageInfo, bitmap, options, bitmapStyle);
								bitmap = applyFaceDetectingEffect(imageInfo, bitmap, options, finalRotationValue, bitmapStyle);
								bitmap = setRotation(imageInfo.mUri, bitmap, finalRotationValue, bitmapStyle);
								drawable = new BitmapDrawable(mResources, bitmap);

								// Highlighted images are not cached, because highlight rectangles
								// vary per result and a cached copy would show them for other
								// queries.
								if (needInMemoryCache && !bitmapStyle.isHighlighted && drawable != null) {
									ImageLruCache.getInstance().putBitmapDrawable(
											getCacheKey(imageInfo.mUri.toString()),
											(BitmapDrawable) drawable);
								}
							}
						}

					} catch (FileNotFoundException e1) {
						e1.printStackTrace();
					} catch (NullPointerException e2) {
						e2.printStackTrace();
					} catch (Exception e3) {
						e3.printStackTrace();
					} finally {
						if (inputStream != null) {
							try {
								inputStream.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
					
					break;

				case SCHEME_TYPE_ANDROID_RESOURCE:
					try {
						// android.resource URIs are resolved to a Resources object and id, and the
						// drawable is loaded from there.
						ContentResolver.OpenResourceIdResult r = mCr.getResourceId(imageInfo.mUri);
						if (r != null) {
							drawable = r.r.getDrawable(r.id);
						}
					} catch (Exception e) {
						Log.secW(ImageView.class.getSimpleName(), "Unable to open content: " + imageInfo.mUri, e);
					}

					break;
				}
			} else if (imageInfo.mContentType == 1) {
				// Video thumbnails are always cached, whatever their size.
				bitmap = ThumbnailUtils.createVideoThumbnail(imageInfo.mUri.toString(), MediaStore.Video.Thumbnails.MINI_KIND);
				if (bitmap != null) {
					drawable = new BitmapDrawable(mContext.getResources(), bitmap);
					
					if (drawable != null) {
						ImageLruCache.getInstance().putBitmapDrawable(
								getCacheKey(imageInfo.mUri.toString()),
								(BitmapDrawable) drawable);
					}
				}
			} else {
				Log.secE(TAG, "unknown content type (" + imageInfo.mContentType + ")");
			}

			return drawable;
		}

		private int getImageOrientationFromMediaDB(Uri uri) {
			int orientationValue = -1;
			Cursor mediaCursor = null;

			try {
				if (uri.toString().startsWith("content://media/")) {
					mediaCursor = mContext.getContentResolver().query(uri,
							new String[] { MediaStore.Images.ImageColumns.ORIENTATION }, null, null, null);

					if (mediaCursor != null && (mediaCursor.getCount() == 1)) {
						mediaCursor.moveToFirst();
						orientationValue = mediaCursor.getInt(0);

					}
				}
			} catch (SQLiteException e) {
			}

			if (mediaCursor != null) {
				mediaCursor.close();
			}
			return orientationValue;
		}

		/**
		 * Builds a crop window around all faces stored for this image id. The union of face
		 * rectangles in full-resolution coordinates is scaled down by sampleSize, and a window
		 * with the view's aspect ratio is centred on it and shifted to stay inside the decoded
		 * image. Example: decoded 1000×750 into a 200×200 view gives a 750×750 window; faces
		 * spanning 800–1200 by 400–800 with sampleSize 2 centre it at (500, 300), and it is
		 * shifted down to 125,0–875,750.
		 */
		private Rect getRectForFace(ImageHolder imgInfo, int originalWidth, int originalHeight,
				int sampleSize, int imageOrientation) {
			RectF totalFaceBounds = new RectF();
			Uri FACES_URI = Uri.parse("content://media/external/faces");
			String[] projection = { "pos_left", "pos_top", "pos_right", "pos_bottom" };

			Rect faceRect = null;

			// Bounds start at the extremes so the first face row replaces all four values.
			totalFaceBounds.left = Integer.MAX_VALUE;
			totalFaceBounds.top = Integer.MAX_VALUE;
			totalFaceBounds.right = 0;
			totalFaceBounds.bottom = 0;

			Cursor faceCursor = null;
			try {
				// parseId throws on a URI without a numeric last segment; the generic catch then
				// returns null.
				long imageId = ContentUris.parseId(imgInfo.mUri);
				if (imageId > 0) {
					faceCursor = mCr.query(FACES_URI, projection, "image_id =?",
							new String[] { String.valueOf(imageId) }, null);
					if (faceCursor != null && faceCursor.getCount() > 0) {
						while (faceCursor.moveToNext()) {

							int left = faceCursor.getInt(faceCursor.getColumnIndex("pos_left"));
							int top = faceCursor.getInt(faceCursor.getColumnIndex("pos_top"));
							int right = faceCursor.getInt(faceCursor.getColumnIndex("pos_right"));
							int bottom = faceCursor.getInt(faceCursor.getColumnIndex("pos_bottom"));
							if (left < totalFaceBounds.left)
								totalFaceBounds.left = left;
							if (top < totalFaceBounds.top)
								totalFaceBounds.top = top;
							if (right > totalFaceBounds.right)
								totalFaceBounds.right = right;
							if (bottom > totalFaceBounds.bottom)
								totalFaceBounds.bottom = bottom;

						}

						// An empty union, e.g. no face rows, leaves faceRect null, so no crop
						// happens.
						if (totalFaceBounds.width() > 0 && totalFaceBounds.height() > 0) {
							ViewGroup.LayoutParams params = imgInfo.imageView.getLayoutParams();
							if (params != null) {
								// convert ratio of decoded info to ratio of view
								// info
								int resizedWidth = params.width;
								// Width and height come from the view's layout params, so they are
								// only meaningful when the layout gives fixed sizes.
								int resizedHeight = params.height;
								float srcRatio = (float) originalWidth / (float) originalHeight;
								float dstRatio = (float) resizedWidth / (float) resizedHeight;

								Log.secD(TAG, "ratio view info - srcRadio : " + srcRatio + ", dstRatio : " + dstRatio);

								// The window keeps the view's ratio but the image's full extent
								// along the limiting side: a wider-than-view image keeps full
								// height, otherwise full width.
								if (srcRatio > dstRatio) {
									resizedHeight = originalHeight;
									resizedWidth = (int) (resizedHeight * dstRatio);
								} else {
									resizedWidth = originalWidth;
									resizedHeight = (int) (resizedWidth / dstRatio);
								}

								Log.secD(TAG, "resized view info - width : " + resizedWidth + ", height : " + resizedHeight);

								// calculate and adjust the rect
								// to display with aspect ratio seaming bitmap
								// scaled if it is needed
								int centerX = (int) ((totalFaceBounds.left + totalFaceBounds.width() / 2) / sampleSize);
								int centerY = (int) ((totalFaceBounds.top + totalFaceBounds.height() / 2) / sampleSize);
								int halfWidth = resizedWidth / 2;
								int halfHeight = resizedHeight / 2;
								int temp = 0;
								// For 90 or 270 degrees the half extents are swapped, because the
								// crop happens before setRotation turns the bitmap.
								if (imageOrientation == ORIENTATION_ANGLE_90 || imageOrientation == ORIENTATION_ANGLE_270) {
									temp = halfHeight;
									halfHeight = halfWidth;
									halfWidth = temp;
								}

								int newLeft = centerX - halfWidth;
								int newRight = centerX + halfWidth;
								int newTop = centerY - halfHeight;
								int newBottom = centerY + halfHeight;

								// An edge past the image is shifted back inside, moving the
								// opposite edge by the same amount, and the result is clamped
								// again at 0.
								if (newLeft < 0) {
									temp = Math.abs(newLeft);
									newRight += temp;
									newLeft = 0;
								}

								// The right edge is capped at width-1 and the bottom at height-1
								// below.
								if (newRight > originalWidth) {
									temp = newRight - originalWidth;
									newLeft -= temp;
									if (newLeft < 0) {
										newLeft = 0;
									}
									newRight = originalWidth - 1;
								}

								if (newTop < 0) {
									temp = Math.abs(newTop);
									newBottom += temp;
									newTop = 0;
								}

								if (newBottom > originalHeight) {
									temp = newBottom - originalHeight;
									newTop -= temp;
									if (newTop < 0) {
										newTop = 0;
									}
									newBottom = originalHeight - 1;
								}

								faceRect = new Rect();
								faceRect.left = newLeft;
								faceRect.right = newRight;
								faceRect.top = newTop;
								faceRect.bottom = newBottom;
							}
						}
					}
				}
			} catch (SQLiteException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (faceCursor != null) {
				faceCursor.close();
			}
			return faceRect;
		}

		/**
		 * Marks the style as highlighted and draws the rectangles parsed from mHighLightRects,
		 * scaled by the sample size so they match the decoded bitmap.
		 */
		private Bitmap applyHighlightEffect(ImageHolder imgInfo, Bitmap bitmap,
				BitmapFactory.Options options, BitmapStyle bitmapStyle) {
			if (imgInfo != null && imgInfo.mHighLightRects != null) {
				bitmapStyle.isHighlighted = true;
				bitmap = ImageUtils.HighLightBitmap(bitmap,
						HighLightUtils.convertStringToRects(imgInfo.mHighLightRects), options.inSampleSize);
			}
			
			return bitmap;
		}

		/**
		 * Rotates only for a positive angle; createBitmap with filtering returns a new rotated
		 * bitmap.
		 */
		private Bitmap setRotation(Uri imgUri, Bitmap bitmap, int rotationValue, BitmapStyle bitmapStyle) {
			if (imgUri != null && rotationValue > 0) {
				Matrix matrix = new Matrix();
				matrix.postRotate(rotationValue);
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				bitmapStyle.isRotated = true;
			}

			return bitmap;
		}

		private Bitmap applyFaceDetectingEffect(ImageHolder imgInfo, Bitmap bitmap,
				BitmapFactory.Options options, int rotationValue, BitmapStyle bitmapStyle) {
			if (imgInfo.mUri != null && imgInfo.mUri.toString().startsWith("content://media/external/images")) {
				Rect rect = getRectForFace(imgInfo, options.outWidth, options.outHeight, options.inSampleSize,
						rotationValue);
				if (rect != null && rect.width() > 0 && rect.height() > 0) {

					bitmap = Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
					bitmapStyle.hasFaces = true;
				}
			}

			return bitmap;
		}

		/**
		 * Doubles the sample size while both halved dimensions still meet the limits. Example with
		 * 300×300 limits: 1600×1200 goes to 800×600 (2), then 400×300 (4), then 200×150 (8), and
		 * the loop stops, returning 8. If either side starts below its limit, the result is 1.
		 */
		private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
			// Raw height and width of image
			int height = options.outHeight;
			int width = options.outWidth;
			int inSampleSize = 1;

			while (width >= reqWidth && height >= reqHeight) {
				width /= 2;
				height /= 2;
				inSampleSize *= 2;
			}

			return inSampleSize;
		}

		/**
		 * Runs on a pool thread: it skips views that already show an image, decodes, and posts a
		 * BitmapDisplayer to the handler. Any Throwable is printed so one bad image ends only this
		 * task.
		 */
		class PhotosLoader implements Runnable {
			ImageHolder photoToLoad;

			PhotosLoader(ImageHolder photoToLoad) {
				this.photoToLoad = photoToLoad;
			}

			@Override
			public void run() {
				try {
					if (imageViewReused(photoToLoad))
						return;

					Drawable drawable = getBitmap(photoToLoad);
					BitmapDisplayer bd = new BitmapDisplayer(drawable, photoToLoad);
					handler.post(bd);

				} catch (Throwable th) {
					th.printStackTrace();
					handler.post(new BitmapDisplayer(null, photoToLoad));
				}
			}
		}

		/**
		 * Runs on the handler's thread. It checks again that the view is still empty, since
		 * another load may have filled it meanwhile. It then sets the background from the holder's
		 * mBgRes or the content type and shows the drawable with a fade; failing that, it uses the
		 * alternate URI, or the default thumbnail when there is none.
		 */
		class BitmapDisplayer implements Runnable {
			Drawable drawable;
			ImageHolder imageInfo;

			public BitmapDisplayer(Drawable d, ImageHolder imageI) {
				drawable = d;
				imageInfo = imageI;
			}

			@Override
			public void run() {
				if (imageInfo == null || imageInfo.imageView == null || imageViewReused(imageInfo))
					return;
				
				
				if (imageInfo.mBgRes != -1) {
					Drawable bgImg = mResources.getDrawable(imageInfo.mBgRes);
					imageInfo.imageView.setBackground(bgImg);
				} else if (imageInfo.mContentType == 1) {
					imageInfo.imageView.setBackgroundColor(Color.BLACK);
				} else {
					imageInfo.imageView.setBackground(null);
				}
					
				if (drawable != null) {
					imageInfo.imageView.setImageDrawable(drawable);
					Animation fadeIn = AnimationUtils.loadAnimation(mContext, R.anim.fastfade);
					imageInfo.imageView.startAnimation(fadeIn);
				} else {
					if (imageInfo.mAltUri != null) {
						imageInfo.imageView.setImageURI(imageInfo.mAltUri);
					} else {
						imageInfo.imageView.setImageResource(R.drawable.thumbnail_shape_default_n_cropped);
					}
				}
				
			}

		}

		/**
		 * Snapshot of one load request. The scheme type is chosen from the URI's prefix: "file",
		 * "content" or android.resource; anything else means NONE, which getBitmap treats as a
		 * numeric resource id.
		 */
		private class ImageHolder {
			public Uri mUri;
			public ImageView imageView;
			private Uri mAltUri = null;
			private String mHighLightRects = null;
			private int mCropShape = 201;
			private int mSchemeType = SCHEME_TYPE_NONE;
			private int mContentType = -1;
			private int mImageOrienation = -1;
			private int mBgRes = -1;
			
			public ImageHolder(String uriStr, ImageView imageView, String altUriStr, String highlightRects,
					int cropShape, int contentType, int imageOrientation) {
				if (uriStr != null) {
					mUri = Uri.parse(uriStr);
				}

				this.imageView = imageView;

				if (altUriStr != null) {
					mAltUri = Uri.parse(altUriStr);
				}

				if (highlightRects != null) {
					mHighLightRects = highlightRects;
				}
				mCropShape = cropShape;

				if (uriStr != null) {
					if (uriStr.startsWith("file")) {
						mSchemeType = SCHEME_TYPE_FILE;
					} else if (uriStr.startsWith("content")) {
						mSchemeType = SCHEME_TYPE_CONTENT;
					} else if (uriStr.startsWith(ContentResolver.SCHEME_ANDROID_RESOURCE)) {
						mSchemeType = SCHEME_TYPE_ANDROID_RESOURCE;
					} else {
						mSchemeType = SCHEME_TYPE_NONE;
					}
				}

				mContentType = contentType;
				mImageOrienation = imageOrientation;	
			}
		}

	}
	
}
