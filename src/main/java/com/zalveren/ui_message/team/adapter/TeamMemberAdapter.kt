/*
 * Binds each team member into a contact-style row. It forces the member block visible and hides
 * the title and state icon, then fills the age badge, nickname and round avatar. Each visibility
 * is set on every bind, so a recycled row does not carry over the state of a previous item.
 */
package com.zalveren.ui_message.team.adapter

import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.loadWithCircle
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.setGone
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.setTextAge
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.setVisible
import com.zalveren.ui_message.R
import com.zalveren.ui_message.model.TeamMemberDeleg

class TeamMemberAdapter(layoutResId: Int, data: List<TeamMemberDeleg>) :
    BaseQuickAdapter<TeamMemberDeleg, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: TeamMemberDeleg) {
        val layout = helper.itemView.findViewById<ConstraintLayout>(R.id.con_member)
        layout.setVisible()
        val title = helper.itemView.findViewById<TextView>(R.id.tv_title)
        title.setGone()
        val iv = helper.itemView.findViewById<ImageView>(R.id.iv_state_contact)
        iv.setGone()
        // Only gender 1 gets the male badge; any other value, including 0 or an unrecognised code,
        // gets the female badge.
        if (item.gender == 1)
            helper.itemView.findViewById<TextView>(R.id.tv_user_age)
                .setBackgroundResource(R.drawable.gender_male)
        else
            helper.itemView.findViewById<TextView>(R.id.tv_user_age)
                .setBackgroundResource(R.drawable.gender_female)
        val tvAge = helper.itemView.findViewById<TextView>(R.id.tv_user_age)
        tvAge.setTextAge(item.user_birth)
        helper.itemView.findViewById<TextView>(R.id.tv_user_name_contact).setText(item.teamNick)

        // A null avatar is replaced with the string "empty", so loadWithCircle always receives a
        // non-null value.
        helper.itemView.findViewById<ImageView>(R.id.iv_user_icon_contact)
                .loadWithCircle(item.avatar ?: "empty")
    }
}
