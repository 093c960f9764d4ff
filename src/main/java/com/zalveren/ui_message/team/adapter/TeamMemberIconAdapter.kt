/*
 * Binds team members into avatar tiles that show a nickname, a round avatar and a role label for
 * owners and managers only. The member type decides both the label text and whether the label view
 * is shown.
 */
package com.zalveren.ui_message.team.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.netease.nimlib.sdk.team.constant.TeamMemberType
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.loadWithCircle
import com.zalveren.ui_message.R
import com.zalveren.ui_message.model.TeamMemberDeleg

class TeamMemberIconAdapter(layoutResId: Int, data: List<TeamMemberDeleg>) :
        BaseQuickAdapter<TeamMemberDeleg, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: TeamMemberDeleg) {
        helper.itemView.findViewById<TextView>(R.id.tv_group_member_name).setText(item.teamNick)
        // Owner maps to 群主 and Manager to 群管理; any other type leaves identity null, which hides
        // the label below.
        var identity: String? = null
        when (item.type) {
            TeamMemberType.Owner -> identity = "群主"
            TeamMemberType.Manager -> identity = "群管理"
            else -> identity = null
        }
        // TextUtils.isEmpty is true for null, so ordinary members take this branch. The else
        // branch sets VISIBLE again because a recycled view may have been hidden for an earlier
        // member.
        if (TextUtils.isEmpty(identity)) {
            helper.itemView.findViewById<TextView>(R.id.tv_group_identity).setVisibility(View.GONE)
        } else {
            helper.itemView.findViewById<TextView>(R.id.tv_group_identity).setVisibility(View.VISIBLE)
            helper.itemView.findViewById<TextView>(R.id.tv_group_identity).setText(identity)
        }

        helper.itemView.findViewById<TextView>(R.id.tv_group_member_name).setText(item.teamNick)
        helper.itemView.findViewById<ImageView>(R.id.iv_group_number_avatar)
                .loadWithCircle(item.avatar ?: "empty")
    }
}
