/*
 * Works like the friends listener but opens the contact screen with selectTab set to 1.
 */
package com.zalveren.minelibrary

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter

object GroupsClickListener:View.OnClickListener{
    override fun onClick(v: View?) {
        ARouter.getInstance().build("/message/ContactActivity")
            .withInt("selectTab", 1)
            .navigation()
    }
}
