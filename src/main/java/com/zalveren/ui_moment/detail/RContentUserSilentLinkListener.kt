/*
 * On any link tap, opens the referenced content author's profile without passing an activity to
 * the navigation call; the tapped text is not used.
 */
package com.zalveren.ui_moment.detail

import com.alibaba.android.arouter.launcher.ARouter
import com.zalveren.library.commonlibrary.widget.auto_link_textView.AutoLinkClickListener
import com.zalveren.library.commonlibrary.widget.auto_link_textView.AutoLinkMode
import com.zalveren.library.model.MomentBean

class RContentUserSilentLinkListener (
        private val moment: MomentBean
) : AutoLinkClickListener {
    override fun onAutoLinkClick(autoLinkMode: AutoLinkMode, matchedCharSequence: String) {
        ARouter.getInstance()
                .build("/mine/OtherUserInfoActivity")
                .withString("otherUserId", moment.r_content.user_id)
                .navigation()
    }
}
