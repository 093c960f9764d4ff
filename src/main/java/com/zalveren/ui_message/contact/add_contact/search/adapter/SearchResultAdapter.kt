/*
 * Shows contact-search results for both users and group chats in one list, using the same row
 * layout for each. The adapter accepts a list of Any, and convert picks what to show from each
 * item's runtime type. User rows show the state icon, the nickname and a round avatar. Group rows
 * hide the state icon, show the group name and load the team icon.
 */
package com.zalveren.ui_message.contact.add_contact.search.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalveren.library.commonlibrary.route.server.NimTeam
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.loadWithCircle
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.setGone
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.setTextDecode
import com.zalveren.library.model.SearchGroupChatsResult
import com.zalveren.library.model.SearchUsersResult
import com.zalveren.ui_message.R

/**
 * The list is typed Any so that user and group results can be mixed in one list.
 */
class SearchResultAdapter(layoutResId: Int, data: List<Any>) :
    BaseQuickAdapter<Any, SearchResultAdapter.SearchResultHolder>(layoutResId, data) {
    override fun convert(helper: SearchResultHolder, item: Any) {
        // Rows are recycled, so each branch sets the state icon's visibility itself. An item of
        // any other type matches no branch and keeps whatever the reused row last showed.
        when (item) {
            is SearchUsersResult.SearchUserBean -> {
                helper.itemView.findViewById<ImageView>(R.id.iv_state_contact).visibility = View.VISIBLE
                helper.itemView.findViewById<TextView>(R.id.tv_user_name_contact).setTextDecode(item.nick_nm)
                // The avatar is requested with the user id and fileseed, both passed as strings.
                helper.itemView.findViewById<ImageView>(R.id.iv_user_icon_contact).loadWithCircle(item.user_id.toString(),item.fileseed.toString())
            }
            is SearchGroupChatsResult.SearchGroupBean -> {
                helper.itemView.findViewById<ImageView>(R.id.iv_state_contact).setGone()
                helper.itemView.findViewById<TextView>(R.id.tv_user_name_contact).setTextDecode(item.group_nkname)
                val team = item.team
                // The icon is loaded only when the team is a NimTeam; otherwise the image view
                // shows the default team icon.
                if (team is NimTeam) {
                    // The default team icon doubles as the placeholder while the team icon loads.
                    helper.itemView.findViewById<ImageView>(R.id.iv_user_icon_contact).loadWithCircle(team.teamIcon) { options ->
                        options.placeholder(
                            R.drawable.message_team_default_icon
                        )
                        // If loading fails, the same default icon replaces the failed image.
                        options.error(R.drawable.message_team_default_icon)
                    }
                } else {
                    // Loaded through Glide so a load still pending from the row's last item is dropped.
                    helper.itemView.findViewById<ImageView>(R.id.iv_user_icon_contact).loadWithCircle(null) { options ->
                        options.error(R.drawable.message_team_default_icon)
                    }
                }
            }
        }
    }

    /**
     * This empty subclass only gives the adapter its holder type. Each bind looks up views by id
     * on itemView.
     */
    class SearchResultHolder(view: View) : BaseViewHolder(view) {

    }
}
