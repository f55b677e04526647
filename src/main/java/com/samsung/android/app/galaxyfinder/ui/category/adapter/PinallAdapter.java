/*
 * Binds one search result to a list row that shows a title, a second text and either an image or a
 * text-only layout. The numeric extra-flags string carries two fields, read by masking: the low 16
 * bits pick an image effect through isValidPosition, and the high 16 bits pick a content type
 * through getContentType, which decides whether the video badge shows. Child views are looked up
 * once per inflated row and kept in a PinallViewHolder set as the row's tag. The finished row is
 * passed to the superclass getView.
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
import com.samsung.android.app.galaxyfinder.suggest.item.SuggestItem;
import com.samsung.android.app.galaxyfinder.ui.widget.RoundClipImageView;

import java.util.ArrayList;

public class PinallAdapter extends CategoryAdapter {
    static final String TAG7 = PinallAdapter.class.getSimpleName();

    /**
     * Shared by all instances; -1 means the radius has not been read yet, so only the first
     * constructor call loads it from resources.
     */
    private static int sCornerRadius = -1;

    // image effect ids, stored in the low 16 bits of the extra flags
    static final int[] CONTENT_SUBTYPES = {0, 1};

    // content types, stored in the high bits of the extra flags
    static final int[] CONTENT_TYPES = {65536, 131072, 262144, 524288, 1048576, 2097152};

    public PinallAdapter(Context context, String queryString, String packageName, int CategoryIndex, ArrayList<SuggestItem> resultItems) {
        super(context, queryString, packageName, CategoryIndex, resultItems);
        if(sCornerRadius < 0) {
            sCornerRadius = context.getResources().getDimensionPixelOffset(R.dimen.card_default_frame_shape_radius);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        PinallViewHolder vh;
        SuggestItem item = getResultItem(position);

        setPosition(position, parent);
        
        // Whether the item has an icon chooses the layout: a null icon hides the image and shows
        // the second text, and any other value takes the image path below.
        String image= item.getIcon1();

        if (v == null) {
            v = inflater.inflate(R.layout.list_item_template_pinall, parent, false);
            vh = new PinallViewHolder(v, position);

            vh.title = (TextView) v.findViewById(R.id.text_title);
            vh.image = (RoundClipImageView) v.findViewById(R.id.image);
            vh.pinallText = (TextView) v.findViewById(R.id.text_pinall);
            vh.videoImage = (ImageView) v.findViewById(R.id.video_image);
            v.setTag(vh);
        } else {
            vh = (PinallViewHolder) v.getTag();
            // A reused row starts with no texts, as a new one does, so an empty title or pinall
            // text shows nothing of the row's previous item.
            vh.title.setText(null);
            vh.pinallText.setText(null);
        }

        int imageEffectId = -1;
        int contentType = -1;
        String title= item.getText1();
        String pinallText = item.getText2();
        Intent i = item.getIntent();

        String desc = item.getText3();
        String extraflags = item.getExtraFlags();

        // The row description uses the second text when it has characters and falls back to the
        // title; desc is passed in both cases.
        if(pinallText != null && !pinallText.isEmpty()) {
            setItemDescription(v, pinallText, desc);
        }else {
            setItemDescription(v, title, desc);
        }

        // In the text-only branch each text is set only when it is non-empty, so together with the
        // clearing above an empty value leaves its view blank.
        if(image == null) {
            vh.image.setVisibility(View.GONE);
            vh.pinallText.setVisibility(View.VISIBLE);
            if(pinallText != null && !pinallText.isEmpty()) {
                setHighlightedText(vh.pinallText, pinallText, true);
            }
            if(title != null && !title.isEmpty()) {
                vh.title.setVisibility(View.VISIBLE);
                setHighlightedText(vh.title, title, true);
            }
        } else {
            if(title != null && !title.isEmpty()) {
                vh.title.setVisibility(View.VISIBLE);
                setHighlightedText(vh.title, title, true);
            }

            // If the flags are empty or fail to parse, imageEffectId stays -1 and no effect is
            // applied.
            if(!TextUtils.isEmpty(extraflags)) {
                try {
                    // Example: flags "131073" give 131073 & 0xffff = 1, so effect 1 (center crop);
                    // flags "262144" give 0, so the shadow effect.
                    imageEffectId = isValidPosition(Integer.parseInt(extraflags));
                } catch (NumberFormatException e) {
                    Log.e(TAG7, e.toString());
                }
            }
            // A request is made only when the image view holds no drawable, so an image view that
            // already shows a drawable is not loaded again.
            if(vh.image != null && vh.image.getDrawable() == null) {
                vh.image.setRoundArea(1);
                vh.image.setCornerRadius(sCornerRadius);
                ImageRequest imageRequest = new ImageRequest(vh.image, image);
                // A value of -1, from missing, unparsable or unmatched flags, falls to default and
                // the request carries no effect.
                switch (imageEffectId) {
                case 0:
                    imageRequest.setEffect(ImageEffect.SHADOW);
                    break;
                case 1:
                    vh.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    break;
                default:
                    break;
                }
                bindImageRequest(imageRequest);
            }
        }

        boolean showVideoIcon = false;
        // The flags are parsed again for the high bits; on a parse failure contentType stays -1
        // and the default case runs.
        if(!TextUtils.isEmpty(extraflags)) {
            try {
                contentType = getContentType(Integer.parseInt(extraflags));
            } catch (NumberFormatException e) {
                Log.e(TAG7, e.toString());
            }
            // 262144, 524288 and 2097152 show the badge; 65536, 131072 and 1048576 do not.
            // Example: "131073" masks to 131072, so no badge.
            switch(contentType) {
            case 262144:
            case 524288:
            case 2097152:
                showVideoIcon = true;
                break;
            case 65536:
            case 131072:
            case 1048576:
                break;
            // Any other value, such as -1 or flags "1" whose high bits are 0, logs and falls back
            // to checking the item's URI for either of two substrings.
            default:
                Log.secW(TAG7, "unknown content type : pos " + position);
                String uri = item.getUri();
                if(!TextUtils.isEmpty(uri) && (uri.contains("videothumanil") || uri.contains("album_art"))) {
                    showVideoIcon = true;
                }
                break;
            }
        }

        // Visibility is set on every bind, both ways, so a reused row never keeps the previous
        // item's badge, and empty flags always hide it.
        vh.videoImage.setVisibility(showVideoIcon ? View.VISIBLE : View.GONE);

        setItemClick(v, i, position);

        return super.getView(position, v, parent);
    }

    /**
     * Masks off the high 16 bits and returns the value if CONTENT_SUBTYPES contains it, else -1;
     * for example 65537 gives 1 and 2 gives -1.
     */
    private int isValidPosition(int integers) {
        int validCount = CONTENT_SUBTYPES.length;
        integers = integers & 0x0000ffff;

        for(int i = 0; i < validCount; i++) {
            if(integers == CONTENT_SUBTYPES[i])
                return CONTENT_SUBTYPES[i];
        }

        return -1;
    }

    /**
     * Keeps only bits 16 to 31 and returns the value if CONTENT_TYPES contains it, else -1; for
     * example 262145 gives 262144, while a negative input keeps its sign bit and so never matches.
     */
    private int getContentType(int integer) {
        int validCount = CONTENT_TYPES.length;
        integer = integer & 0xffff0000;

        for(int i = 0; i < validCount; i++) {
            if(integer == CONTENT_TYPES[i])
                return CONTENT_TYPES[i];
        }

        return -1;
    }

}
