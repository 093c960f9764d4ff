/*
 * Handles the result of one like request: any response code other than 0, or a stream error, runs
 * the failure callback with the stored moment id. It then shows a toast with the server message or
 * the error text.
 */
package com.zalveren.ui_moment.my_moment.persenter

import com.zalveren.library.commonlibrary.utils.ToastUtils
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.getErrorMessage
import com.zalveren.library.httplibrary.HttpResult
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class LikeObserver(private val failedCallBack: (momentId: String) -> Unit, private val momentId: String) : Observer<HttpResult<String>> {
    override fun onSubscribe(d: Disposable) {}

    override fun onNext(result: HttpResult<String>) {
        // Only code 0 counts as success here, and success does nothing.
        if (result.code != 0) {
            failedCallBack.invoke(momentId)
            ToastUtils.show("点赞失败" + result.msg)
        }
    }

    override fun onError(e: Throwable) {
        e.printStackTrace()
        failedCallBack.invoke(momentId)
        ToastUtils.show("点赞失败" + e.getErrorMessage())
    }

    override fun onComplete() {}
}
