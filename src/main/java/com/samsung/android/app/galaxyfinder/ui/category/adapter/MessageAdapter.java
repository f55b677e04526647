/*
 * Binds a message result into a row whose layout depends on the item's numeric type; type 4
 * selects the thread layout. It fills sender and body, adds a sort header when a query string is
 * present, and picks the avatar: a placeholder, a contact badge image request, or a circular
 * letter tile. The extra flags and the recipient list decide between the last two.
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
import com.samsung.android.app.galaxyfinder.ui.category.widget.LetterTileDrawable;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class MessageAdapter extends CategoryAdapter
{
    private static final String TAG4 = MessageAdapter.class.getSimpleName();

    public MessageAdapter(Context context, String provider, String category, int resourceId, ArrayList<SuggestItem> itemList)
    {
        super(context, provider, category, resourceId, itemList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        MessageHolder holder;
        SuggestItem item = getResultItem(position);
        setPosition(position, parent);

        String type = item.getType();
        int messageType = parseMessageType(type);
        // The layout is chosen before the view check but used only when a new row is inflated; a
        // reused row keeps its own layout.
        int layoutId = getLayoutId(messageType);
        if (convertView == null)
        {
            convertView = this.inflater.inflate(layoutId, null, false);

            holder = new MessageHolder(convertView, position);

            holder.sender = ((TextView)convertView.findViewById(R.id.item_sender));
            holder.body = ((TextView)convertView.findViewById(R.id.item_body));

            holder.icon = ((ImageView)convertView.findViewById(R.id.item_icon));
            holder.mainGroup = ((ViewGroup)convertView.findViewById(R.id.main_group));
            holder.sortTitleLayout = ((ViewGroup)convertView.findViewById(R.id.sort_title_layout));
            convertView.setTag(holder);
        }
        else
        {
            holder = (MessageHolder)convertView.getTag();
        }
        String sender = item.getText1();
        String body = item.getText2();

        item.getText3();
        item.getText4();
        String extraFlags = item.getExtraFlags();
        String sortTitle = item.getQuery();

        String imageUri = item.getIcon1();
        String sysVersionCode = item.getIcon2();
        Intent intent = item.getIntent();

        boolean isContactUri = false;
        boolean needLetterTile = false;
        int flags = -1;
        // A URI starting with "content" sets isContactUri. Any other non-empty URI sets
        // needLetterTile when the sender's first character fails LetterTileDrawable.isLetter.
        boolean isLetter = !TextUtils.isEmpty(sender) && LetterTileDrawable.isLetter(sender.charAt(0));
        if (!TextUtils.isEmpty(imageUri)) {
            if (imageUri.startsWith("content")) {
                isContactUri = true;
            } else if (!isLetter) {
                needLetterTile = true;
            }
        }
        // Flags stay -1 when absent or not a number, and a bad value is only logged as a warning.
        try
        {
            if (!TextUtils.isEmpty(extraFlags)) {
                flags = Integer.parseInt(extraFlags);
            }
        }
        catch (NumberFormatException e)
        {
            Log.w(TAG4, e.toString());
        }
        // Type 4 passes true for the sender and false for the body to setHighlightedText; every
        // other type passes the reverse.
        boolean isHeader = messageType == 4;
        setHighlightedText(holder.sender, sender, isHeader);

        boolean isEnabled = messageType != 4;
        setHighlightedText(holder.body, body, isEnabled);
        if (!TextUtils.isEmpty(sortTitle)) {
            setHeader(holder.sortTitleLayout, position, sortTitle);
        }
        if (TextUtils.isEmpty(imageUri))
        {
            holder.icon.setImageResource(R.drawable.photo_box);
        }
        else if (holder.icon.getDrawable() == null)
        {
            // The second icon string is parsed into the request width or the tile fill colour. A
            // missing or non-numeric value silently stays 0.
            int versionCode = 0;
            if (sysVersionCode != null) {
                try
                {
                    versionCode = Integer.parseInt(sysVersionCode);
                }
                catch (NumberFormatException localNumberFormatException1) {}
            }
            // A letter tile is built only for a non-empty, non-content URI, a sender starting with
            // a letter, flags marking a group thread, and at most one comma-separated sender
            // entry. All other cases request a contact badge.
            if ((isContactUri) || (needLetterTile) || (!isGroupThread(flags)) || (hasMultipleRecipients(sender)))
            {
                ImageRequest request = new ImageRequest(holder.icon, imageUri, ImageType.CONTACT_BADGE);
                request.setWidth(versionCode);
                bindImageRequest(request);
            }
            else
            {
                LetterTileDrawable drawable = new LetterTileDrawable(this.resources);
                drawable.setContactInfo(sender, null);
                drawable.setFillColor(versionCode);
                drawable.setCircular(true);
                holder.icon.setImageDrawable(drawable);
                holder.icon.setBackgroundColor(0);
            }
        }
        // Rows whose layout has no main group take the click on the whole view.
        if (holder.mainGroup != null) {
            setItemClick(holder.mainGroup, intent, position);
        } else {
            setItemClick(convertView, intent, position);
        }
        return super.getView(position, convertView, parent);
    }

    private int getLayoutId(int addressType)
    {
        int layoutId = R.layout.list_item_template_message;
        switch (addressType)
        {
            case 4:
                layoutId = R.layout.list_item_template_message_thread;
                break;
        }
        return layoutId;
    }

    /**
     * Returns 0 for a null or non-numeric type, which selects the plain message layout.
     */
    private int parseMessageType(String type)
    {
        int id = 0;
        try
        {
            id = Integer.parseInt(type);
        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * True only for positive flags with bit 0x10 set: 16 and 17 pass and 0 fails. -1 also fails
     * even though its 0x10 bit is set, which keeps the unparsed default out.
     */
    private boolean isGroupThread(int flags)
    {
        return (flags > 0) && ((flags & 0x10) > 0);
    }

    /**
     * Counts comma-separated tokens, and StringTokenizer skips empty ones. So "a,b" counts as
     * multiple, but "a," and "a" do not, and empty or null input gives false.
     */
    private boolean hasMultipleRecipients(String recipients)
    {
        boolean hasMultiple = false;
        if (!TextUtils.isEmpty(recipients))
        {
            StringTokenizer tokenizer = new StringTokenizer(recipients, ",");
            hasMultiple = tokenizer.countTokens() > 1;
        }
        return hasMultiple;
    }
}
