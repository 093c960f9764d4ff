/*
 * Handles long-presses on comments in CommentBottomSheetDialogFragment's detail list, reading and
 * writing that fragment's fields. The pressed item is first stored on the fragment. A two-option
 * dialog is then chosen by comparing the current user ID with the post owner's ID. Its callback
 * later reads the stored item back to delete, copy or report it.
 */
package com.zalveren.ui_moment.moment.dialog_comment

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter.OnItemLongClickListener
import com.zalveren.library.commonlibrary.dialog.MoreFunctionDialog
import com.zalveren.library.commonlibrary.utils.ToastUtils
import com.zalveren.library.commonlibrary.utils_kotlin.getUserId
import com.zalveren.library.model.CommentDetailResult
import com.zalveren.ui_moment.report.ReportNavigator

/**
 * 评论详情长按
 */
internal class CommentDetailLongClickListener(private val fragment: CommentBottomSheetDialogFragment) : OnItemLongClickListener {

    override fun onItemLongClick(
        adapter: BaseQuickAdapter<*, *>?,
        view: View?,
        position: Int
    ): Boolean {
        // Stored before the dialog opens because the callbacks below run later and read the item
        // from this field. position must be a valid index into detailCommentList.
        fragment. deleteDetailCommentBean =
            fragment. detailCommentList[position]
        // Both IDs are compared as strings, so an owner ID of 42 matches only when getUserId()
        // returns exactly "42". The post owner gets delete and report; everyone else gets copy and
        // report.
        if (fragment. dynamicUserId.toString() == getUserId()) {
            MoreFunctionDialog.showDialog(
                fragment. childFragmentManager,
                arrayListOf(
                    "删除",
                    "举报"
                )
            ) { option ->
                when (option) {
                    // Option indexes follow the list order above, so 0 is delete. Unlike the main
                    // comment list, the first ID comes from the fragment's dynamicId, not from the
                    // item.
                    0 -> fragment.deleteDynamicMsgComment(
                        fragment.dynamicId.toLong(),
                        fragment.deleteDetailCommentBean!!.uid,
                        fragment.deleteDetailCommentBean!!.comment_id
                    )
                    // Reports pass an empty first argument, then the commenter's uid and the
                    // comment_id, both as strings.
                    1 -> ReportNavigator.openReportPage(
                        "",
                        fragment.deleteDetailCommentBean!!.uid.toString(),
                        fragment.deleteDetailCommentBean!!.comment_id.toString()
                    )
                }

            }
        } else {
            //则只有复制，举报
            MoreFunctionDialog.showDialog(
                fragment. childFragmentManager,
                arrayListOf(
                    "复制",
                    "举报"
                )
            ) { option ->
                when (option) {
                    0 -> {
                        val clipboard: ClipboardManager =
                            fragment. context!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        // Copies only the comment's content under a fixed clip label, then
                        // confirms with a toast.
                        val clip = ClipData.newPlainText("Label", fragment.deleteDetailCommentBean!!.content)
                        clipboard.setPrimaryClip(clip)
                        ToastUtils.show("已复制")
                    }
                    1 -> {
                        ReportNavigator.openReportPage(
                            "",
                            fragment. deleteDetailCommentBean!!.uid.toString(),
                            fragment. deleteDetailCommentBean!!.comment_id.toString()
                        )
                    }
                }
            }
        }
        // Returning true marks the long-press as handled on every path, whichever dialog is shown.
        return true
    }


}
