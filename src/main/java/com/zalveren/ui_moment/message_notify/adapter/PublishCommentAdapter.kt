/*
 * Lists the comments the signed-in user has posted, each paired with the moment it was made on.
 * The avatar and name come from the shared loginEntity and getNickName, not from the item, so
 * every row shows the same author. The item supplies the comment time and text, plus the moment
 * author's nickname, content and media. describeAuditStatus decides from item.status whether the
 * decoded comment or the supplied message is shown.
 */
package com.zalveren.ui_moment.message_notify.adapter

import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalveren.emoji_library.emoji.EmojiTextView
import com.zalveren.library.commonlibrary.utils_kotlin.loginEntity
import com.zalveren.library.commonlibrary.utils_kotlin.getNickName
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.loadWithCircle
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.loadWithRound
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.setTextDecode
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.setTextEmojiDecode
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.setTextTimeSeconds
import com.zalveren.library.model.SelfPublishedCommentListResult
import com.zalveren.ui_moment.R
import com.zalveren.ui_moment.report.ReportNavigator.describeAuditStatus

/**
 * 我发布的评论列表adapter
 */
class PublishCommentAdapter(layoutResId: Int, data: List<SelfPublishedCommentListResult.CommentListBean>) :
    BaseQuickAdapter<SelfPublishedCommentListResult.CommentListBean, BaseViewHolder>(layoutResId, data) {
	
	
	override fun convert(helper: BaseViewHolder, item: SelfPublishedCommentListResult.CommentListBean) {
		
		helper.itemView.findViewById<ImageView>(R.id.iv_user_icon).loadWithCircle(loginEntity.user_id, loginEntity.info.base.fileseed)
		helper.itemView.findViewById<TextView>(R.id.tv_user_name).text = getNickName()
		helper.itemView.findViewById<TextView>(R.id.tv_comment_time).setTextTimeSeconds(item.pub_tstamp, true)
		// Approved comments go through setTextEmojiDecode into an EmojiTextView. The moment fields
		// below use plain setTextDecode.
		describeAuditStatus(item.status) { passed, message ->
			if (passed) {
				helper.itemView.findViewById<EmojiTextView>(R.id.tv_comment).setTextEmojiDecode(item.comment)
			} else {
				helper.itemView.findViewById<EmojiTextView>(R.id.tv_comment).text = message
				
			}
		}
		helper.itemView.findViewById<TextView>(R.id.tv_moment_user_name).setTextDecode(item.pub_nick_nm)
		helper.itemView.findViewById<TextView>(R.id.tv_moment_content).setTextDecode(item.content)
		helper.addOnClickListener(R.id.iv_user_icon)
		
		// Only types 2 and 3 load item.url into iv_media; any other type clears that view.
		when (item.type) {
			// Types 2 and 3 run identical branches: an item of either type passes item.url and the
			// value 3 to loadWithRound.
			2 -> {
				helper.itemView.findViewById<ImageView>(R.id.iv_media).loadWithRound(item.url, 3)
			}
			3 -> {
				helper.itemView.findViewById<ImageView>(R.id.iv_media).loadWithRound(item.url, 3)
			}
			else -> {
				// Clearing through Glide cancels any load still pending for this recycled view
				// before the drawable is nulled. Without it, an image meant for an earlier row
				// could arrive later and appear here.
				val media = helper.itemView.findViewById<ImageView>(R.id.iv_media)
				Glide.with(media).clear(media)
				media.setImageDrawable(null)
			}
		}
	}
}
