package com.zalveren.ui_message.contact.add_contact.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalveren.ui_message.R

/**
 * The invite-friends row: one icon per way of inviting (contacts, then the share targets).
 */
class InvitationFriendAdapter(layoutResId: Int, data: List<Int>) :
    BaseQuickAdapter<Int, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: Int) {
        helper.itemView.findViewById<ImageView>(R.id.iv_invitation_friend).setImageResource(item)
    }
}
