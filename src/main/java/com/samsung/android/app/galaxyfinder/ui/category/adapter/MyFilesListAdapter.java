/*
 * Builds list rows for file search results, each with a highlighted name, a thumbnail and a tap
 * action. getView reuses a MyFilesViewHolder kept in the view tag and reads the SuggestItem. Only
 * for rows inside the adapter's range, it calls bindThumbnailFromPath, which chooses a path and
 * hands off to bindThumbnailFromUri to queue an ImageRequest. When the item carries a uri, getView
 * swaps in a VIEW intent before wiring the row click, while the icon listener still gets the
 * item's own intent.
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
import com.samsung.android.app.galaxyfinder.util.FinderUtils;
import com.samsung.android.app.galaxyfinder.util.ThumbnailLoader;

import java.util.ArrayList;

public class MyFilesListAdapter extends CategoryAdapter {

    public MyFilesListAdapter(Context context, String query, String blackboardPkg, int count, ArrayList<SuggestItem> itemList) {
        super(context, query, blackboardPkg, count, itemList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        setPosition(position, parent);

        MyFilesViewHolder vh;

        // Views are looked up only on a fresh inflation. Recycled rows get their holder back from
        // the view tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_template_myfiles, parent, false);
            vh = new MyFilesViewHolder(convertView, position);
            vh.title = (TextView) convertView.findViewById(R.id.item_name);
            vh.icon = (ImageView) convertView.findViewById(R.id.item_icon);
            vh.iconOverlay = (ImageView) convertView.findViewById(R.id.item_icon_overlay);
            vh.iconLayout = (ViewGroup) convertView.findViewById(R.id.item_icon_layout);
            vh.mainGroup = (ViewGroup) convertView.findViewById(R.id.main_group);
            convertView.setTag(vh);
        } else {
            vh = (MyFilesViewHolder) convertView.getTag();
        }

        SuggestItem resultItem = getResultItem(position);
        String text1 = resultItem.getText1();
        String text3 = resultItem.getText3();
        String text4 = resultItem.getText4();
        String icon1 = resultItem.getIcon1();
        String icon2 = resultItem.getIcon2();
        String uri = resultItem.getUri();
        String mimeType = resultItem.getMimeType();
        Intent intent = resultItem.getIntent();

        setHighlightedText(vh.title, text1, true);

        // icon2 falls back to the item uri. So whenever uri is non-empty, icon2 is too, and
        // indexOfQuery below relies on that.
        if (TextUtils.isEmpty(icon2)) {
            icon2 = uri;
        }

        if (TextUtils.isEmpty(text3)) {
            String capacity = " " + context.getResources().getString(R.string.myfiles_folder_capacity);
            new StringBuilder().append(text4).append(capacity);
        }

        // Thumbnail binding runs only for rows the base adapter reports as in range. Other rows
        // skip image loading.
        if (isInRange()) {
            bindThumbnailFromPath(vh, mimeType, icon1, icon2);
        }

        // A non-empty uri means the row opens the file itself: a fresh VIEW intent, in a new
        // cleared task, replaces the item's intent.
        if (!TextUtils.isEmpty(uri)) {
            intent = new Intent("android.intent.action.VIEW");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // Both APK MIME spellings open icon2 as a package archive. Every other type views uri
            // with a possibly DRM-corrected type, read permission, and the query as the search-key
            // extra.
            if (!TextUtils.isEmpty(icon2)
                    && ("application/apk".equals(mimeType) || "application/vnd.android.package-archive".equals(mimeType))) {
                intent.setDataAndType(Uri.parse(icon2), "application/vnd.android.package-archive");
            } else {
                String realMimeType = indexOfQuery(icon2, mimeType);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(Uri.parse(uri), realMimeType);
                intent.putExtra("search-key", query);
            }
        }

        // The icon listener gets the item's original intent, not the VIEW intent built above. A
        // null actionView is skipped.
        setClickIntent(vh.actionView, resultItem.getIntent());
        setItemClick(vh.mainGroup, intent, position);

        return super.getView(position, convertView, parent);
    }

    /**
     * Returns the given MIME type unchanged unless the string starts with file and FinderUtils
     * reports an OMA DRM file. In that case the type comes from getRealMimeTypeOfDrm.
     */
    private String indexOfQuery(String uri, String mimeType) {

        if (uri.startsWith("file") &&
                FinderUtils.isOmaDrmFile(context, uri, mimeType)) {
            mimeType = FinderUtils.getRealMimeTypeOfDrm(context, uri, mimeType);
        }
        return mimeType;
    }

    /**
     * Each call installs a new LaunchClickListener, replacing any listener left from the row's
     * previous binding.
     */
    private void setClickIntent(View iconView, Intent intent) {
        if (iconView != null) {
            View.OnClickListener listener = new LaunchClickListener(this, intent);
            iconView.setOnClickListener(listener);
        }
    }

    /**
     * Binds only when the icon has no drawable yet, so a recycled row that already shows an image
     * keeps it. fileUri is parsed from the first icon before path is reassigned, and is null
     * without one. For media types 1001 to 1004, path becomes the decoded uri, or null when uri is
     * empty.
     */
    protected void bindThumbnailFromPath(MyFilesViewHolder vh,
                                         String mimeType, String path, String uri) {

        int mediaType = ThumbnailLoader.resolveMediaType(mimeType, uri);
        if (vh.icon.getDrawable() == null) {
            Uri fileUri = (path != null) ? Uri.parse(path) : null;

            switch (mediaType) {
                case 1001:
                case 1002:
                case 1003:
                case 1004:
                    if (vh.icon.getDrawable() != null || TextUtils.isEmpty(uri)) {
                        path = null;
                    } else {
                        path = Uri.decode(uri);
                    }
                    break;

                default:
                    break;
            }

            // path is now the decoded uri, null, or still the first icon, depending on media type.
            // fileUri always comes from the first icon.
            bindThumbnailFromUri(vh, mimeType, path, fileUri);
        }
    }

    protected void bindThumbnailFromUri(MyFilesViewHolder vh,
                                        String mimeType, String fallbackUri, Uri uri) {

        // The media type is resolved again, this time from the fallback string the caller chose.
        int mediaType = ThumbnailLoader.resolveMediaType(mimeType, fallbackUri);
        String fileUri = (uri != null) ? uri.toString() : null;

        int waterMarkId = -1;

        // For type 1005, the primary image is the passed Uri's string and the overlay falls back.
        // For any other type, the primary is fallbackUri and the passed Uri, if non-null, feeds
        // the overlay.
        switch (mediaType) {
            case 1005:
                uri = null; // the fallback icon is used instead
                break;

            default:
                fileUri = fallbackUri;
                break;
        }

        // Only type 1002 passes the play icon drawable id, carried through setOffsetY. All other
        // types pass -1.
        if (mediaType == 1002) {
            waterMarkId = R.drawable.myfiles_icon_play;
        }

        // uri is null here after type 1005 or when the caller had no first icon. The overlay then
        // uses ThumbnailLoader's fallback icon for the MIME type.
        if (uri == null) {
            uri = ThumbnailLoader.getFallbackIconUri(context, mimeType, fallbackUri);
        }

        // The icon view loads fileUri as a file-list thumbnail and the overlay view loads uri. The
        // MIME type is passed as the request name.
        ImageRequest request = new ImageRequest(vh.icon, fileUri, ImageType.FILELIST_THUMB);
        request.setSecondaryView(vh.iconOverlay);
        request.setOffsetY(waterMarkId);
        request.setSecondaryUri(uri.toString());
        request.setName(mimeType);

        bindImageRequest(request);
    }

}
