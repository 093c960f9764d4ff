/*
 * Resolves a tapped mention to a user by comparing the text, with a leading " @" removed, against
 * each f_content entry's user nickname, then routes to /mine/OtherUserInfoActivity with that
 * entry's user_id.
 */
package com.zalveren.ui_moment.detail

import com.alibaba.android.arouter.launcher.ARouter
import com.zalveren.library.commonlibrary.widget.auto_link_textView.AutoLinkClickListener
import com.zalveren.library.commonlibrary.widget.auto_link_textView.AutoLinkMode
import com.zalveren.library.model.MomentBean

/**
 * Opens the profile of the user mentioned in the forwarded content.
 */
class MentionLinkListener(private val moment: MomentBean,
                          private val detailActivity: DetailActivity) :
        AutoLinkClickListener {
    override fun onAutoLinkClick(autoLinkMode: AutoLinkMode, matchedCharSequence: String) {
        val fContentBean = moment.f_content?.find {
            // Example: a match of " @Lin" is compared as "Lin", while "@Lin" without the leading
            // space is compared unchanged.
            it.user?.nick_nm == matchedCharSequence.removePrefix(" @")
        }
        // No navigation happens when f_content is null or nothing matches.
        fContentBean?.let {
            ARouter.getInstance()
                .build("/mine/OtherUserInfoActivity")
                .withString("otherUserId", fContentBean.user_id)
                .navigation(detailActivity)
        }
    }
}
