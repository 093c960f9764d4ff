/*
 * Binds a chat message to a recycled list row: subclasses fill in the message content, and this
 * base class adds the avatar, the timestamp and the send-status indicators. convert must run
 * before anything reads mIMMessage or isReceivedMessage, because it stores the message in the
 * lateinit field those read. It calls convertHolder first, then looks up the resend and progress
 * views that setStatus later toggles. Rows in a System session get only the content; avatar, time
 * and status handling are skipped.
 */
package com.zalveren.ui_message.chat.holder

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.IdRes
import com.chad.library.adapter.base.BaseViewHolder
import com.netease.nim.uikit.common.util.sys.TimeUtil
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.uinfo.UserService
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.loadWithCircle
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.setGone
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.setVisible
import com.zalveren.library.commonlibrary.utils_kotlin.loginEntity
import common.net.app.codec.AvatarUrlUtils
import com.zalveren.library.commonlibrary.utils_kotlin.userId
import com.zalveren.ui_message.R
import com.zalveren.ui_message.msg.systemMsgId

abstract class BaseMsgHolder(view: View) : BaseViewHolder(view) {

    /**
     * Resend icon and send progress bar, found again on every convert; null when the row layout
     * lacks them, which turns the status updates into no-ops.
     */
    private var mIvResend: ImageView? = null
    private var mProgressSend: ProgressBar? = null

    lateinit var mIMMessage: IMMessage

    @get:IdRes
    abstract val msgViewId: Int


    open fun headClickEnable() = true

    /**
     * 接收的消息
     */
    internal val isReceivedMessage: Boolean
        get() = mIMMessage.direct === MsgDirectionEnum.In


    open fun onMsgItemClick(msg: IMMessage) {

    }

    /**
     * 设置消息状态（） 自己发送消息状态
     */
    private fun setStatus(message: IMMessage) {
        // Only outgoing messages show a status: fail shows the resend icon, sending shows the
        // progress bar, and any other status hides both.
        if (!isReceivedMessage) {
            when (message.status) {
                MsgStatusEnum.fail -> {
                    mProgressSend?.visibility = View.GONE
                    mIvResend?.visibility = View.VISIBLE
                }
                MsgStatusEnum.sending -> {
                    mProgressSend?.visibility = View.VISIBLE
                    mIvResend?.visibility = View.GONE
                }
                else -> {
                    mProgressSend?.visibility = View.GONE
                    mIvResend?.visibility = View.GONE
                }
            }
        }
    }

    fun convert(helper: BaseViewHolder, msg: IMMessage, isRobot: Boolean, avatarUrl: String) {
        // Stored first because isReceivedMessage, used below and in setStatus, reads this field.
        mIMMessage = msg
        //内容展示
        convertHolder(helper, msg)
        val view = helper.getView<TextView>(R.id.tv_message_time)
        mIvResend = helper.itemView.findViewById(R.id.message_item_alert)
        mProgressSend = helper.itemView.findViewById(R.id.progress_send)
        if (msg.sessionType !== SessionTypeEnum.System) {
            //服务器消息不显示 头像
            val iv_head: ImageView? = helper.itemView.findViewById(R.id.iv_user_icon)
            var url = avatarUrl
            if (null != iv_head) {
                // Messages from the system account get a fixed drawable instead of a loaded URL.
                if (systemMsgId == msg.fromAccount) {
                    iv_head.setImageResource(R.drawable.message_ic_xtxx)
                } else {
                    // The passed avatarUrl is used only for received messages and only when it is
                    // non-empty. Otherwise our own messages use the signed-in user's avatar, and others are
                    // looked up through UserService.
                    if (!(isReceivedMessage && !TextUtils.isEmpty(avatarUrl))) {
                        url = if (userId == msg.fromAccount) {
                            // A null built URL falls back to an empty string, as does a user
                            // missing from UserService below.
                            AvatarUrlUtils.buildAvatarUrl(userId, loginEntity.info?.base?.fileseed) ?: ""
                        } else {
                            //通过api获取用户信息
                            val userInfo = NIMClient.getService(UserService::class.java).getUserInfo(msg.fromAccount)
                            if (userInfo != null) userInfo.avatar else ""
                        }
                    }
                    iv_head.loadWithCircle(url)
                }
            }
            //消息展示时间
            if (TimeDisplayHelper.shouldShowTime(msg, helper.layoutPosition)) {
                val timeText = TimeUtil.getTimeShowString(msg.time, false)
                view.setVisible()
                view.text = timeText
            } else {
                view.setGone()
            }

            // Robot sessions only hide the resend icon, and the status display is skipped.
            if (isRobot)
                mIvResend?.setGone()
            else
                setStatus(msg)
        }
    }

    /**
     * //内容展示
     */
    abstract fun convertHolder(helper: BaseViewHolder, msg: IMMessage)
}
