/*
 * No-argument function object: it opens the half-screen chat route with the person's userId as
 * account, and sendLike is true exactly when haveLike is false.
 */
package com.zalveren.ui_moment.make_friend

import com.alibaba.android.arouter.launcher.ARouter
import com.zalveren.library.model.MakeFriendsListResult

class OpenChatAction(
    private val infoBean: MakeFriendsListResult.InfoBean,
    private val haveLike: Boolean
) : () -> Unit {

    override fun invoke() {
        ARouter.getInstance().build("/message/HalfScreenChatActivity")
            .withString("account", infoBean.userId)
            .withBoolean("sendLike", !haveLike).navigation()
    }
}
