package com.zalveren.ui_moment.moment

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zalveren.library.commonlibrary.dialog.MoreFunctionDialog
import com.zalveren.library.commonlibrary.utils_kotlin.getUserId
import com.zalveren.library.model.MomentBean
import com.zalveren.ui_moment.R
import com.zalveren.ui_moment.model.TranspondModel

/**
 * The buttons of a feed row: avatar (profile), like (once), follow the author, more (delete/forward
 * for one's own moment, forward/report otherwise), share, comments and the reposted block (detail),
 * and the greeting bar (chat with the author).
 */
class ItemChildClickListener(private val fragment: MomentFragment) : BaseQuickAdapter.OnItemChildClickListener {

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = adapter.getItem(position) as? MomentBean ?: return
        fragment.dynamicPosition = position
        when (view.id) {
            R.id.iv_user_icon_dynamic -> ARouter.getInstance().build("/mine/OtherUserInfoActivity")
                .withString("otherUserId", item.user_id)
                .navigation()
            R.id.tv_like_dynamic -> if (item.liked_count == 0) fragment.presenter.likeMoment(item.user_id, item.c_id)
            R.id.ic_list_add -> fragment.presenter.addFollowWuta(item.user_id)
            R.id.iv_more_dynamic -> {
                if (item.user_id == getUserId()) {
                    MoreFunctionDialog.showDialog(fragment.childFragmentManager, arrayListOf("删除", "转发")) {
                        if (it == 0) fragment.presenter.deleteMoment(item.c_id) else forward(item)
                    }
                } else {
                    MoreFunctionDialog.showDialog(fragment.childFragmentManager, arrayListOf("转发", "举报")) {
                        if (it == 0) forward(item) else ARouter.getInstance().build("/moment/ReportActivity")
                            .withString("reportType", "2")
                            .withString("reportUserId", item.user_id)
                            .withString("reportId", item.c_id)
                            .navigation(fragment.activity)
                    }
                }
            }
            R.id.tv_share -> {
                fragment.presenter.shareCount(item.c_id)
                item.s_count += 1
                adapter.notifyItemChanged(position)
            }
            R.id.tv_msg_dynamic -> openDetail(item.c_id)
            R.id.r_content -> openDetail(item.r_id)
            R.id.autoShowLayout, R.id.autoShowTv, R.id.nimbleTv -> ARouter.getInstance().build("/message/P2PChatActivity")
                .withString("account", item.user_id)
                .withString("nickName", item.user?.nick_nm)
                .navigation(fragment.activity)
        }
    }

    private fun openDetail(momentId: String?) {
        ARouter.getInstance().build("/moment/DetailActivity")
            .withString("momentId", momentId)
            .navigation(fragment.activity)
    }

    private fun forward(item: MomentBean) {
        ARouter.getInstance().build("/moment/PostMomentActivity")
            .withParcelable("TranspondModel", TranspondModel.formMomentsBean(item))
            .navigation(fragment.activity)
    }
}
