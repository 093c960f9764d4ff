/*
 * Binds each comment-detail entry to a list row, showing the author's name, a formatted time, a
 * circular avatar and the comment text. When the comment replies to someone, the text becomes
 * "@name content" so the mention can be styled. Avatar taps go through the base adapter's
 * child-click mechanism.
 */
package com.zalveren.ui_moment.moment.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalveren.library.commonlibrary.utils.TimeUtils
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.loadWithCircle
import com.zalveren.library.commonlibrary.widget.auto_link_textView.AutoLinkMode
import com.zalveren.library.commonlibrary.widget.auto_link_textView.AutoLinkTextView
import com.zalveren.library.model.CommentDetailResult
import com.zalveren.ui_moment.R

/**
 * convert runs every time a row is bound or rebound, so each view it touches is reset and values
 * left over from a recycled row are overwritten.
 */
class CommentDateilAdapter(layoutResId: Int, data: List<CommentDetailResult.InfoBean>) : BaseQuickAdapter<CommentDetailResult.InfoBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: CommentDetailResult.InfoBean) {
        helper.itemView.findViewById<TextView>(R.id.tv_name_comment).text = item.uname
        helper.itemView.findViewById<TextView>(R.id.tv_time_comment).text = TimeUtils.formatTime(item.date)
        helper.itemView.findViewById<ImageView>(R.id.iv_user_icon_comment).loadWithCircle(item.uid.toString(), item.photo.toString())

        // Mention colour and mode are set before setAutoLinkText, so they are in place when the
        // text arrives.
        helper.itemView.findViewById<AutoLinkTextView>(R.id.tv_comment_info).setMentionModeColor(ContextCompat.getColor(mContext, R.color.colorAccent))
        helper.itemView.findViewById<AutoLinkTextView>(R.id.tv_comment_info).addAutoLinkMode(AutoLinkMode.MODE_MENTION)
        // Prefixes the replied-to user as a mention when present
        helper.itemView.findViewById<AutoLinkTextView>(R.id.tv_comment_info).setAutoLinkText(StringBuilder()
                .apply {
                    // Example: r_uname "Ann" and content "hi" give "@Ann hi", while an empty
                    // r_uname leaves just "hi".
                    if (item.r_uname.isNotEmpty()) append("@").append(item.r_uname).append(" ")
                }
                .append(item.content).toString())

        // Avatar taps reach the adapter's child-click listener, not its item-click listener.
        helper.addOnClickListener(R.id.iv_user_icon_comment)
    }

    private var onCommentClickListener: OnCommentClickListener? = null
    fun setOnCommentReplyClickListener(onCommentCmlickListener: OnCommentClickListener) {
        this.onCommentClickListener = onCommentCmlickListener
    }

    /**
     * Extends the base adapter's item-click listener, so an implementer also handles plain item
     * clicks; each callback gets the clicked view and its position.
     */
    interface OnCommentClickListener : OnItemClickListener {
        fun onCommentClick(view: View, position: Int)
        fun onCommentReplyClick(view: View, position: Int)

    }
}
