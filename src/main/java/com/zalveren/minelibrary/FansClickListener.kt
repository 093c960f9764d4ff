/*
 * Opens the fans list screen through ARouter whenever a view using this shared listener is tapped.
 */
package com.zalveren.minelibrary

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter

object FansClickListener: View.OnClickListener{
    override fun onClick(v: View?) {
         ARouter.getInstance().build("/mine/FansActivity").navigation()
    }
}
