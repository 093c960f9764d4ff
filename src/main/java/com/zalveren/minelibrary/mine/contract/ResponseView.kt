/*
 * Minimal contract with ProgressView plus one numeric callback, which PerfectConditionsPresenter
 * fires with 1000 on success.
 */
package com.zalveren.minelibrary.mine.contract

import com.zalveren.library.commonlibrary.base.presenter.ProgressView

interface ResponseView : ProgressView {

    fun onResponse(code: Int)
}
