package com.zalveren.library.commonlibrary.utils_kotlin.extensions

import com.luck.picture.lib.entity.LocalMedia
import com.zalveren.library.commonlibrary.base.presenter.MvpBasePresenter
import com.zalveren.library.commonlibrary.base.presenter.ProgressView
import com.uber.autodispose.x
import core.network.app.codec.UrlCodeUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.w0.b_2
import io.reactivex.z
import java.net.SocketTimeoutException

inline fun <T> z<T>.async(mvpBasePresenter: MvpBasePresenter<out ProgressView>): x<T> {
    return subscribeOn(b_2.b())
        .observeOn(AndroidSchedulers.mainThread())
        .`as`<x<T>>(mvpBasePresenter.bindLifecycleDestroy())
}

inline fun String.getStringDecode(): String = UrlCodeUtils.replacer(this)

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

inline fun LocalMedia.getTargetPath(): String = b().takeIf { !it.isNullOrEmpty() }
        ?: compressPath.takeIf { !it.isNullOrEmpty() }
        ?: g() ?: ""
