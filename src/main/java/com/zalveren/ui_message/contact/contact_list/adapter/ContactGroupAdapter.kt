/*
 * Binds each team to a list row that reuses the contact row's view ids, filling in the name,
 * member count, icon, owner nickname and city. The avatar view is registered for child clicks so
 * the hosting screen can react to taps on a team icon.
 */
package com.zalveren.ui_message.contact.contact_list.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.loadWithOptions
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.setGone
import com.zalveren.ui_message.R
import com.zalveren.ui_message.model.ContactTeam

class ContactGroupAdapter(layoutResId: Int, data: List<ContactTeam>) :
        BaseQuickAdapter<ContactTeam, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: ContactTeam) {
        item.apply {
            helper.itemView.run {
                // The online marker is hidden on every bind because teams carry no online state
                // here.
                findViewById<ImageView>(R.id.iv_state_contact).setGone()
                findViewById<TextView>(R.id.tv_user_name_contact).text = item.name
                findViewById<TextView>(R.id.tv_member_count).text = item.memberCount.toString()
                findViewById<ImageView>(R.id.iv_user_icon_contact).loadWithOptions(item.icon) { options ->
                    options.placeholder(R.drawable.message_team_default_icon)
                    options.error(R.drawable.message_team_default_icon)
                }
                findViewById<TextView>(R.id.tv_owner).text = item.ownerNickName
                findViewById<TextView>(R.id.tv_location).text = item.city
            }
            helper.addOnClickListener(R.id.iv_user_icon_contact)
        }
    }

}
