/*
 * Extension helpers for Rx calls, error text, URL decoding and picked media. Observable.async
 * moves upstream work to the IO scheduler, delivers results on the main thread, and ties the
 * subscription to the presenter's destroy lifecycle. getErrorMessage turns a throwable into text
 * for display. getTargetPath picks the best available file path of a LocalMedia.
 */
package com.zalveren.library.commonlibrary.utils_kotlin.extensions

import com.luck.picture.lib.entity.LocalMedia
import com.zalveren.library.commonlibrary.base.presenter.MvpBasePresenter
import com.zalveren.library.commonlibrary.base.presenter.ProgressView
import com.uber.autodispose.ObservableSubscribeProxy
import common.net.app.codec.UrlCodeUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.Observable
import java.net.SocketTimeoutException

/**
 * The returned proxy must still be subscribed to; the subscription is disposed when the
 * presenter's bindLifecycleDestroy scope ends.
 */
inline fun <T> Observable<T>.async(mvpBasePresenter: MvpBasePresenter<out ProgressView>): ObservableSubscribeProxy<T> {
    return subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .`as`<ObservableSubscribeProxy<T>>(mvpBasePresenter.bindLifecycleDestroy())
}

inline fun String.getStringDecode(): String = UrlCodeUtils.replacer(this)

/**
 * A socket timeout gets a fixed message; a message exactly equal to the not-installed text becomes
 * empty, and a null message also becomes empty.
 */
fun Throwable.getErrorMessage(): String {
    return when (this) {
        is SocketTimeoutException -> "服务器连接超时"
        else -> {
            val message = message
            when (message) {
                "The application is not install" -> ""
                else -> message.orEmpty()
            }
        }
    }
}

/**
 * Prefers a non-empty cutPath, then a non-empty compressPath, then path, else an empty string;
 * with cutPath "" and compressPath "/a.jpg" the result is "/a.jpg".
 */
inline fun LocalMedia.getTargetPath(): String = cutPath.takeIf { !it.isNullOrEmpty() }
        ?: compressPath.takeIf { !it.isNullOrEmpty() }
        ?: path ?: ""
