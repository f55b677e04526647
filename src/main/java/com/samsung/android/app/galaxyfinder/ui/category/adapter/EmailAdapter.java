package com.samsung.android.app.galaxyfinder.ui.category.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.app.galaxyfinder.R;
import com.samsung.android.app.galaxyfinder.suggest.item.SuggestItem;

import java.util.ArrayList;

public class EmailAdapter extends CategoryAdapter
{
    private static final String TAG3 = EmailAdapter.class.getSimpleName();

    public EmailAdapter(Context context, String provider, String category, int resourceId, ArrayList<SuggestItem> itemList)
    {
        super(context, provider, category, resourceId, itemList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        EmailHolder holder;
        SuggestItem item = getResultItem(position);
        setPosition(position, parent);
        if (convertView == null)
        {
            convertView = this.inflater.inflate(R.layout.list_item_template_email, null, false);

            holder = new EmailHolder(convertView, position);

            holder.subject = ((TextView)convertView.findViewById(R.id.item_subject));
            holder.sender = ((TextView)convertView.findViewById(R.id.item_sender));
            holder.body = ((TextView)convertView.findViewById(R.id.item_body));
            holder.attach = ((ImageView)convertView.findViewById(R.id.item_attach));
            holder.date = ((TextView)convertView.findViewById(R.id.item_date));
            holder.mainGroup = ((RelativeLayout)convertView.findViewById(R.id.main_group));
            holder.sortTitleLayout = ((ViewGroup)convertView.findViewById(R.id.sort_title_layout));
            holder.extraInfoGroup = ((ViewGroup)convertView.findViewById(R.id.item_extra_info_group));
            convertView.setTag(holder);
        }
        else
        {
            holder = (EmailHolder)convertView.getTag();
        }

        String sender = item.getText1();
        String subject = item.getText2();
        String body = item.getText3();
        String date = item.getText4();
        String extraId = item.getExtraFlags();
        String type = item.getType();
        Intent intent = item.getIntent();
        // Values separated by U+0002 carry the display text in the second part
        if (!TextUtils.isEmpty(sender))
        {
            String[] str = sender.split("\\u0002");
            if (str.length >= 2) {
                sender = str[1];
            }
        }
        if (!TextUtils.isEmpty(extraId)) {
            try
            {
                Integer.parseInt(extraId);
            }
            catch (NumberFormatException e)
            {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(subject))
        {
            String[] str = subject.split("\\u0002");
            if (str.length >= 2) {
                subject = str[1];
            }
        }
        setHighlightedText(holder.subject, subject, true);
        setHighlightedText(holder.body, body, true);
        setHighlightedText(holder.sender, sender, true);
        String dateText = formatDate(date);
        setHighlightedText(holder.date, dateText, false);

        boolean isParsedEmail = false;
        if (type != null) {
            try
            {
                isParsedEmail = Integer.parseInt(type) == 1;
            }
            catch (NumberFormatException e)
            {
                e.printStackTrace();
            }
        }
        setItemClick(holder.mainGroup, intent, position);
        if (!TextUtils.isEmpty(extraId)) {
            try
            {
                int flags = Integer.parseInt(extraId) & 0xFFFF;
                int attachRes = getAttachIconRes(flags, isParsedEmail);
                boolean isRead = (flags & 0x40) > 0;

                holder.subject.setSelected(isRead);
                holder.sender.setSelected(isRead);
                holder.body.setSelected(isRead);
                if (attachRes != -1)
                {
                    holder.attach.setBackgroundResource(attachRes);
                    holder.attach.setVisibility(View.VISIBLE);
                }
                else
                {
                    holder.attach.setVisibility(View.GONE);
                }
            }
            catch (NumberFormatException e)
            {
                holder.mainGroup.setSelected(true);
                holder.attach.setVisibility(View.GONE);
                e.printStackTrace();
            }
        }
        return super.getView(position, convertView, parent);
    }

    // Returns the attachment icon for the 0x1000 flag, or -1 when there is none
    private int getAttachIconRes(int flags, boolean isParsedEmail)
    {
        if ((flags & 0x1000) != 0) {
            if (isParsedEmail) {
                return R.drawable.ic_attach_parsing;
            }
            return R.drawable.ic_attach;
        }
        return -1;
    }
}
