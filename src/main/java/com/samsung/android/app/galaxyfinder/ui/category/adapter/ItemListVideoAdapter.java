/*
 * Builds a list row for a video result, with a title, a date, up to two contextual lines, a
 * thumbnail and a watched-progress bar. The text fields are filled only when the row is inflated.
 * On every bind, text3 is parsed as "elapsed / total" and fed to updateProgessBar, which turns the
 * two "h:m:s" times into a percentage. The thumbnail URI is normalised and stored in the image's
 * tag, and the image is loaded only when it has no drawable yet. The row is finally passed to the
 * base adapter's getView.
 */
package com.samsung.android.app.galaxyfinder.ui.category.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.samsung.android.app.galaxyfinder.Constants;
import com.samsung.android.app.galaxyfinder.R;
import com.samsung.android.app.galaxyfinder.data.suggestion.SuggestionItemInfo;

import java.util.ArrayList;

public class ItemListVideoAdapter extends BaseItemListAdapter {

    /**
     * Log tag used when text3 holds no " / " separator.
     */
    private final String TAG = ItemListVideoAdapter.class.getSimpleName();

    /**
     * Caches the row's views. The progress field is filled from a SeekBar and used only as a
     * display.
     */
    public class VideoItemListViewHolder {
        public TextView tvTitle = null;
        public TextView tvElapsedTime = null;
        public TextView tvDurationTime = null;
        public TextView tvDate = null;
        public TextView tvContextual1 = null;
        public TextView tvContextual2 = null;
        public ImageView ivThumb = null;
        public ProgressBar pbProgress = null;
        public View vOverlay = null;
    }

