package com.zalveren.ui_moment.message_notify

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zalveren.library.commonlibrary.utils.ToastUtils
import com.zalveren.library.model.ReceivedCommentListResult
import com.zalveren.ui_moment.report.ReportNavigator

/** A received comment whose audit passed opens its writer; else the audit state is shown. */
class ReceivedItemClickListener(private val activity: CommentActivity) : BaseQuickAdapter.OnItemClickListener {

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = adapter.getItem(position) as? ReceivedCommentListResult.CommentListBean ?: return
        ReportNavigator.describeAuditStatus(item.status) { passed, message ->
            if (passed) {
                ARouter.getInstance().build("/mine/OtherUserInfoActivity")
                    .withString("otherUserId", item.user_id.toString())
                    .navigation(activity)
            } else {
                ToastUtils.show(message)
            }
        }
    }
}
