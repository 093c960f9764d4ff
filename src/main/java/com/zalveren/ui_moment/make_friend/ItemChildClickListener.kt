package com.zalveren.ui_moment.make_friend

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zalveren.library.model.MakeFriendsListResult
import app.user.UserProfile as ImplMakeFriend

/**
 * The make-friends rows: the like button likes the user and then opens the chat (a user already
 * liked goes straight to the chat); the avatar and the row open the user's page.
 */
class ItemChildClickListener(private val fragment: MakeFriendFragment) : BaseQuickAdapter.OnItemChildClickListener {

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = adapter.getItem(position) as? ImplMakeFriend ?: return
        when (view.id) {
            com.zalveren.ui_moment.R.id.iv_interact_type -> {
                if (item !is MakeFriendsListResult.InfoBean) return
                if (item.isMyLike) {
                    OpenChatAction(item, true).invoke()
                } else {
                    fragment.presenter.friendsListLike(item, LikeClickCallback(view, item))
                }
            }
            com.zalveren.ui_moment.R.id.iv_user_icon_make_friend,
            com.zalveren.ui_moment.R.id.makeFriendLayout -> {
                ARouter.getInstance().build("/mine/OtherUserInfoActivity")
                    .withString("otherUserId", item.userId)
                    .navigation()
            }
        }
    }
}
