/*
 * Turns chat entries into list rows of two kinds: text (type 0) and red packet (type 1). Each kind
 * inflates its own layout and caches its views in a holder stored as the view tag. getView reuses
 * a recycled row only when its holder kind matches the entry, and inflates a fresh row otherwise.
 * Only text rows then get their background, avatar and content bound. ArrayAdapter holds the list
 * passed in, so whoever owns that list changes it and calls notifyDataSetChanged to refresh.
 */
package com.telnovia.live.chat;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.event.TimestampHolder;
import com.brirovio.sina.libcommon.info.InfoMsg;
import com.brirovio.sina.libcommon.utils.ImageCacheUtil;
import com.brirovio.sina.libcommon.utils.ChatTextUtils;
import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.List;

class ChatMsgAdapter extends ArrayAdapter<InfoMsg> {

    private WeakReference<Activity> activityRef;

    /**
     * Resource id 0 is passed because getView inflates its own layouts and never uses
     * ArrayAdapter's default row.
     */
    public ChatMsgAdapter(Activity activity, List<InfoMsg> messages) {
        super(activity, 0, messages);
    }

    public void setActivityRef(WeakReference<Activity> activityRef) {
        this.activityRef = activityRef;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        InfoMsg msg = getItem(i);
        TextMsgHolder textHolder = null;
        RedPacketHolder redHolder = null;

        // Reuse the row only when its holder matches the message type (0 = text, 1 = red packet)
        if (view != null) {
            Object tag = view.getTag();
            if (tag instanceof TextMsgHolder && msg.type == 0) {
                textHolder = (TextMsgHolder) tag;
            } else if (tag instanceof RedPacketHolder && msg.type == 1) {
                redHolder = (RedPacketHolder) tag;
            }
        }

        switch (msg.type) {
            case 0:
                if (textHolder == null) {
                    textHolder = new TextMsgHolder();
                    // A freshly inflated text row also loads the Roboto-Medium typeface from
                    // assets; recycled text rows keep the typeface set here.
                    view = LayoutInflater.from(getContext()).inflate(R.layout.zhibo_list_item_chatview_enw, viewGroup, false);
                    textHolder.contentView = view.findViewById(R.id.tuwen_textview);
                    Typeface typeFace = Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Medium.ttf");
                    textHolder.contentView.setTypeface(typeFace) ;
                    textHolder.avatarView = view.findViewById(R.id.iv_user_head);
                    view.setTag(textHolder);
                }
                break;
            case 1:
                if (redHolder == null) {
                    redHolder = new RedPacketHolder();
                    // Red packet rows are only inflated here; their text views are cached in the
                    // holder but not filled in by this method.
                    View rootView = LayoutInflater.from(getContext()).inflate(R.layout.zhibo_list_item_chatview_red, viewGroup, false);
                    redHolder.bgNickView = rootView.findViewById(R.id.tv_redbg_niname);
                    redHolder.redNameView = rootView.findViewById(R.id.tv_redname);
                    redHolder.rootView = rootView;
                    rootView.setTag(redHolder);
                    view = rootView;
                }
                break;
        }

        if (msg.type == 0) {
            TextView chat = textHolder.contentView;
            // Clearing first matters because a recycled row still shows the previous entry's text
            // until the new content is bound below.
            chat.setText("");
            int bgRes = R.drawable.chat_text_bg;
            // Chat type 1 keeps the default background even when the sender is VIP; only other VIP
            // entries get the alternate drawable.
            if (msg.getByChatType() == 1) {
                chat.setBackgroundResource(bgRes);
            } else if (msg.isVip()) {
                bgRes = R.drawable.chat_text_bg_gui_zhizun;
                chat.setBackgroundResource(bgRes);
            } else {
                chat.setBackgroundResource(bgRes);
            }

            // System-type messages are shown without an avatar
            boolean isNormalText = msg.getByChatType() != -4 && msg.getByChatType() != 1
                && msg.getByChatType() != -2 && msg.getByChatType() != -1;
            
            if (isNormalText) {
               // The circle-cropped avatar comes from a thumbnail URL built from the sender id and
               // photo id, with the default head image used both as placeholder and as a quick
               // thumbnail.
               Glide.with(textHolder.avatarView)
                    .load(ImageCacheUtil.getThumbUrl(msg.getAi64From(), msg.getPhotoId()))
                    .apply(RequestOptions.circleCropTransform().placeholder(R.drawable.ic_user_headimg_default))
                    .thumbnail(Glide.with(textHolder.avatarView).load(R.drawable.ic_user_headimg_default).apply(
                            RequestOptions.circleCropTransform()))
                    .into(textHolder.avatarView);
                textHolder.avatarView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping an avatar posts the sender id on the default EventBus for
                        // whichever subscriber handles TimestampHolder.
                        EventBus.getDefault().post(new TimestampHolder(msg.getAi64From()));
                    }
                });
            }
            // Set on every bind, not only when loading, so a recycled row that showed an avatar
            // hides it for entries of the excluded chat types.
            textHolder.avatarView.setVisibility(isNormalText ? View.VISIBLE : View.GONE);
            // Content binding goes through ChatTextUtils with the entry's prepared show-content
            // string.
            ChatTextUtils.bindSpannableText(getContext(), chat, msg.getShowContent());
        }
        return view;
    }

    /**
     * View cache for text rows, kept as the row's tag so a recycled row skips findViewById.
     */
    static class TextMsgHolder {
        TextView contentView;
        ImageView avatarView;
    }

    /**
     * View cache for red packet rows, keeping the inflated root alongside its text views.
     */
    static class RedPacketHolder {
        View rootView;
        TextView bgNickView;
        TextView redNameView;
        TextView extraView;
    }
}
