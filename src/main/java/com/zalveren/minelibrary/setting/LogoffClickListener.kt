/*
 * Click handler that navigates through ARouter to the /mine/CancelNoticeActivity route.
 */
package com.zalveren.minelibrary.setting

import android.view.View

import com.alibaba.android.arouter.launcher.ARouter

object LogoffClickListener : View.OnClickListener {

    override fun onClick(v: View) {
        ARouter.getInstance().build("/mine/CancelNoticeActivity").navigation()
    }

}
