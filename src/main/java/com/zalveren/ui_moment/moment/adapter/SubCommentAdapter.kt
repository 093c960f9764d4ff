package com.zalveren.ui_moment.moment.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalveren.library.model.CommentHttpResult
import com.zalveren.ui_moment.R

/**
 * The replies shown under one first-level comment ([parentItem], of [parentAdapter]), as
 * "name: text" or "name 回复 name: text".
 */
class SubCommentAdapter(layoutResId: Int, data: MutableList<CommentHttpResult.InfoBean.SubCommentBean>) :
    BaseQuickAdapter<CommentHttpResult.InfoBean.SubCommentBean, BaseViewHolder>(layoutResId, data) {

    lateinit var parentAdapter: BaseQuickAdapter<*, *>
    /** The first-level comment these replies answer. */
    var parentItem: Any? = null
    /** Its row now (rows shift as comments are added or removed). */
    val parentPosition: Int
        get() = parentAdapter.data.indexOf(parentItem)
    /** How many replies the comment has, also those not loaded. */
    var subCommentCount = 0

    fun setSubCount(count: Int) {
        subCommentCount = count
    }

    override fun convert(helper: BaseViewHolder, item: CommentHttpResult.InfoBean.SubCommentBean) {
        val reply = if (item.r_uname.isNullOrEmpty()) "" else " 回复 ${item.r_uname}"
        helper.getView<TextView>(R.id.tv_sub_comment).text = "${item.uname}$reply: ${item.content}"
    }
}
