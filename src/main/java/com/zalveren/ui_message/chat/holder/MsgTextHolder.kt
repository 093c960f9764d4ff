/*
 * Renders text messages into an AutoLinkTextView and chooses how links are highlighted from the
 * sender and the remote extension. For accounts listed as keys of titles, the "link_text"
 * extension is used as a custom pattern; without it, URLs are linked. For other senders, type_noti
 * 8 marks a confirmation message. The receiver sees a highlighted "请确认?" phrase, while the sender
 * sees a shortened text that names the peer through P2pChatNickNameProvider. All remaining
 * messages are shown with emoji converted to spans.
 */
package com.zalveren.ui_message.chat.holder

import android.view.View
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseViewHolder
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.zalveren.emoji_library.emoji.EmojiHelper
import com.zalveren.library.commonlibrary.utils_kotlin.getNickName
import com.zalveren.library.commonlibrary.widget.auto_link_textView.AutoLinkMode
import com.zalveren.library.commonlibrary.widget.auto_link_textView.AutoLinkTextView
import com.zalveren.ui_message.R
import com.zalveren.ui_message.msg.titles

class MsgTextHolder(view: View) : BaseMsgHolder(view) {
    /**
     * Implemented by the hosting context, which is cast at bind time. When the context does not
     * implement it, "对方" is used instead of the peer's name.
     */
    interface P2pChatNickNameProvider {
        fun getP2pChatNickName(): String
    }

    override val msgViewId: Int
        get() = R.id.tv_message

    override fun convertHolder(helper: BaseViewHolder, msg: IMMessage) {
        helper.itemView.findViewById<AutoLinkTextView>(R.id.tv_message).apply {
            // Only accounts that are keys of titles get link handling; everyone else takes the
            // notice or emoji path below.
            if (titles.keys.contains(msg.fromAccount)) {
                val linkText = msg.remoteExtension?.get("link_text")
                if (linkText != null) {
                    // A non-null "link_text" that is not a String sets nothing, so a recycled view
                    // keeps its earlier text and link mode.
                    if (linkText is String) {
                        setCustomRegex(linkText)
                        // URL mode is switched off so that only text matching the "link_text"
                        // pattern is highlighted, not ordinary URLs in the content.
                        enableUrlMode(false)
                        setCustomModeColor(ContextCompat.getColor(context, R.color.colorAccent))
                        enableAutoLinkModes(AutoLinkMode.MODE_CUSTOM)
                        setAutoLinkText(msg.content)
                    }
                } else {
                    enableUrlMode(true)
                    setUrlModeColor(ContextCompat.getColor(context, R.color.colorAccent))
                    enableAutoLinkModes(AutoLinkMode.MODE_URL)
                    setAutoLinkText(msg.content)
                }
            } else {
                // A missing or non-Int "type_noti" becomes -1, which sends the message to the
                // plain emoji path.
                val extension = msg.remoteExtension?.get("type_noti") as? Int ?: -1
                if (extension == 8) {
                    if (HolderFactory.isReceivedMessage(msg)) {
                        setCustomRegex("请确认?")
                        enableUrlMode(false)
                        setCustomModeColor(ContextCompat.getColor(context, R.color.colorAccent))
                        enableAutoLinkModes(AutoLinkMode.MODE_CUSTOM)
                        setAutoLinkText(msg.content)
                    } else {
                        // Sent copy: the first five characters after the own-nickname prefix,
                        // with the second-person word replaced by the peer's name.
                        text =
                            msg.content.removePrefix(getNickName()).take(5).replace(
                                "您",
                                (context as? P2pChatNickNameProvider)?.getP2pChatNickName() ?: "对方"
                            )
                    }
                } else {
                    // The emoji conversion applies only to messages that are not from titles
                    // accounts and not confirmation notices, so linked messages show emoji codes
                    // as plain text.
                    text = EmojiHelper.toSpannable(context, msg.content, 0)
                }
            }
        }
    }
}
