/*
 * Turns a numeric audit status into a bracketed label and a pass flag, delivered through a
 * callback, and opens the report screen through ARouter with three string extras. The two
 * functions share no state and can be called in any order.
 */
package com.zalveren.ui_moment.report

import com.alibaba.android.arouter.launcher.ARouter

object ReportNavigator {

    @JvmStatic
    fun describeAuditStatus(
        auditStatus: Int,
        callback: (passed: Boolean, msg: String) -> Unit
    ) {
        //发布人删除	3
        //待审核	9
        val status: String
        // Only codes 15 and 17 give passed = true. Every other listed code, and any unknown code,
        // gives false.
        val passed = when (auditStatus) {
            1  -> {
                status = "[举报后管理员删除]"
                false
            }
            3  -> {
                status = "[发布人删除]"
                false
            }
            7  -> {
                status = "[三方审核驳回]"
                false
            }
            9  -> {
                status = "[待审核]"
                false
            }
            11 -> {
                status = "[预留]"
                false
            }
            13 -> {
                status = "[三方审核提交人工审核]"
                false
            }
            15 -> {
                status = "[三方审核通过]"
                true
            }
            17 -> {
                status = "[人工审核通过]"
                true
            }
            6  -> {
                status = "[人工审核驳回]"
                false
            }
            else -> {
                // An unknown code falls back to the bare number without brackets; for example, 4
                // yields "4" with passed = false.
                status = auditStatus.toString()
                false
            }
        }

        // The callback runs synchronously, exactly once, before this function returns.
        callback.invoke(passed, status)
    }

    @JvmStatic
    fun openReportPage(reportType: String, reportUserId: String, reportId: String) {
        // The route is built fresh on each call, and navigation() is given no context or callback
        // arguments.
        ARouter.getInstance()
            .build("/moment/ReportActivity")
            .withString("reportType", reportType)
            .withString("reportUserId", reportUserId)
            .withString("reportId", reportId)
            .navigation()
    }
}
