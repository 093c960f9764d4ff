/*
 * View contract for notice settings: showInfo receives loaded NoticeInfoResult data, while
 * updateFail and updateSuccess report how an update ended.
 */
package com.zalveren.minelibrary.setting.contract

import com.zalveren.library.commonlibrary.base.presenter.ProgressView
import com.zalveren.library.model.NoticeInfoResult

interface NoticeView: ProgressView {

    fun showInfo(noticeInfoResult: NoticeInfoResult)

    fun updateFail()

    fun updateSuccess()

}
