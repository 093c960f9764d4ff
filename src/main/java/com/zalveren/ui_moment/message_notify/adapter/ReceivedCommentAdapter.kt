/*
 * Binds each received-comment row: the commenter's nickname, the comment or its review-status
 * text, a time, an optional picture and a round avatar. BaseQuickAdapter calls convert once per
 * row with the item for that position. Rows are recycled, so every view the row uses is set again
 * on each call.
 */
package com.zalveren.ui_moment.message_notify.adapter

import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Priority
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalveren.emoji_library.emoji.EmojiTextView
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.load
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.loadWithCircle
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.setGone
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.setInvisible
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.setTextDecode
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.setTextEmojiDecode
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.setTextTimeSeconds
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.setVisible
import com.zalveren.library.model.ReceivedCommentListResult
import com.zalveren.ui_moment.R
import com.zalveren.ui_moment.report.ReportNavigator.describeAuditStatus
import de.hdodenhof.circleimageview.CircleImageView

class ReceivedCommentAdapter(layoutResId: Int, data: List<ReceivedCommentListResult.CommentListBean>?) :
        BaseQuickAdapter<ReceivedCommentListResult.CommentListBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: ReceivedCommentListResult.CommentListBean) {
        helper.itemView.findViewById<TextView>(R.id.userNickName).setTextDecode(item.nick_nm)
        // The expanded-text view is hidden on every bind, so a recycled row never keeps it shown.
        helper.itemView.findViewById<TextView>(R.id.allText).setGone()
        // Show the comment only if it passed review, otherwise the status message
        describeAuditStatus(item.status, { isSuccess, msg ->
            if (isSuccess) helper.itemView.findViewById<EmojiTextView>(R.id.contentText).setTextEmojiDecode(item.comment)
            else helper.itemView.findViewById<EmojiTextView>(R.id.contentText).text = msg
        })
        helper.itemView.findViewById<TextView>(R.id.timeText).setTextTimeSeconds(item.comment_tstamp, true)
        // A null or empty url makes the picture invisible rather than gone, so the row keeps the
        // image's space. The other branch must make the view visible again, because a recycled row
        // may have been hidden by an earlier bind.
        if (item.url.isNullOrEmpty()) helper.itemView.findViewById<ImageView>(R.id.contentImg).setInvisible()
        else {
            helper.itemView.findViewById<ImageView>(R.id.contentImg).setVisible()
            helper.itemView.findViewById<ImageView>(R.id.contentImg).load(item.url) {
                it.priority(Priority.NORMAL)
            }
        }
        // The avatar is requested from the user id and the fileseed, both passed as strings.
        helper.itemView.findViewById<CircleImageView>(R.id.userHeadImg).loadWithCircle(item.user_id.toString(), item.fileseed.toString())

        // This registers the avatar as a child-click target, so taps on it reach the adapter's
        // item-child click listener with this row's position.
        helper.addOnClickListener(R.id.userHeadImg)
    }
}
