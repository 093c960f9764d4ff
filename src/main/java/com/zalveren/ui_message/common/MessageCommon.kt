/*
 * Opens team creation when the user's current team count is under a limit derived from the login
 * entity; otherwise it shows a notice dialog. The limit, maxCount, is 2 when isOldman and vip both
 * equal 1, and 1 when only isOldman equals 1. It is 0 otherwise, including when info is null. The
 * same maxCount selects the dialog text and the positive button's action, so both when blocks must
 * keep their cases aligned.
 */
package com.zalveren.ui_message.common

import androidx.fragment.app.FragmentManager
import com.alibaba.android.arouter.launcher.ARouter
import com.zalveren.library.commonlibrary.dialog.BDialog
import com.zalveren.library.commonlibrary.utils_kotlin.WebPageRouter
import com.zalveren.library.commonlibrary.utils_kotlin.getLoginEntity
import com.zalveren.library.commonlibrary.utils_kotlin.showSingleFragment
import com.zalveren.ui_message.R
import kotlinx.android.synthetic.main.message_team_create_notice.view.*

fun goCreateTeam(fm: FragmentManager, myTeamcount: Int) {
    val loginEntity = getLoginEntity()
    // The combined check must come before the isOldman-only check, or a user with both flags would
    // get 1.
    val maxCount = when {
        loginEntity.info?.isOldman == 1 && loginEntity.info?.vip == 1 -> 2
        loginEntity.info?.isOldman == 1 -> 1
        else -> 0
    }
    // With maxCount 2, a count of 1 navigates to creation while a count of 2 shows the dialog.
    // With maxCount 0, any non-negative count falls through to the dialog.
    if (myTeamcount < maxCount) {
        ARouter.getInstance().build("/message/CreateTeamActivity").navigation()
    } else {
        BDialog.create().setCustomView(R.layout.message_team_create_notice) { customDialog, view ->
                val content: String?
                val tvBuy: String?
                when (maxCount) {
                    // Each case sets the message and the button label from the same maxCount that
                    // the button handler below switches on.
                    0 -> {
                        content = "月老/红娘可创建群组"
                        tvBuy = "认证红娘/月老"
                    }
                    1 -> {
                        content = "群数量已上限，升级贵族获取建群特权"
                        tvBuy = "成为会员"
                    }
                    else -> {
                        content = "建群数量已达上限，无法继续添加啦"
                        tvBuy = "我知道了"
                    }
                }
                view.tv_content.text = content
                view.btn_positive.text = tvBuy
                view.iv_close.setOnClickListener {
                    customDialog.dismissAllowingStateLoss()
                }
                // The rule link opens its web page, then closes the dialog.
                view.tv_create_team_rule.setOnClickListener {
                    WebPageRouter.openGroupCreate().navigation()
                    customDialog.dismissAllowingStateLoss()
                }
                view.btn_positive.setOnClickListener {
                    // maxCount 2 has no branch here, so the positive button only dismisses the
                    // dialog.
                    when (maxCount) {
                        0 -> {
                            WebPageRouter.openEnterPage().navigation()
                        }
                        1 -> {
                            WebPageRouter.openVipCenter().navigation()
                        }
                    }
                    customDialog.dismissAllowingStateLoss()
                }
            }.showSingleFragment(fm, "createTeamNoticeDialog")
    }
}
