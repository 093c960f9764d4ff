/*
 * Binds chat messages to view holders chosen by HolderFactory, and sends clicks on avatars,
 * message bodies and custom links to one optional OnMsgItemClickListener. On each bind, the holder
 * gets the stored robot flag and avatar URL before any listeners are attached. The listener field
 * is read when a click happens, so setting it after items are bound still takes effect.
 */
package com.zalveren.ui_message.chat.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.zalveren.library.commonlibrary.widget.auto_link_textView.AutoLinkClickListener
import com.zalveren.library.commonlibrary.widget.auto_link_textView.AutoLinkMode
import com.zalveren.library.commonlibrary.widget.auto_link_textView.AutoLinkTextView
import com.zalveren.ui_message.R
import com.zalveren.ui_message.chat.holder.BaseMsgHolder
import com.zalveren.ui_message.chat.holder.HolderFactory
import com.zalveren.ui_message.chat.holder.MsgTextHolder
import com.zalveren.ui_message.chat.holder.TimeDisplayHelper

class MessageAdapter(data: MutableList<IMMessage>) :
    BaseQuickAdapter<IMMessage, BaseMsgHolder>(data) {
    private var isRobot = false
    private var p2pChatAvatarUrl: String = ""
    private var mOnMsgItemClickListener: OnMsgItemClickListener? = null

    init {
        TimeDisplayHelper.setMessages(data)
        HolderFactory.registerHolderType(this)
    }


    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseMsgHolder {
        // The view type picks the holder class, and the base adapter supplies the inflater.
        return HolderFactory.getMsgHolder(mLayoutInflater, parent, viewType)
    }

    /**
     * Holders only get these values on their next convert call, since each bind passes them along.
     */
    fun setP2pChatUserInfo(isRobot: Boolean, avatarUrl:String){
        this.isRobot = isRobot
        this.p2pChatAvatarUrl = avatarUrl
    }

    override fun convert(helper: BaseMsgHolder, item: IMMessage) {
        val itemView = helper.itemView
        helper.convert(helper, item, isRobot, p2pChatAvatarUrl)
        if (helper.headClickEnable()) {
            val imageView = itemView.findViewById<ImageView>(R.id.iv_user_icon)
            addHeadListener(imageView, item)
        }

        // Text holders get no body click listener; taps on their text are left to the auto-link
        // handler below.
        if (!isTextMsg(helper)) {
            val view = helper.getView<View>(helper.msgViewId)
            addMsgItemListener(helper, view, item)
        }

        // This is null for layouts without tv_message, and then no link handling is attached.
        val message = itemView.findViewById<AutoLinkTextView>(R.id.tv_message)

        message?.setAutoLinkOnClickListener(object : AutoLinkClickListener {
            override fun onAutoLinkClick(mode: AutoLinkMode, text: String) {

                // Only custom-mode links are handled. A link_url wins when a listener is set, so
                // {link_url: "x"} calls onLinkClick with "x". Otherwise type_noti is read as an
                // Int and falls back to -1, and {type_noti: 8} calls onNoticeClick.
                if (mode == AutoLinkMode.MODE_CUSTOM) {
                    val remoteExtension = item.remoteExtension
                    val url = remoteExtension?.get("link_url")

                    if (url != null && mOnMsgItemClickListener != null) {
                        mOnMsgItemClickListener?.onLinkClick(
                            itemView.findViewById(R.id.tv_message),
                            item,
                            url as String
                        )
                    } else {
                        val type = item.remoteExtension?.get("type_noti") as? Int ?: -1
                        if (type == 8) {
                            mOnMsgItemClickListener?.onNoticeClick(
                                itemView.findViewById<AutoLinkTextView>(R.id.tv_message),
                                item
                            )
                        }
                    }
                }

            }
        })
    }

    private fun isTextMsg(holder: BaseMsgHolder): Boolean {
        return holder is MsgTextHolder
    }

    private fun addMsgItemListener(helper: BaseMsgHolder, view: View, item: IMMessage) {

        view.setOnClickListener { v ->
            mOnMsgItemClickListener?.onItemClick(v, item)
            // The holder's own click handling runs after the listener, and it runs even when no
            // listener is set.
            helper.onMsgItemClick(item)
        }
    }

    private fun addHeadListener(view: View, item: IMMessage) {
        // setOnClickListener replaces any listener left from an earlier bind, so recycled views
        // never stack handlers.
        view.setOnClickListener { v -> mOnMsgItemClickListener?.onHeadClick(v, item) }
    }


    //item点击事件
    interface OnMsgItemClickListener {

        fun onItemClick(view: View, message: IMMessage)

        fun onLinkClick(view: View, message: IMMessage, url: String)

        //type_noti = 8
        fun onNoticeClick(view: View, message: IMMessage)

        fun onHeadClick(view: View, message: IMMessage)
    }

    fun setOnMsgClickListener(onMsgItemClickListener: OnMsgItemClickListener) {
        this.mOnMsgItemClickListener = onMsgItemClickListener
    }
}
