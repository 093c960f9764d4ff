/*
 * A single shared click handler that opens the contact screen through ARouter with its selectTab
 * extra set to 1.
 */
package com.zalveren.minelibrary.mine.adapter

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter

object ContactPageClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        ARouter.getInstance()
            .build("/message/ContactActivity")
            .withInt("selectTab", 1)
            .navigation()
    }
}
