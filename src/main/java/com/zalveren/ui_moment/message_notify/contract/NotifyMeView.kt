/*
 * Callbacks a view implements to receive pages of @-mention entries with size, surPlus and the
 * refresh flag, a failure signal carrying only that flag, and the count of mentions received; it
 * inherits ProgressView.
 */
package com.zalveren.ui_moment.message_notify.contract

import com.zalveren.library.commonlibrary.base.presenter.ProgressView
import com.zalveren.library.model.NotifyMeResult

interface NotifyMeView : ProgressView {
    /**
     * @param atList   成功接口下返回的atList
     */
    fun getNotifyMeListSuccess(atList:List<NotifyMeResult.AtListBean>,
                               size: Int,
                               surPlus: Int,
                               refresh: Boolean)

     fun getNotifyMeListFailed(refresh: Boolean)

    /**
     * @param dataBean 成功接口下返回的@我的消息的个数
     */
    fun onGetSelfReceivedAtNums(dataBean: Int)
}
