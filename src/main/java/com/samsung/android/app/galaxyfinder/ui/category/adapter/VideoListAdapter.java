/*
 * Builds list rows for video results. A row is inflated from the video layout on first use, and
 * its title, duration and thumbnail views are kept in a VideoViewHolder tag. Each bind takes the
 * duration from the item's third text and requests a thumbnail while the image view is empty. It
 * also builds a spoken description from the title, the duration and a play hint, and wires the
 * click to the item's intent.
 */
package com.samsung.android.app.galaxyfinder.ui.category.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.secutil.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.app.galaxyfinder.R;
import com.samsung.android.app.galaxyfinder.RegionConfig;
import com.samsung.android.app.galaxyfinder.suggest.item.SuggestItem;

import java.util.ArrayList;

public class VideoListAdapter extends CategoryAdapter {
    private final String TAG = VideoListAdapter.class.getSimpleName();

    public VideoListAdapter(Context context, String viewType, String category, int maxPerpPage, ArrayList result) {
        super(context, viewType, category, maxPerpPage, result);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VideoViewHolder itemHolder;
        SuggestItem resultItem = getResultItem(position);
        setPosition(position, parent);

        String title = resultItem.getText2();
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.list_item_template_video, null, false);
            itemHolder = new VideoViewHolder();
            itemHolder.titleView = (TextView) convertView.findViewById(R.id.item_title);
            itemHolder.durationView = (TextView) convertView.findViewById(R.id.duration_time);
            itemHolder.thumbView = (ImageView) convertView.findViewById(R.id.video_thumb);

            // On China-model builds the title and duration text sizes come from region dimensions.
            // Unit 0 is TypedValue.COMPLEX_UNIT_PX, which matches the pixel value that
            // getDimension returns.
            if (RegionConfig.isChinaModel) {
                itemHolder.titleView.setTextSize(0, this.context.getResources().getDimension(R.dimen.card_video_title_text_size_chn));
                itemHolder.durationView.setTextSize(0, this.context.getResources().getDimension(R.dimen.card_default_item_body_text_size_chn));
            }
            convertView.setTag(itemHolder);
            setHighlightedText(itemHolder.titleView, title, true);
        } else {
            itemHolder = (VideoViewHolder) convertView.getTag();
        }
        String thumbPath = resultItem.getIcon1();
        Intent intent = resultItem.getIntent();

        String duration = "";
        StringBuilder secondaryText = new StringBuilder();
        StringBuilder contentDesc = new StringBuilder();
        String itemDesc = resultItem.getText3();

        try {
            // The third text is split on " / " and its second part becomes the duration, so "x /
            // 03:25" gives "03:25". Text with no separator leaves the duration empty and logs a
            // warning. A null text throws a NullPointerException, which is caught and also leaves
            // the duration empty.
            String[] durationDesc = itemDesc.split(" / ");
            if (durationDesc.length > 1) {
                secondaryText.append(durationDesc[1]);
                duration = secondaryText.toString();
            } else {
                Log.secW(this.TAG, "ItemListVideoAdapter : there is wrong time value is entered : " + itemDesc);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        contentDesc.append(title);
        setHighlightedText(itemHolder.durationView, duration, false);
        contentDesc.append(duration);

        ImageView imageView = itemHolder.thumbView;
        if (imageView != null) {
            if (!TextUtils.isEmpty(thumbPath) && thumbPath.startsWith("/")) {
                thumbPath = "file://" + thumbPath;
            }
            // A thumbnail is requested only while the image view has no drawable.
            if (imageView.getDrawable() == null) {
                ImageRequest thumbReq = new ImageRequest(imageView, thumbPath, ImageType.VIDEO_THUMB);
                // The secondary URI is the default grid thumbnail's resource URI from
                // getMaxPerPage, and setOffsetX receives the video background colour resource id.
                thumbReq.setSecondaryUri(getMaxPerPage());
                thumbReq.setOffsetX(R.color.card_video_background_color);
                bindImageRequest(thumbReq);
            }
        }
        contentDesc.append(", " + this.context.getResources().getString(R.string.double_tap_to_play_tts));
        convertView.setContentDescription(contentDesc.toString());
        setItemClick(convertView, intent, position);
        return super.getView(position, convertView, parent);
    }

    /**
     * Returns the resource URI of the default grid thumbnail drawable, built by the inherited
     * getResourceUri.
     */
    private String getMaxPerPage() {
        return getResourceUri(this.context, R.drawable.library_grid_thumbnail_default);
    }
}
