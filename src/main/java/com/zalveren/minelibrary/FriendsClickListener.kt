/*
 * Opens the contact screen through ARouter with selectTab set to 0 whenever the attached view is
 * tapped.
 */
package com.zalveren.minelibrary

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter

object FriendsClickListener:View.OnClickListener{
    override fun onClick(v: View?) {
         ARouter.getInstance().build("/message/ContactActivity")
             .withInt("selectTab", 0)
             .navigation()
    }
}
