package com.zalveren.ui_moment.moment.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalveren.library.commonlibrary.utils.TimeUtils
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.loadWithCircle
import com.zalveren.library.commonlibrary.widget.auto_link_textView.AutoLinkMode
import com.zalveren.library.commonlibrary.widget.auto_link_textView.AutoLinkTextView
import com.zalveren.library.model.CommentHttpResult
import com.zalveren.ui_moment.R

/**
 * The first-level comments of a moment. Each row shows its loaded replies (a [SubCommentAdapter],
 * kept as the row's tag) and, when it has replies, a line with their count; a tap on a reply or on
 * that line goes to the child-click and more-comment listeners with the row and reply positions.
 */
class CommentAdapter(layoutResId: Int, data: List<CommentHttpResult.InfoBean>) :
    BaseQuickAdapter<CommentHttpResult.InfoBean, BaseViewHolder>(layoutResId, data) {

    /** The moment's author, whose comments are marked. */
    private var ownerId: String? = null
    private var childClickListener: ((BaseQuickAdapter<*, *>, View, Int, Int) -> Unit)? = null
    private var onMoreCommentClickListener: OnMoreCommentClickListener? = null

    fun setOwnerId(ownerId: String?) {
        this.ownerId = ownerId
    }

    fun setDynamicUserId(dynamicUserId: String?) {
        this.ownerId = dynamicUserId
    }

    fun setChildClickListener(listener: (BaseQuickAdapter<*, *>, View, Int, Int) -> Unit) {
        childClickListener = listener
    }

    fun setOnMoreCommentClickListener(listener: OnMoreCommentClickListener) {
        onMoreCommentClickListener = listener
    }

    override fun convert(helper: BaseViewHolder, item: CommentHttpResult.InfoBean) {
        val name = if (item.uid.toString() == ownerId) "${item.uname}（作者）" else item.uname
        helper.getView<TextView>(R.id.tv_name_comment).text = name
        helper.getView<TextView>(R.id.tv_time_comment).text = TimeUtils.formatTime(item.date)
        helper.getView<ImageView>(R.id.iv_user_icon_comment).loadWithCircle(item.uid.toString(), item.photo.toString())
        helper.getView<AutoLinkTextView>(R.id.tv_comment_info).apply {
            setMentionModeColor(ContextCompat.getColor(mContext, R.color.colorAccent))
            addAutoLinkMode(AutoLinkMode.MODE_MENTION)
            setAutoLinkText(item.content)
        }
        helper.addOnClickListener(R.id.iv_user_icon_comment)

        val subAdapter = SubCommentAdapter(R.layout.moment_item_sub_comment_layout, ArrayList(item.sub_comment.orEmpty()))
        subAdapter.parentAdapter = this
        subAdapter.parentItem = item
        subAdapter.setSubCount(item.sub_num)
        subAdapter.setOnItemClickListener { adapter, view, position -> onChildClick(adapter, view, subAdapter.parentPosition, position) }
        helper.itemView.tag = subAdapter
        helper.getView<RecyclerView>(R.id.rv_sub_comment).apply {
            layoutManager = LinearLayoutManager(mContext)
            adapter = subAdapter
            visibility = if (subAdapter.data.isEmpty()) View.GONE else View.VISIBLE
        }
        helper.getView<TextView>(R.id.tv_more_comment).apply {
            visibility = if (item.sub_num > 0) View.VISIBLE else View.GONE
            text = mContext.getString(R.string.moment_sub_comment_count, item.sub_num)
            setOnClickListener { onChildClick(this@CommentAdapter, it, subAdapter.parentPosition, -1) }
        }
    }

    private fun onChildClick(adapter: BaseQuickAdapter<*, *>, view: View, parentPosition: Int, position: Int) {
        childClickListener?.invoke(adapter, view, parentPosition, position)
        onMoreCommentClickListener?.onMoreCommentClick(adapter, view, parentPosition, position)
    }

    interface OnMoreCommentClickListener {
        fun onMoreCommentClick(adapter: BaseQuickAdapter<*, *>, view: View, parentPosition: Int, position: Int)
    }
}
