/*
 * Binds each wrapped friend record to a list row, filling in the avatar, the nickname, an age
 * computed from the birth field, a gender background behind the age and an online marker. The
 * online marker asks the NIM UI kit's online-state provider. Taps on the avatar and on the delete
 * view reach the hosting screen through the adapter's child-click listener.
 */
package com.zalveren.ui_message.contact.contact_list.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.netease.nim.uikit.impl.NimUIKitImpl
import com.zalveren.library.commonlibrary.App
import com.zalveren.library.commonlibrary.utils.TimeUtils
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.loadWithCircle
import com.zalveren.ui_message.R
import com.zalveren.ui_message.contact.contact_list.UserInfoBeanProxy

class ContactAdapter(layoutResId: Int, data: List<UserInfoBeanProxy>) :
        BaseQuickAdapter<UserInfoBeanProxy, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: UserInfoBeanProxy) {
        item.apply {
            helper.itemView.findViewById<ImageView>(R.id.iv_user_icon_contact).loadWithCircle(value.user_id, value.fileseed)
            helper.itemView.findViewById<TextView>(R.id.tv_user_name_contact).text = value.nick_nm
            helper.itemView.findViewById<TextView>(R.id.tv_user_age).text =
                TimeUtils.getAge(value.user_birth).toString()
            // Only gender value 1 gets the male background, and any other value falls through to
            // the female one.
            if (value.gender==1) {
                helper.itemView.findViewById<TextView>(R.id.tv_user_age).setBackgroundResource(R.drawable.gender_male)
            } else {
                helper.itemView.findViewById<TextView>(R.id.tv_user_age).setBackgroundResource(R.drawable.gender_female)
            }
            helper.itemView.findViewById<ImageView>(R.id.iv_state_contact).visibility =
                if (displayOnlineState(value.user_id)) View.VISIBLE else View.GONE
            // Registering both child views lets the owner tell an avatar tap from a delete tap by
            // view id.
            helper.addOnClickListener(R.id.iv_user_icon_contact)
            helper.addOnClickListener(R.id.tv_delete)
        }
    }

    private fun displayOnlineState(account: String): Boolean {
        // If online state is disabled in the kit, the marker is hidden without querying the
        // provider.
        if (!NimUIKitImpl.enableOnlineState()) {
            return false
        }

        val content =
            NimUIKitImpl.getOnlineStateContentProvider().getDetailDisplay(account)
        // A row counts as online when the provider's display text contains the localized on-line
        // string, and null text counts as offline.
        return content != null && content.contains(App.instance().getString(R.string.nim_on_line))
    }

}
