/*
 * Handles the share-count response silently for the user. A code other than 1, or a stream error,
 * only shows a debug toast with the code or the error text, and success does nothing.
 */
package com.zalveren.ui_moment.my_moment.persenter

import com.zalveren.library.commonlibrary.utils.ToastUtils
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.getErrorMessage
import com.zalveren.library.httplibrary.HttpResult
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class ShareObserver : Observer<HttpResult<Any>>{

    override fun onSubscribe(d: Disposable) {}

    override fun onNext(result: HttpResult<Any>) {
        if (result.code != 1) {
            ToastUtils.showDebug("分享次数接口失败" + result.code)
        }
    }

    override fun onError(e: Throwable) {
        e.printStackTrace()
        ToastUtils.showDebug("分享次数接口失败" + e.getErrorMessage())
    }

    override fun onComplete() {}
}
