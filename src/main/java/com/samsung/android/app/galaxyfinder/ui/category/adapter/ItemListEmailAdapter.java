package com.samsung.android.app.galaxyfinder.ui.category.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.app.galaxyfinder.data.suggestion.SuggestionItemInfo;

import java.util.ArrayList;

public class ItemListEmailAdapter extends BaseItemListAdapter {
    public ItemListEmailAdapter(Context context, String packagename, String query, int count, ArrayList<SuggestionItemInfo> items) {
        super(context, packagename, query, count, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parents) {

        EmailItemListViewHolder holder;
        SuggestionItemInfo itemInfo = getItem(position);
        View v = convertView;

        checkItemDispaly(position, parents);

        if (null == convertView) {
            v = mLayoutInflater.inflate(2130903081, null, false);

            holder = new EmailItemListViewHolder();
            holder.subject = (TextView) v.findViewById(2131689550);
            holder.sender = (TextView) v.findViewById(2131689554);
            holder.bodyText = (TextView) v.findViewById(2131689533);
            holder.clip = (ImageView) v.findViewById(2131689548);
            holder.date = (TextView) v.findViewById(2131689537);
            holder.sortCategoryTitleLayout = (LinearLayout) v.findViewById(2131689544);
            holder.sortTitle = (TextView) v.findViewById(2131689545);
            holder.vip = (ImageView) v.findViewById(2131689553);
            holder.priority = (ImageView) v.findViewById(2131689551);
            holder.reply = (ImageView) v.findViewById(2131689552);
            holder.itemLayout = (RelativeLayout) v.findViewById(2131689546);
            holder.itemIndex = position;
            v.setTag(holder);

            String subject = itemInfo.getSuggestionText1();
            String sender = itemInfo.getSuggestionText2();
            String bodyText = itemInfo.getSuggestionText3();
            String date = itemInfo.getSuggestionText4();
            String sortKeyValue = itemInfo.getIndicationOfFirstItem();

            String[] splittedSender;
            if (sender != null) {
                splittedSender = sender.split("\\u0002");
                if (splittedSender.length >= 2) {
                    sender = splittedSender[1];
                }
            }

            String[] splittedSubject;
            if (subject != null) {
                splittedSubject = subject.split("\\u0002");
                if (splittedSubject.length >= 2) {
                    subject = splittedSubject[1];
                }
            }

            setTextView(holder.subject, subject, 1);
            setTextView(holder.bodyText, bodyText, 1);
            setTextView(holder.sender, sender, 1);
            setTextView(holder.date, date, 1, false);

            if (sortKeyValue == null || sortKeyValue.isEmpty()) {
                holder.sortCategoryTitleLayout.setVisibility(View.GONE);
            } else {
                holder.sortCategoryTitleLayout.setVisibility(View.VISIBLE);
                setTextView(holder.sortTitle, sortKeyValue, 1);
            }

        } else {
            holder = (EmailItemListViewHolder) v.getTag();
        }

        String typeInfoSet = itemInfo.getSuggestionExtraFlags();
        String targetType = itemInfo.getSuggestionTargetType();
        boolean isTargetAttachment = false;

        try {
            if (targetType != null && Integer.parseInt(targetType) == 1) {
                isTargetAttachment = true;
            } else {
                isTargetAttachment = false;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        Intent genericIntent = itemInfo.getSuggestionActionIntent();
        setGenericAction(v, genericIntent, position);

        if (typeInfoSet != null && !typeInfoSet.isEmpty()) {
            try {
                int typeflag = Integer.parseInt(typeInfoSet);
                // only the low 16 bits carry the icon flags
                typeflag = typeflag & 0xffff;

                int replyFlagId = getReplyIconId(typeflag);
                int priorityFlagId = getPriorityIconId(typeflag);
                int vipFlagId = getVipIconId(typeflag);
                int attachmentFlagId = getAttachmentIconId(typeflag, isTargetAttachment);

                if(replyFlagId != -1) {
                    holder.reply.setBackgroundResource(replyFlagId);
                    holder.reply.setVisibility(View.VISIBLE);
                } else {
                    holder.reply.setVisibility(View.GONE);
                }

                if (priorityFlagId != -1) {
                    holder.priority.setBackgroundResource(priorityFlagId);
                    holder.priority.setVisibility(View.VISIBLE);
                } else {
                    holder.priority.setVisibility(View.GONE);
                }

                if (vipFlagId != -1) {
                    holder.vip.setBackgroundResource(vipFlagId);
                    holder.vip.setVisibility(View.VISIBLE);
                } else {
                    holder.vip.setVisibility(View.GONE);
                }

                if ((typeflag & 0x40) != 0) {
                    holder.itemLayout.setSelected(true);
                } else {
                    holder.itemLayout.setSelected(false);
                }

                if (attachmentFlagId != -1) {
                    holder.clip.setBackgroundResource(attachmentFlagId);
                    holder.clip.setVisibility(View.VISIBLE);
                } else {
                    holder.clip.setVisibility(View.INVISIBLE);
                }
            } catch (NumberFormatException e) {
                holder.reply.setVisibility(View.GONE);
                holder.priority.setVisibility(View.GONE);
                holder.vip.setVisibility(View.GONE);
                holder.itemLayout.setSelected(true);
                holder.clip.setVisibility(View.INVISIBLE);
                e.printStackTrace();
            }
        }

        return super.getView(position, v, parents);
    }

    public class EmailItemListViewHolder {
        public TextView subject;
        public TextView sender;
        public TextView date;
        public TextView bodyText;
        public ImageView clip;
        public LinearLayout sortCategoryTitleLayout;
        public TextView sortTitle;
        public ImageView vip;
        public ImageView priority;
        public ImageView reply;
        public RelativeLayout itemLayout;
        public int itemIndex;
    }

    private int getAttachmentIconId(int typeflag, boolean isTargetAttachment) {
        int id = -1;

        if ((typeflag & 0x1000) != 0) {
            if (isTargetAttachment) {
                id = 2130837590;
            } else {
                id = 2130837589;
            }
        }

        return id;
    }

    private int getVipIconId(int typeflag) {
        int id = -1;

        if ((typeflag & 0x10) != 0) {
            id = 2130837630;
        }

        return id;
    }

    private int getPriorityIconId(int typeflag) {
        int id = -1;

        if ((typeflag & 8) != 0) {
            id = 2130837569;
        } else if ((typeflag & 4) != 0) {
            id = 2130837568;
        }

        return id;
    }

    private int getReplyIconId(int typeflag) {
        int id = -1;

        if ((typeflag & 1) != 0) {
            id = 2130837628;
        } else if ((typeflag & 2) != 0) {
            id = 2130837629;
        }

        return id;
    }
}
