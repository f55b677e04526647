/*
 * Binds file search suggestions into list rows. getView inflates a row once, fills its name, size
 * and date texts, wires a view intent and an open-with control, and starts thumbnail loading
 * through the two loadThumbnail overloads. The first overload picks where the image path comes
 * from, based on the file type ThumbnailUtil reports. The second looks in ImageLruCache under a
 * key from getCacheKey and, on a miss, runs a ThumbnailLoaderTask on the thread pool. The task
 * builds the drawable off the main thread, caches bitmap results under that same key and sets the
 * row's icon and overlay on the main thread, so later rows for the same path hit the cache.
 */
package com.samsung.android.app.galaxyfinder.ui.category.adapter;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.app.galaxyfinder.GalaxyFinderApplication;
import com.samsung.android.app.galaxyfinder.R;
import com.samsung.android.app.galaxyfinder.data.suggestion.SuggestionItemInfo;
import com.samsung.android.app.galaxyfinder.util.ThumbnailLoader;

import java.util.ArrayList;

public class ItemListMyfilesAdapter extends BaseItemListAdapter {

    final boolean bSupportThumbnail = true;

    public ItemListMyfilesAdapter(Context context, String packagename, String query, int count, ArrayList<SuggestionItemInfo> items) {
        super(context, packagename, query, count, items);
    }

    /**
     * Held as the convertView tag so a recycled row skips the findViewById lookups; every field is
     * filled in getView only when the row is first inflated.
     */
    public static class MyfilesItemListViewHolder {
        public TextView tvName = null;
        public TextView tvCapacity = null;
        public TextView tvDate = null;

        public ImageView ivIcon = null;
        public ImageView ivOverlayIcon = null;
        public ImageView ivTask = null;

        public RelativeLayout rlMain = null;
        public RelativeLayout rlInfo = null;

        public ViewGroup vgMainGroup = null;
        public ViewGroup vgCtrlGroup = null;

    }

