package com.zalveren.library.commonlibrary.utils_kotlin.extensions

import com.uber.autodispose.ObservableSubscribeProxy
import com.zalveren.library.commonlibrary.base.presenter.MvpBasePresenter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException
import java.io.IOException

/**
 * Runs the request off the main thread, answers on it, and ends it when the presenter's screen is
 * destroyed.
 */
fun <T> Observable<T>.bindToPresenter(presenter: MvpBasePresenter<*>): ObservableSubscribeProxy<T> =
    subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .`as`(presenter.bindUntilDestroy<T>())

/** A message for the user about a failed request. */
fun Throwable.toErrorMessage(): String = when (this) {
    is HttpException -> "服务器错误(${code()})"
    is IOException -> "网络连接失败，请检查网络"
    else -> message ?: javaClass.simpleName
}
