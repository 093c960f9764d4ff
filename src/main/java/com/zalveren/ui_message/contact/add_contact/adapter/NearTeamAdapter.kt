/*
 * Fills one nearby-group row from a GroupListBean: the decoded group nickname, member count, owner
 * nickname, city and a circular icon. The join button is hidden for groups marked isMyTeam. The
 * join view is registered as a child-click target, so joining is handled by the host's child click
 * listener.
 */
package com.zalveren.ui_message.contact.add_contact.adapter

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.loadWithCircle
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.setGone
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.setTextDecode
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.setVisible
import com.zalveren.library.model.NearbyGroupListResult
import com.zalveren.ui_message.R

/**
 * 附近群组列表
 */
class NearTeamAdapter(layoutResId: Int, data: List<NearbyGroupListResult.GroupListBean>) : BaseQuickAdapter<NearbyGroupListResult.GroupListBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: NearbyGroupListResult.GroupListBean) {
        helper.itemView.apply {
            // This layout's state icon is hidden on every group row.
            this.findViewById<ImageView>(R.id.iv_state_contact).setGone()
            this.findViewById<TextView>(R.id.tv_user_name_contact).setTextDecode(item.group_nkname)

            // Both branches set the visibility, so a recycled row never keeps the join button
            // state of a previous group.
            if (item.isMyTeam){
                findViewById<TextView>(R.id.tv_join_team).setGone()
            }else{
                findViewById<TextView>(R.id.tv_join_team).setVisible()
            }

            this.findViewById<TextView>(R.id.tv_member_count).text = item.numbers.toString()
            // A null teamIcon is passed as the literal string "empty" instead of null. Placeholder
            // and error are both the team default icon, so a missing or failed icon shows that
            // drawable.
            findViewById<ImageView>(R.id.iv_user_icon_contact).loadWithCircle(item.teamIcon ?: "empty"){ options ->
                options.placeholder(R.drawable.message_team_default_icon)
                options.error(R.drawable.message_team_default_icon)
            }
            this.findViewById<TextView>(R.id.tv_owner).text = item.ownerNickName
            this.findViewById<TextView>(R.id.tv_location).text = item.teamCity
            // The click target is registered even when the button is gone, but a gone view cannot
            // be tapped.
            helper.addOnClickListener(R.id.tv_join_team)
        }
    }
}
