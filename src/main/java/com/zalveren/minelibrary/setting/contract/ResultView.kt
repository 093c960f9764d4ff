/*
 * Reports an outcome either as an Int success code or as a failure message string.
 */
package com.zalveren.minelibrary.setting.contract

import com.zalveren.library.commonlibrary.base.presenter.ProgressView

interface ResultView : ProgressView {
    fun onSuccess(code: Int)
    fun onFail(message: String)
}
