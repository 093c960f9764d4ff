/*
 * Ignores the link mode and the tapped text, and on every tap opens the profile of the referenced
 * content's author, r_content.user_id, with the detail activity as the navigation context.
 */
package com.zalveren.ui_moment.detail

import com.alibaba.android.arouter.launcher.ARouter
import com.zalveren.library.commonlibrary.widget.auto_link_textView.AutoLinkClickListener
import com.zalveren.library.commonlibrary.widget.auto_link_textView.AutoLinkMode
import com.zalveren.library.model.MomentBean

/**
 * Opens the profile of the author of the referenced content.
 */
class RContentUserLinkListener(private val moment: MomentBean,
                               private val detailActivity: DetailActivity) :
        AutoLinkClickListener {
    override fun onAutoLinkClick(autoLinkMode: AutoLinkMode, matchedCharSequence: String) {
        ARouter.getInstance()
            .build("/mine/OtherUserInfoActivity")
            .withString("otherUserId", moment.r_content?.user_id)
            .navigation(detailActivity)
    }
}
