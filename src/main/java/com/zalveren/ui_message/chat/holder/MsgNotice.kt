/*
 * Renders team and tip notifications as one line of text in tv_notice. convertHolder picks the
 * text by the class of the message attachment. Leave, kick, manager, join and transfer notices
 * come from fixed templates, and most of them name a member through resolveNickName. Dismiss, mute
 * and update notices show fixed strings. Any other attachment, including none, falls back to the
 * remote extension or to the raw content through showContent. Header clicks are turned off for
 * these rows.
 */
package com.zalveren.ui_message.chat.holder

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.netease.nimlib.sdk.msg.constant.NotificationType
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.team.model.DismissAttachment
import com.netease.nimlib.sdk.team.model.LeaveTeamAttachment
import com.netease.nimlib.sdk.team.model.MemberChangeAttachment
import com.netease.nimlib.sdk.team.model.MuteMemberAttachment
import com.netease.nimlib.sdk.team.model.UpdateTeamAttachment
import com.zalveren.library.commonlibrary.utils.JsonUtils
import com.zalveren.ui_message.R
import com.zalveren.ui_message.model.MessageAttachBean

class MsgNotice(view: View) : BaseMsgHolder(view) {
    override val msgViewId: Int
        get() = R.id.tv_notice

    override fun headClickEnable(): Boolean {
        return false
    }

    /**
     * Builds the name in three steps. It starts from fromNick, or from fromAccount when fromNick
     * is null or empty. A nickname from the attachment JSON replaces it if one is found. "未知" is
     * used only if all of these are null.
     */
    private fun resolveNickName(message: IMMessage): String {
        var memberStr =
            if (message.fromNick.isNullOrEmpty()) message.fromAccount else message.fromNick
        val data = JsonUtils.fromJson(message.attachStr, MessageAttachBean::class.java)
        val uinfos = data?.data?.uinfos
        // When ids is missing or empty, idStr is null, so the lookup below can only match a user
        // info whose userId is also null.
        val idStr =
            data?.data?.ids?.firstOrNull()
        // Nickname of the first user info matching the first id, if it has one
        uinfos?.firstOrNull { it.userId == idStr }?.nickName?.let {
            memberStr = it
        }
        return memberStr ?: "未知"
    }


    override fun convertHolder(helper: BaseViewHolder, msg: IMMessage) {
        val itemView = helper.itemView
        // Each branch writes tv_notice directly, so a recycled row shows stale text only where a
        // branch writes nothing.
        when (val attachment = msg.attachment) {
            is LeaveTeamAttachment -> {
                val memberStr = resolveNickName(msg)

                // 主动离开群
                // Only LeaveTeam writes text. Other types leave tv_notice with whatever text it
                // already had.
                when (attachment.type) {
                    NotificationType.LeaveTeam -> itemView.findViewById<TextView>(R.id.tv_notice).text =
                        "[${memberStr}]" + "离开群"
                    else -> {
                    }

                }
            }
            is MemberChangeAttachment -> {
                val memberStr = resolveNickName(msg)
                // TransferOwner ignores memberStr. Types with no template here, such as one not
                // listed, show the message content instead.
                when (attachment.type) {
                    NotificationType.KickMember -> itemView.findViewById<TextView>(R.id.tv_notice).text =
                        "[${memberStr}]" + "已被移出此群"
                    NotificationType.AddTeamManager -> itemView.findViewById<TextView>(R.id.tv_notice).text =
                        "新增管理员" + "[${memberStr}]"
                    NotificationType.RemoveTeamManager -> itemView.findViewById<TextView>(R.id.tv_notice).text =
                        "移除管理员" + "[${memberStr}]"
                    NotificationType.TransferOwner -> itemView.findViewById<TextView>(R.id.tv_notice).text =
                        "群组拥有者权限转移通知"
                    NotificationType.PassTeamApply, NotificationType.InviteMember ->
                        itemView.findViewById<TextView>(R.id.tv_notice).text = "[${memberStr}]" + "加入群"
                    else -> {
                        showContent(itemView, msg)
                    }
                }
            }
            is DismissAttachment -> itemView.findViewById<TextView>(R.id.tv_notice).text =
                "[${"此群已被解散"}]"
            is MuteMemberAttachment -> itemView.findViewById<TextView>(R.id.tv_notice).text =
                "[${"群成员被禁言"}]"
            is UpdateTeamAttachment -> itemView.findViewById<TextView>(R.id.tv_notice).text =
                "[${"群资料已更新"}]"
            else -> {
                // This branch handles non-team notifications. A received copy shows the content.
                // The sender's copy prefers the extension text and falls back to the content only
                // when "type_noti_Content" is absent.
                if (isShowRawContent()) {
                    showContent(itemView, msg)
                } else {
                    val remoteExtension = msg.remoteExtension
                    val text = remoteExtension?.get("type_noti_Content") as String?
                    if (text != null) {
                        itemView.findViewById<TextView>(R.id.tv_notice).text = text
                    }
                    else{
                        showContent(itemView, msg)
                    }
                }
            }
        }
    }

    /**
     * A received tip shows its content, written for the receiver; the sender's own copy shows the
     * extension's type_noti_Content, written for the sender.
     */
    private fun isShowRawContent(): Boolean = isReceivedMessage

    /**
     * Content that is null or empty shows the "未知消息" placeholder, so the row is never left blank
     * by this path.
     */
    private fun showContent(it: View, msg: IMMessage) {
        if (TextUtils.isEmpty(msg.content)) it.findViewById<TextView>(R.id.tv_notice).text =
            "未知消息"
        else it.findViewById<TextView>(R.id.tv_notice).text = msg.content
    }


}
