/*
 * Uses the same nickname lookup as the other mention listeners, but calls navigation without
 * passing an activity, so the profile page is started without the detail activity as context.
 */
package com.zalveren.ui_moment.detail

import com.alibaba.android.arouter.launcher.ARouter
import com.zalveren.library.commonlibrary.widget.auto_link_textView.AutoLinkClickListener
import com.zalveren.library.commonlibrary.widget.auto_link_textView.AutoLinkMode
import com.zalveren.library.model.MomentBean

class MentionUserSilentLinkListener(private val moment: MomentBean) : AutoLinkClickListener {
    override fun onAutoLinkClick(autoLinkMode: AutoLinkMode, matchedCharSequence: String) {
        val fContentBean = moment.f_content?.find {
            // Only the first entry with a matching nickname is used.
            it.user?.nick_nm == matchedCharSequence.removePrefix(" @")
        }
        fContentBean?.let {
            ARouter.getInstance().build("/mine/OtherUserInfoActivity").withString("otherUserId", fContentBean.user_id).navigation()
        }
    }
}
