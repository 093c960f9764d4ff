/*
 * Opens the other-user info screen with the logged-in user's own id as otherUserId, so that screen
 * shows this user's profile.
 */
package com.zalveren.minelibrary

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.zalveren.library.commonlibrary.utils.LoginManager

object OtherUserClickListener: View.OnClickListener{
    override fun onClick(v: View?) {
        ARouter.getInstance().build("/mine/OtherUserInfoActivity")
            .withString("otherUserId",LoginManager.getInstance().loginInfo.user_id)
            .navigation()
    }
}
