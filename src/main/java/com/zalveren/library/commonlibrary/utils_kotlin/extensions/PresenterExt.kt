package com.zalveren.library.commonlibrary.utils_kotlin.extensions

import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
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

/** Shows a drawable resource, with the options the caller sets. */
fun ImageView.loadResource(@DrawableRes resourceId: Int, option: (RequestOptions) -> Unit = {}) {
    val options = RequestOptions()
    option(options)
    Glide.with(context).load(resourceId).apply(options).into(this)
}
