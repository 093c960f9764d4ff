/*
 * Observer for the share-count request: code 1 is silent success, while any other code or an error
 * shows an error toast with the code or message.
 */
package com.zalveren.ui_moment.detail.presenter

import com.zalveren.library.commonlibrary.utils.ToastUtils
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.*
import com.zalveren.library.httplibrary.HttpResult
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

internal class ShareCountObserver constructor() : Observer<HttpResult<Any?>> {
    override fun onSubscribe(d: Disposable) {}
    override fun onNext(result: HttpResult<Any?>) {
        if (result.getCode() != 1) ToastUtils.showError("分享次数接口失败" + result.getCode())
    }

    override fun onError(e: Throwable) {
        e.printStackTrace()
        ToastUtils.showError("分享次数接口失败" + e.getErrorMessage())
    }

    override fun onComplete() {}
}
