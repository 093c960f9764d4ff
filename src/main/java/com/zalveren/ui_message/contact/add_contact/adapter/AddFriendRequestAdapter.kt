/*
 * Fills one friend-request row from a system message: the sender's avatar and name come from
 * UserInfoHelper, then the row shows either action buttons or a result label depending on the
 * message status. Rows whose status is extension1 show agree and ignore and register both as
 * child-click targets, so the hosting screen's child click listener handles the reply. Any other
 * status hides the buttons and shows the text that MessageHelper.getVerifyNotificationDealResult
 * builds from the message.
 */
package com.zalveren.ui_message.contact.add_contact.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.netease.nim.uikit.business.uinfo.UserInfoHelper
import com.netease.nim.uikit.refactor.inm.helper.MessageHelper
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus
import com.netease.nimlib.sdk.msg.model.SystemMessage
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.loadWithCircle
import com.zalveren.ui_message.R

/**
 * 验证通知列表
 */
class AddFriendRequestAdapter(layoutResId: Int, data: List<SystemMessage>?) : BaseQuickAdapter<SystemMessage, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: SystemMessage) {

        // The lookup is keyed by the sender account, so every request from the same account shows
        // the same cached profile.
        val userInfo = UserInfoHelper.getUserInfo(item.fromAccount)

        // When no user info is found, the avatar shows the default head image and the name falls
        // back to the account ID.
        userInfo?.let {
            helper.itemView.findViewById<ImageView>(R.id.iv_user_icon_contact).loadWithCircle(it.avatar)

            // A profile with a null or empty name still shows something, because the account
            // string is used as the label.
            if (it.name.isNullOrEmpty()) {
                helper.itemView.findViewById<TextView>(R.id.tv_user_name_contact).text = it.account
            } else {
                helper.itemView.findViewById<TextView>(R.id.tv_user_name_contact).text = it.name
            }
        } ?: run {
            helper.itemView.findViewById<ImageView>(R.id.iv_user_icon_contact).loadWithCircle(null)
            helper.itemView.findViewById<TextView>(R.id.tv_user_name_contact).text = item.fromAccount
        }


        // Both branches set the visibility of all three views, because rows are recycled. A row
        // that was pending before would otherwise keep its buttons next to a result label.
        if (item.status == SystemMessageStatus.extension1) {//如果是待处理状态

            helper.itemView.findViewById<TextView>(R.id.tv_agree).visibility = View.VISIBLE
            helper.itemView.findViewById<TextView>(R.id.tv_ignore).visibility = View.VISIBLE
            helper.itemView.findViewById<TextView>(R.id.tv_state).visibility = View.GONE

            // Clicks are only registered while the buttons are visible, so the host's child click
            // handler only gets agree or ignore for pending requests.
            helper.addOnClickListener(R.id.tv_agree)
            helper.addOnClickListener(R.id.tv_ignore)

        } else {

            helper.itemView.findViewById<TextView>(R.id.tv_agree).visibility = View.GONE
            helper.itemView.findViewById<TextView>(R.id.tv_ignore).visibility = View.GONE

            val result = MessageHelper.getVerifyNotificationDealResult(item)
            helper.itemView.findViewById<TextView>(R.id.tv_state).visibility = View.VISIBLE
            helper.itemView.findViewById<TextView>(R.id.tv_state).text = result

        }
    }
}
