package com.zalveren.ui_message.sub_msg.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.netease.nim.uikit.common.TopMsgUtil
import com.netease.nim.uikit.common.util.sys.TimeUtil
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.loadWithCircle
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.setTextDecode
import com.zalveren.ui_message.R
import com.zalveren.ui_message.model.CustomRecentContact
import com.zalveren.ui_message.model.RecentContactProxy
import com.zalveren.ui_message.msg.titles

/**
 * Rows of recent conversations: avatar (or the group row's icon), name, last message, time and
 * unread count, with the swipe actions pin (tv_top) and delete (tv_delete). A list without
 * pinning (hideTop) shows only delete.
 */
class RecentContactAdapter(layoutResId: Int, data: List<RecentContactProxy>, private val hideTop: Boolean = false) :
    BaseQuickAdapter<RecentContactProxy, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: RecentContactProxy) {
        val icon = helper.getView<ImageView>(R.id.iv_user_icon)
        if (item is CustomRecentContact) {
            icon.setImageResource(item.iconRes)
        } else {
            icon.loadWithCircle(item.avatar)
        }
        helper.setText(R.id.tv_user_name, titles[item.contactId] ?: item.name)
        helper.getView<TextView>(R.id.tv_last_message).setTextDecode(item.content ?: "")
        helper.setText(R.id.tv_message_time, if (item.time > 0) TimeUtil.getTimeShowString(item.time, true) else "")
        val unread = item.unreadCount
        helper.setText(R.id.tv_unread_count, if (unread > 99) "99+" else unread.toString())
        helper.setVisible(R.id.tv_unread_count, unread > 0)
        helper.setText(R.id.tv_top, if (TopMsgUtil.isTopTag(item)) "取消置顶" else "置顶")
        helper.setGone(R.id.tv_top, !hideTop)
        helper.addOnClickListener(R.id.iv_user_icon)
        helper.addOnClickListener(R.id.tv_top)
        helper.addOnClickListener(R.id.tv_delete)
    }
}
