/*
 * Handles a long press on a comment row by opening a two-option dialog whose choices depend on who
 * owns the moment. The comment is taken from detailActivity.commentInfos at the adapter position,
 * and the moment owner comes from detailActivity.detailModel. When the owner id matches the
 * signed-in userId, the first option deletes the comment through the activity's presenter;
 * otherwise it copies the comment text. In both branches the second option opens the report page
 * for the comment's uid and comment_id.
 */
package com.zalveren.ui_moment.detail

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalveren.library.commonlibrary.dialog.MoreFunctionDialog
import com.zalveren.library.commonlibrary.utils.ToastUtils
import com.zalveren.library.commonlibrary.utils_kotlin.userId
import com.zalveren.library.model.CommentHttpResult
import com.zalveren.ui_moment.report.ReportNavigator

/**
 * Shows the option menu for a long-pressed comment.
 */
class CommentLongClickListener(private val detailActivity: DetailActivity) :
        BaseQuickAdapter.OnItemLongClickListener {
    override fun onItemLongClick(
        adapter: BaseQuickAdapter<Any, BaseViewHolder>,
        view: View?,
        position: Int
    ): Boolean {
        // The adapter position is used directly as an index into commentInfos, so that list must
        // stay in step with the adapter's rows.
        val infoBean = detailActivity.commentInfos[position]
        val momentUserId = detailActivity.detailModel
            ?.moment
            ?.user_id
        if (momentUserId.toString() == userId) {
            // 当前用户是动态作者，可删除权限
            MoreFunctionDialog
                .showDialog(
                    detailActivity.supportFragmentManager,
                    arrayListOf("删除", "举报"))
                {
                    // it is the index of the chosen label in the list passed above, so 0 and 1
                    // follow that list's order.
                    when (it) {
                        0 -> {
                            detailActivity.mPresenter
                                .deleteDynamicMsgComment(
                                    infoBean.msg_id,
                                    infoBean.uid,
                                    infoBean.comment_id)
                        }
                        1 -> {
                            ReportNavigator
                                .openReportPage(
                                        "",
                                        infoBean.uid.toString(),
                                        infoBean.comment_id.toString())
                        }
                    }
                }
        } else {
            MoreFunctionDialog
                .showDialog(
                    detailActivity.supportFragmentManager,
                    arrayListOf("复制", "举报"))
                {
                    when (it) {
                        0 -> {
                            val cmb =
                                detailActivity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                            // Puts the comment text on the system clipboard as plain text,
                            // replacing whatever clip was there before.
                            cmb.setPrimaryClip(ClipData.newPlainText("Label", infoBean.content))
                            ToastUtils.show("已复制")
                        }
                        1 -> {
                            ReportNavigator
                                .openReportPage("",
                                            infoBean.uid.toString(),
                                            infoBean.comment_id.toString())
                        }
                    }
                }
        }
        // Returning true marks the long press as consumed.
        return true
    }
}
