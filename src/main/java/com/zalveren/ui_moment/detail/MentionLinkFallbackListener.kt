/*
 * When a mention link is tapped, finds the forwarded-content entry whose user nickname equals the
 * tapped text minus a leading " @" and opens that user's profile through ARouter, with the detail
 * activity as the navigation context.
 */
package com.zalveren.ui_moment.detail

import com.alibaba.android.arouter.launcher.ARouter
import com.zalveren.library.commonlibrary.widget.auto_link_textView.AutoLinkClickListener
import com.zalveren.library.commonlibrary.widget.auto_link_textView.AutoLinkMode
import com.zalveren.library.model.MomentBean

class MentionLinkFallbackListener(
    private val moment: MomentBean,
    private val detailActivity: DetailActivity
) : AutoLinkClickListener {
    override fun onAutoLinkClick(autoLinkMode: AutoLinkMode, matchedCharSequence: String) {
        // Nothing happens when f_content is null or no nickname matches; if several nicknames
        // match, find takes the first.
        moment.f_content
            ?.find { it.user?.nick_nm == matchedCharSequence.removePrefix(" @") }
            ?.let {
                ARouter.getInstance()
                    .build("/mine/OtherUserInfoActivity")
                    .withString("otherUserId", it.user_id)
                    .navigation(detailActivity)
            }
    }
}