    /**
     * Texts, layout changes, click and drag wiring are all done only when the row is inflated; a
     * recycled row only gets its thumbnail requested again before the base adapter's getView is
     * returned.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SuggestionItemInfo itemInfo = getItem(position);
        MyfilesItemListViewHolder holder;

        // Called before isDisplayItem is queried below, so the thumbnail decision comes after this
        // position has been checked.
        checkItemDispaly(position, parent);

        String name = itemInfo.getSuggestionText1();
        String datetime = itemInfo.getSuggestionText2();
        String date = null;
        String capacity = itemInfo.getSuggestionText3();
        String thumb = itemInfo.getSuggestionIcon1();
        String uri = itemInfo.getSuggestionUri();
        String mimeType = itemInfo.getSuggestionMimeType();

        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.blue_list_item_multi_line_my_files, null, false);
            holder = new MyfilesItemListViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.list_item_text);
            holder.tvCapacity = (TextView) convertView.findViewById(R.id.list_item_text_capacity);
            holder.tvDate = (TextView) convertView.findViewById(R.id.list_item_date);
            holder.rlMain = (RelativeLayout) convertView.findViewById(R.id.list_item_text_container);
            holder.rlInfo = (RelativeLayout) convertView.findViewById(R.id.list_item_info_container);
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.list_item_icon);
            holder.ivOverlayIcon = (ImageView) convertView.findViewById(R.id.list_item_overlay_icon);
            holder.ivTask = (ImageView) convertView.findViewById(R.id.info_click_area);
            holder.vgMainGroup = (ViewGroup) convertView.findViewById(R.id.info_main_group);
            holder.vgCtrlGroup = (ViewGroup) convertView.findViewById(R.id.info_ctrl_group);
            convertView.setTag(holder);

            // Keep only the date part of the date/time text
            if (datetime != null && !datetime.isEmpty()) {
                // Splits on runs of whitespace and keeps the first token: text "X Y" yields "X",
                // and text with no whitespace is kept whole. Leading whitespace yields an empty
                // first token.
                String[] dateInfo = datetime.split("\\s+");
                if (dateInfo != null) {
                    date = dateInfo[0];
                }
            }

            android.widget.HoverPopupWindow.setHoverPopupType(holder.ivTask, 1);

            setTextView(holder.tvName, name, 1);
            setTextView(holder.tvCapacity, capacity, 1, false);
            setTextView(holder.tvDate, date, 1, false);

			// A thumbnail is requested only when isDisplayItem reports true; otherwise ivIcon
			// keeps whatever drawable it already has.
			if(isDisplayItem()) {
				loadThumbnail(holder, mimeType, thumb, uri);
			}

            // With a size text the info block is shown. Without one, the text container gets new
            // params: full width, right of a fixed view id, vertically centred, with a dimension
            // resource as its left margin.
            if (capacity != null && !capacity.isEmpty()) {
                holder.rlInfo.setVisibility(View.VISIBLE);
            } else {
                RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                rlp.addRule(RelativeLayout.RIGHT_OF, 2131689574);
                rlp.addRule(RelativeLayout.CENTER_VERTICAL);
                rlp.leftMargin = mContext.getResources().getDimensionPixelSize(R.dimen.list_item_text_container_margin);
                holder.rlMain.setLayoutParams(rlp);
            }

            // A non-empty uri turns on the open-with control, which is bound to the item's own
            // action intent. A tap on the row itself opens the uri in a viewer chosen by MIME
            // type.
            if (uri != null && !uri.isEmpty()) {
                holder.ivTask.setContentDescription(mContext.getResources().getString(R.string.open_with));
                holder.vgCtrlGroup.setVisibility(View.VISIBLE);
                holder.ivTask.setBackgroundResource(R.drawable.info_open_with);
                setTaskAction(holder.vgCtrlGroup,itemInfo.getSuggestionActionIntent());

                // The type "application/apk" is swapped for the standard package-archive MIME type
                // so the view intent resolves to the package installer; other types pass through
                // unchanged. FLAG_ACTIVITY_NEW_TASK lets the start succeed even when mContext is
                // not an Activity.
                if("application/apk".equals(mimeType)){
                    Intent goViewIntent = new Intent(Intent.ACTION_VIEW);
                    goViewIntent.setDataAndType(Uri.parse(uri), "application/vnd.android.package-archive");
                    goViewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    setGenericAction(convertView, goViewIntent, position);
                }else{
                    Intent goViewIntent = new Intent(Intent.ACTION_VIEW);
                    goViewIntent.setDataAndType(Uri.parse(uri), mimeType);
                    goViewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    setGenericAction(convertView, goViewIntent, position);
                }
            } else {
                // Without a uri the control group is hidden and the main group's right margin is
                // zeroed so it can use the freed width. The row click then falls back to the
                // item's action intent.
                holder.vgCtrlGroup.setVisibility(View.GONE);
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) holder.vgMainGroup.getLayoutParams();
                mlp.rightMargin = 0;
                setGenericAction(convertView, itemInfo.getSuggestionActionIntent(), position);
            }

            // Drag from the icon is wired with the raw uri and mime type, not the decoded path
            // used for thumbnails.
            setDragNDropAction(holder.ivIcon, uri, mimeType);

        } else {
            // Recycled row: the holder comes from the tag, and only the thumbnail request is
            // repeated.
            holder = (MyfilesItemListViewHolder) convertView.getTag();

			if(isDisplayItem()) {
				loadThumbnail(holder, mimeType, thumb, uri);
			}
        }
        return super.getView(position, convertView, parent);

    }

    /**
     * Binds a click on the given view that starts the intent. The package is recorded as the
     * latest action category only after startActivity returns without throwing. A missing handler
     * shows a short toast instead, and a null view gets no listener.
     */
    private void setTaskAction(View view, Intent intent) {
        if (view != null) {
            final Intent mIntent = intent;
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try{
                        mContext.startActivity(mIntent);
                        GalaxyFinderApplication.setLastestActionCategory(mPackageName);
                    }catch(ActivityNotFoundException e){
                        Toast.makeText(mContext, R.string.app_not_found_message, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }
    
    /**
     * Loads one row's thumbnail on a pool thread and applies it on the main thread; a new instance
     * is made for each cache miss and owns the ThumbnailInfo naming the target views.
     */
    public class ThumbnailLoaderTask extends AsyncTask<Void, Void, Drawable> {
		private ThumbnailLoader.ThumbnailInfo mThumbnailInfo = null;
		private String mMimeType = null;
		/**
		 * Shadows the adapter's mContext; both the resolver lookup and ThumbnailUtil use this
		 * copy.
		 */
		private Context mContext = null;
		/**
		 * Set inside doInBackground from mThumbnailInfo.mPath and used for the resolver lookup and
		 * its log message.
		 */
		private Uri mUri = null;

		public ThumbnailLoaderTask(Context context, ThumbnailLoader.ThumbnailInfo info, String mimeType) {
			mContext = context;
			mMimeType = mimeType;
			mThumbnailInfo = info;
		}

		@Override
		protected Drawable doInBackground(Void... params) {
			Drawable thumbnail = null;
			mUri = Uri.parse(mThumbnailInfo.mPath);

			// Type 1004 is resolved as a resource uri through ContentResolver.getResourceId and
			// its Resources, and its result is never cached. Any exception is logged and leaves
			// the result null, so onPostExecute shows the default image.
			if (mThumbnailInfo.mFileType == 1004) {
				try {
					ContentResolver.OpenResourceIdResult r = mContext.getContentResolver().getResourceId(mUri);
					if (r != null) {
						thumbnail = r.r.getDrawable(r.id);
					}
				} catch (Exception e) {
					Log.w("ImageView", "Unable to open content: " + mUri, e);
				}
			} else {
				// All other types go through ThumbnailUtil. A non-null result is cast to
				// BitmapDrawable and cached under mKey, so the next loadThumbnail for the same
				// path finds it.
				thumbnail = ThumbnailLoader.loadThumbnail(mContext, mThumbnailInfo.mPath, mMimeType);
				if(thumbnail != null) {
					ImageLruCache.getInstance().putBitmapDrawable(mThumbnailInfo.mKey, (BitmapDrawable)thumbnail);
				}
			}

			return thumbnail;
		}

		@Override
		protected void onPostExecute(Drawable result) {
			if (isCancelled())
				result = null;

			if (mThumbnailInfo != null && mThumbnailInfo.mIconImageView != null) {
				// On a null result ThumbnailUtil sets a default image from the mime type and path.
				// In both branches the icon fades in from transparent over 500 ms.
				if(result == null) {
					mThumbnailInfo.mIconImageView.setImageURI(ThumbnailLoader.getFallbackIconUri(mContext, mMimeType, mThumbnailInfo.mPath));
					AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
					alphaAnimation.setDuration(500);
					mThumbnailInfo.mIconImageView.startAnimation(alphaAnimation);
				} else {
					mThumbnailInfo.mIconImageView.setBackground(null);
					mThumbnailInfo.mIconImageView.setImageDrawable(result);
					AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
					alphaAnimation.setDuration(500);
					mThumbnailInfo.mIconImageView.startAnimation(alphaAnimation);
					// Only type 1002 gets the video overlay; every other loaded thumbnail clears
					// the overlay, since the holder's views are reused across rows.
					if (mThumbnailInfo.mFileType == 1002) {
						mThumbnailInfo.mOverlayIconImageView.setImageResource(R.drawable.common_overlay_icon_video);

					} else {
						mThumbnailInfo.mOverlayIconImageView.setImageDrawable(null);
					}
				}
			}
		}	
	}

    /**
     * Fetches only while ivIcon has no drawable, so an icon that is already set is not reloaded.
     * Types 1001, 1002 and 1003 take their path from the item uri; all others use the suggestion's
     * icon uri.
     */
    protected void loadThumbnail(MyfilesItemListViewHolder vh, String mimeType, String iconUri, String uri) {
        int fileType = ThumbnailLoader.resolveMediaType(mimeType, uri);

        if (vh.ivIcon.getDrawable() == null) {
            if (fileType == 1001 || fileType == 1003 || fileType == 1002) {
                if (vh.ivIcon.getDrawable() == null) {
                	loadThumbnail(vh, mimeType, Uri.parse(Uri.decode(uri)).toString().replace("file://", ""));
                }
            } else {
                loadThumbnail(vh, mimeType, iconUri);
            }
        }
    }

    /**
     * Checks the cache first. A hit is applied at once on the calling thread, with the same fade
     * and overlay rules as the task. A miss builds a ThumbnailInfo pointing at this holder's views
     * and runs a ThumbnailLoaderTask on THREAD_POOL_EXECUTOR, so loads can run in parallel instead
     * of on AsyncTask's serial default executor.
     */
    protected void loadThumbnail(MyfilesItemListViewHolder vh, String mimeType, String filePath) {
        // getCacheKey returns null for a null path, and that same key is used for this lookup and
        // for the task's later put.
        String key = getCacheKey(filePath);
        final BitmapDrawable thumbnail = ImageLruCache.getInstance().getBitmapDrawable(key);
        int fileType = ThumbnailLoader.resolveMediaType(mimeType, filePath);

        if (thumbnail == null) {
			ThumbnailLoader.ThumbnailInfo thumbnailInfo = new ThumbnailLoader.ThumbnailInfo();
			thumbnailInfo.mKey = key;
			thumbnailInfo.mPath = filePath;
			thumbnailInfo.mFileType = fileType;
			thumbnailInfo.mMimeType = mimeType;
			thumbnailInfo.mIconImageView = vh.ivIcon;
			thumbnailInfo.mThumbnailInfoContext = mContext;
			thumbnailInfo.mOverlayIconImageView = vh.ivOverlayIcon;

			ThumbnailLoaderTask thumbnailLoader = new ThumbnailLoaderTask(mContext, thumbnailInfo, mimeType);
			// The three null Void arguments are never read by doInBackground.
			thumbnailLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] { null, null, null });
        } else {
            vh.ivIcon.setImageDrawable(thumbnail);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
            alphaAnimation.setDuration(500);
            vh.ivIcon.startAnimation(alphaAnimation);
            if (fileType == 1002) {
                vh.ivOverlayIcon.setImageResource(R.drawable.common_overlay_icon_video);
            } else {
                vh.ivOverlayIcon.setImageDrawable(null);
            }
        }
    }

    /**
     * Builds keys of the form package|path: "/a.jpg" gives "<this package>|/a.jpg". A null path
     * gives a null key.
     */
    protected String getCacheKey(String uri) {
        String key = null;
        if (uri != null) {
            key = mContext.getPackageName() + "|" + uri;
        }
        return key;
    }
}
