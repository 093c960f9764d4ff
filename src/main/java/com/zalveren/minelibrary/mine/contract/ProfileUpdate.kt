package com.zalveren.minelibrary.mine.contract

import androidx.lifecycle.Lifecycle
import com.zalveren.library.commonlibrary.base.presenter.MvpBasePresenter
import com.zalveren.library.commonlibrary.base.presenter.ProgressView
import com.zalveren.library.commonlibrary.utils.JsonUtils
import com.zalveren.library.commonlibrary.utils.ToastUtils
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.getErrorMessage
import com.zalveren.library.commonlibrary.utils_kotlin.getDeviceId
import com.zalveren.library.commonlibrary.utils_kotlin.getUserId
import com.zalveren.library.commonlibrary.utils_kotlin.getUserToken2
import com.zalveren.library.commonlibrary.utils_kotlin.cacheCityTagInfo
import com.zalveren.library.http.ApiServiceFactory
import com.zalveren.library.httplibrary.HttpResult
import com.zalveren.library.model.QnTokenEntity
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Sends one userinfo/update (info as JSON) for the pickers' presenters and hands the view's
 * onResponse the given code on success.
 */
internal fun <V : ProgressView> MvpBasePresenter<V>.updateInfo(progress: V, info: Map<String, Any>, onSuccess: () -> Unit) {
    val params = HashMap<String, String>()
    params["user_id"] = getUserId()
    params["userToken"] = getUserToken2()
    params["mac"] = getDeviceId()
    params["info"] = JsonUtils.toJson(info)
    ApiServiceFactory.getService().upDateUserInfo(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(bindUntilEvent<HttpResult<QnTokenEntity>>(Lifecycle.Event.ON_DESTROY))
            .subscribe(object : Observer<HttpResult<QnTokenEntity>> {
                override fun onSubscribe(d: Disposable) {
                    progress.showProgressDialog()
                }

                override fun onNext(result: HttpResult<QnTokenEntity>) {
                    if (result.code == 1) {
                        onSuccess()
                    } else {
                        ToastUtils.show("更新失败，请重试！")
                    }
                }

                override fun onError(e: Throwable) {
                    ToastUtils.show(e.getErrorMessage())
                    progress.dismissProgressDialog()
                }

                override fun onComplete() {
                    progress.dismissProgressDialog()
                }
            })
}

/**
 * The city, industry, interest and tag tables come from sys.json (cached by the home screen);
 * when they are still empty this fetches and caches them, then calls onReady.
 */
internal fun <V : ProgressView> MvpBasePresenter<V>.ensureCityTags(empty: Boolean, onReady: () -> Unit) {
    if (!empty) {
        onReady()
        return
    }
    ApiServiceFactory.getService().cityLabel
            .subscribeOn(Schedulers.io())
            .doOnNext { cacheCityTagInfo(it) }
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(bindUntilEvent<com.zalveren.library.model.CityTagInfo>(Lifecycle.Event.ON_DESTROY))
            .subscribe({ onReady() }, { ToastUtils.show(it.getErrorMessage()) })
}