    public ItemListVideoAdapter(Context context, String packageName, String query, int totalCount,
            ArrayList<SuggestionItemInfo> data) {
        super(context, packageName, query, totalCount, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parents) {

        View view = convertView;
        VideoItemListViewHolder holder = null;

        SuggestionItemInfo item = getItem(position);

        checkItemDispaly(position, parents);

        if (null == view) {
            view = mLayoutInflater.inflate(R.layout.listview_item_video, null, false);
            holder = new VideoItemListViewHolder();
            holder.tvTitle = (TextView) view.findViewById(R.id.list_item_title_name);
            holder.tvElapsedTime = (TextView) view.findViewById(R.id.list_item_image_elapsed_time);
            holder.tvDurationTime = (TextView) view.findViewById(R.id.list_item_image_duration_time);
            holder.tvDate = (TextView) view.findViewById(R.id.list_item_date);
            holder.tvContextual1 = (TextView) view.findViewById(R.id.list_item_contextual_1);
            holder.tvContextual2 = (TextView) view.findViewById(R.id.list_item_contextual_2);
            holder.ivThumb = (ImageView) view.findViewById(R.id.list_item_image_thumb);
            holder.pbProgress = (SeekBar) view.findViewById(R.id.list_item_collection_progress);
            holder.vOverlay = view.findViewById(R.id.list_item_overlay);

            // When Constants.C_CHINA is set, the title and the time labels get fixed smaller sizes
            // in dip.
            if (Constants.C_CHINA) {
                holder.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                holder.tvElapsedTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                holder.tvDurationTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            }

            view.setTag(holder);
            // The title is read from text2 and the date from text1; the date view is hidden when
            // the date is null.
            String name = item.getSuggestionText2();
            String date = item.getSuggestionText1();
            String contextual1 = item.getSuggestionText4();
            String contextual2 = item.getSuggestionText5();
            setTextView(holder.tvTitle, name, 1);
            if (date != null) {
                holder.tvDate.setVisibility(View.VISIBLE);
                setTextView(holder.tvDate, date, 1, false);
            } else {
                holder.tvDate.setVisibility(View.GONE);
            }

            // When both text4 and text5 are present, the first line shows text5 and the second
            // shows text4. When only text4 is present, it goes on the first line. Otherwise, the
            // first line gets text5, whatever it holds.
            if (contextual1 != null && !contextual1.isEmpty() && contextual2 != null
                    && !contextual2.isEmpty()) {
                setTextView(holder.tvContextual1, contextual2, 1, false);
                setTextView(holder.tvContextual2, contextual1, 1);
            } else if (contextual1 != null && !contextual1.isEmpty()) {
                if (contextual2 == null || contextual2.isEmpty()) {
                    setTextView(holder.tvContextual1, contextual1, 1);
                }
            } else {
                setTextView(holder.tvContextual1, contextual2, 1);
            }
        } else {
            holder = (VideoItemListViewHolder) view.getTag();
        }

        String photo_uri = item.getSuggestionIcon1();
        Intent intent = item.getSuggestionActionIntent();

        String time = item.getSuggestionText3();

        String totalTime = "";
        String[] arrayTime = null;
        StringBuilder builder = new StringBuilder();

        try {
            // Example: "0:12:30 / 1:40:00" gives the elapsed label "0:12:30", the duration label "
            // / 1:40:00" and a progress of 12%. A value with no separator leaves the duration
            // label empty and shows the whole string as elapsed.
            arrayTime = time.split(" / ");

            if (arrayTime.length > 1) {
                builder.append(" / ");
                builder.append(arrayTime[1]);
                totalTime = builder.toString();

                updateProgessBar(arrayTime[0], arrayTime[1], holder.pbProgress);
            } else {
                totalTime = "";
                Log.w(TAG, "ItemListVideoAdapter : there is wrong time value is entered : " + time);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        setTextView(holder.tvDurationTime, totalTime, 1, false);
        if (arrayTime != null) {
            setTextView(holder.tvElapsedTime, arrayTime[0], 1, false);
        }

        if (photo_uri != null && photo_uri.startsWith("file")) {
            // Format file URI.
            photo_uri = photo_uri.substring("file:/".length());
        }

        if (holder.ivThumb != null) {
            // The tag records which URI the image view belongs to, and a thumbnail is requested
            // only when the view has no drawable yet.
            holder.ivThumb.setTag(photo_uri);
            if (holder.ivThumb.getDrawable() == null) {
                setImageViewForVideo(holder.ivThumb, photo_uri);
            }
        }
        setGenericAction(view, intent, position);

        return super.getView(position, view, parents);
    }

    /**
     * Converts both times to seconds and shows the elapsed share of the duration as a whole
     * percentage. The bar is hidden when that share is 0.
     */
    private void updateProgessBar(String currenttime, String duration, ProgressBar progressBar) {
        String[] curtimeset;
        String[] durationset;
        long curTime = 0;
        long endTime = 0;

        if (progressBar != null) {
            // The progress bar is display-only, so it must not react to touch.
            progressBar.setClickable(false);
            try {
                // Each time must be "h:m:s"; for example, "1:40:00" gives 1*3600 + 40*60 + 0 =
                // 6000 seconds.
                curtimeset = currenttime.split(":");
                durationset = duration.split(":");
                // convert both "h:m:s" values to seconds.
                curTime = (Long.valueOf(curtimeset[0])) * 60 * 60 + (Long
                        .valueOf(curtimeset[1])) * 60 + Long.valueOf(curtimeset[2]);
                endTime = (Long.valueOf(durationset[0])) * 60 * 60 + (Long
                        .valueOf(durationset[1])) * 60 + Long.valueOf(durationset[2]);
            } catch (NullPointerException e) {
                e.printStackTrace();
                return;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            // set percentage
            int percentage = 0;
            // A duration of 0 or less leaves the percentage at 0, which hides the bar and also
            // avoids dividing by zero.
            if (endTime > 0) {
                if (curTime <= 0) {
                    percentage = 0;
                } else {
                    percentage = (int) ((100 * curTime) / endTime);
                    // Integer division can round a started video down to 0, for example 30 s of
                    // 6000 s; bumping it to 1 keeps the bar visible.
                    percentage = (percentage == 0) ? 1 : percentage;
                }
            }

            if (percentage == 0) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(percentage);
            }

        }
    }

}
