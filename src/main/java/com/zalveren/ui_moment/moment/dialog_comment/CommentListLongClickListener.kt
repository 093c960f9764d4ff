/*
 * Handles long-presses on comments in CommentBottomSheetDialogFragment's main comment list,
 * working through that fragment's shared fields. The pressed comment is saved on the fragment. A
 * dialog is then shown: delete and report for the post owner, copy and report for anyone else. Its
 * callback reads the saved comment back when an option is picked.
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
import com.zalveren.ui_moment.report.ReportNavigator

/**
 * 评论长按
 */
internal class CommentListLongClickListener(private val fragment: CommentBottomSheetDialogFragment) : OnItemLongClickListener {

    override fun onItemLongClick(
        adapter: BaseQuickAdapter<*, *>?,
        view: View?,
        position: Int
    ): Boolean {
        // Saved first because the dialog callbacks run after this method returns and read
        // deleteCommentBean, not a local copy. position must index into commentList.
        fragment. deleteCommentBean = fragment. commentList[position]
        // String comparison, so an owner ID of 42 matches only the user ID string "42".
        if (fragment. dynamicUserId.toString() == getUserId()) {
            MoreFunctionDialog.showDialog(
                fragment. childFragmentManager,
                arrayListOf(
                    "删除",
                    "举报"
                )
            ) { option ->
                when (option) {
                    // Index 0 is the first entry listed above. The post ID comes from the item's
                    // msg_id here rather than from the fragment's dynamicId.
                    0 -> fragment.deleteDynamicMsgComment(
                        fragment.deleteCommentBean!!.msg_id,
                        fragment.deleteCommentBean!!.uid,
                        fragment.deleteCommentBean!!.comment_id
                    )
                    // Report receives an empty first argument, then the commenter's uid and
                    // comment_id converted to strings.
                    1 -> ReportNavigator.openReportPage(
                        "",
                        fragment.deleteCommentBean!!.uid.toString(),
                        fragment.deleteCommentBean!!.comment_id.toString()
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
                        // Only the comment text goes on the clipboard, under a fixed label.
                        val clip = ClipData.newPlainText("Label", fragment.deleteCommentBean!!.content)
                        clipboard.setPrimaryClip(clip)
                        ToastUtils.show("已复制")
                    }
                    1 -> {
                        ReportNavigator.openReportPage(
                            "",
                            fragment. deleteCommentBean!!.uid.toString(),
                            fragment. deleteCommentBean!!.comment_id.toString()
                        )
                    }
                }
            }
        }
        // The event is always reported as handled, whichever option set was shown.
        return true
    }


}
