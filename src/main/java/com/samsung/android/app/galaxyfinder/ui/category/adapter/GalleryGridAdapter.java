/*
 * Binds one media result into a grid cell. It decides whether the item is an image or a video,
 * builds the intent that opens it, shows a formatted duration for videos and queues a thumbnail
 * through the base adapter's ImageRequest path. Views are cached in a GalleryGridHolder on the
 * view tag.
 */
package com.samsung.android.app.galaxyfinder.ui.category.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.app.galaxyfinder.R;
import com.samsung.android.app.galaxyfinder.suggest.item.SuggestItem;
import com.samsung.android.app.galaxyfinder.util.ThumbnailLoader;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.Locale;

public class GalleryGridAdapter extends CategoryAdapter
{
    public GalleryGridAdapter(Context context, String provider, String category, int resourceId, ArrayList<SuggestItem> itemList)
    {
        super(context, provider, category, resourceId, itemList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        GalleryGridHolder holder;
        SuggestItem item = getResultItem(position);
        setPosition(position, parent);
        if (convertView == null)
        {
            convertView = this.inflater.inflate(R.layout.list_item_template_gallery_grid, null, false);

            holder = new GalleryGridHolder();

            holder.previewImage = ((ImageView)convertView.findViewById(R.id.image_preview));
            holder.typeIcon = ((ImageView)convertView.findViewById(R.id.type_icon));
            holder.infoText = ((TextView)convertView.findViewById(R.id.text_info));
            convertView.setTag(holder);
        }
        else
        {
            holder = (GalleryGridHolder)convertView.getTag();
        }
        String imageUri = item.getIcon1();
        String description = item.getText1();
        String dateTaken = item.getText2();
        String mediaTypeString = item.getType();
        String mimeType = item.getMimeType();

        // 1 = image, 3 = video
        int mediaType;
        // A non-null type string decides alone: only "1" means image, and any other value, such as
        // "2" or "", is treated as video. Without a type, ThumbnailLoader must return 1001 for an
        // image.
        if (mediaTypeString != null)
        {
            mediaType = TextUtils.equals("1", mediaTypeString) ? 1 : 3;
        }
        else
        {
            if (ThumbnailLoader.resolveMediaType(mimeType, imageUri) == 1001) {
                mediaType = 1;
            } else {
                mediaType = 3;
            }
        }
        Intent intent;
        if (mediaType == 3)
        {
            // Videos get their own VIEW intent on the item URI with a generic video MIME type. The
            // second text is read as milliseconds and shown as a duration.
            intent = new Intent("android.intent.action.VIEW");
            intent.setFlags(268468224);
            intent.setDataAndType(Uri.parse(imageUri), "video/*");
            if (!TextUtils.isEmpty(dateTaken))
            {
                String day = formatDuration(dateTaken);
                holder.infoText.setVisibility(View.VISIBLE);
                holder.infoText.setText(day);
            }
        }
        else
        {
            intent = item.getIntent();
        }
        if (!TextUtils.isEmpty(description)) {
            setItemDescription(convertView, description, null);
        }
        // A thumbnail is requested only when there is a URI and the preview view holds no drawable
        // yet.
        if ((!TextUtils.isEmpty(imageUri)) && (holder.previewImage.getDrawable() == null))
        {
            imageUri = toFileUri(imageUri);

            ImageRequest request = new ImageRequest(holder.previewImage, imageUri);
            // Video requests are marked as video thumbnails, carry the video icon resource through
            // setOffsetY and get the type icon view as their secondary view.
            if (mediaType == 3)
            {
                request.setType(ImageType.VIDEO_THUMB);
                request.setOffsetY(R.drawable.gallery_ic_video);
                request.setSecondaryView(holder.typeIcon);
            }
            // Each media type gets a fallback URI, and the background colour resource goes through
            // setOffsetX.
            request.setSecondaryUri(getErrorImageUri(mediaType));

            request.setOffsetX(R.color.card_gallery_background_color);
            bindImageRequest(request);
        }
        setItemClick(convertView, intent, position);

        return super.getView(position, convertView, parent);
    }

    /**
     * Formats milliseconds as two-digit hours, minutes and seconds, with hours not capped at 24.
     * For example, "3725000" is 3725 seconds and gives "01:02:05". A null or non-numeric string
     * leaves the count at 0 and gives "00:00:00", and a negative count gives "-:--:--".
     */
    public static String formatDuration(String duration)
    {
        int aDuration = 0;
        try
        {
            aDuration = Integer.parseInt(duration);
        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
        }
        String day;
        if (aDuration < 0)
        {
            day = "-:--:--";
        }
        else
        {
            int sec = aDuration / 1000;
            int seconds = sec % 60;
            int minutes = sec / 60 % 60;
            int hours = sec / 3600;
            StringBuilder mFormatBuilder = new StringBuilder();

            mFormatBuilder.setLength(0);
            Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
            day = mFormatter.format("%02d:%02d:%02d", new Object[] { Integer.valueOf(hours), Integer.valueOf(minutes), Integer.valueOf(seconds) }).toString();
            mFormatter.close();
        }

        return day;
    }

    /**
     * Picks the video or picture error drawable and turns it into a URI string with
     * getResourceUri.
     */
    private String getErrorImageUri(int mediaType)
    {
        if (mediaType == 3) {
            return getResourceUri(this.context, R.drawable.gallery_ic_error_video_01);
        }
        return getResourceUri(this.context, R.drawable.gallery_ic_error_picture_01);
    }

    private String toFileUri(String imageUri)
    {
        String prefix = "/storage/emulated/";
        if (imageUri.startsWith(prefix)) {
            return "file://" + imageUri;
        }
        return imageUri;
    }
}
