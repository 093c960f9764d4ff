/*
 * Passes a bare Int response code to the view, which decides what it means.
 */
package com.zalveren.minelibrary.setting.contract

import com.zalveren.library.commonlibrary.base.presenter.ProgressView

interface ResponseCallbackView : ProgressView {
    fun onResponse(code: Int)
}
