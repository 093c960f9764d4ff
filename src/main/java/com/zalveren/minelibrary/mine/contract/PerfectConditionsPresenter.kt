/*
 * Sends the user's partner preferences to the server and reports the outcome to a ResponseView.
 * updateUserInfo copies the location, age, height, weight, degree and income bounds from an
 * ExtBean into a nested map, serializes it to JSON and passes the flat request map to
 * toUpdateInfo. That request runs on the io scheduler, delivers on the main thread and is bound to
 * the ON_DESTROY lifecycle event. The view's progress dialog brackets the request, and only a
 * server code of 1 reaches onResponse.
 */
package com.zalveren.minelibrary.mine.contract

import androidx.lifecycle.Lifecycle
import com.zalveren.library.commonlibrary.base.presenter.MvpBasePresenter
import com.zalveren.library.commonlibrary.utils.JsonUtils
import com.zalveren.library.commonlibrary.utils.ToastUtils
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.getErrorMessage
import com.zalveren.library.commonlibrary.utils_kotlin.getDeviceId
import com.zalveren.library.commonlibrary.utils_kotlin.getUserId
import com.zalveren.library.commonlibrary.utils_kotlin.getUserToken2
import com.zalveren.library.http.ApiServiceFactory
import com.zalveren.library.httplibrary.HttpResult
import com.zalveren.library.model.LoginResultEntity
import com.zalveren.library.model.QnTokenEntity
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class PerfectConditionsPresenter(mview: ResponseView) : MvpBasePresenter<ResponseView>(mview), IPerfectConditionsPresenter {

    override fun updateUserInfo(extbean: LoginResultEntity.InfoBean.ExtBean) {
        val params = hashMapOf<String, String>()
        val info = hashMapOf<String, Any>()
        // The preference fields go under an "ext" key inside info, so the server receives them as
        // a nested object, not as top-level parameters.
        val ext =  hashMapOf<String, Any>()
        ext["live_country"] = extbean.live_country
        ext["live_province"] = extbean.live_province
        ext["live_city"] = extbean.live_city
        ext["min_age"] = extbean.min_age
        ext["max_age"] = extbean.max_age
        ext["min_height"] = extbean.min_height
        ext["max_height"] = extbean.max_height
        ext["min_weight"] = extbean.min_weight
        ext["max_weight"] = extbean.max_weight
        ext["min_degree"] = extbean.min_degree
        ext["min_income"] = extbean.min_income
        info["ext"] = ext
        params["user_id"] = getUserId()
        params["userToken"] = getUserToken2()
        params["mac"] = getDeviceId()
        // The request map holds only strings, so the nested info map is sent as a single JSON
        // string.
        params["info"] = JsonUtils.toJson(info)
        // 1000 is echoed to view.onResponse on success, which lets the view tell this update apart
        // from other responses.
        toUpdateInfo(params, 1000)
    }

    private fun toUpdateInfo(map: HashMap<String, String>, code: Int) {
        ApiServiceFactory.getService().upDateUserInfo(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(object : Observer<HttpResult<QnTokenEntity>> {
                    override fun onSubscribe(d: Disposable) {
                        view.showProgressDialog()
                    }

                    override fun onNext(t: HttpResult<QnTokenEntity>) {
                        // Only code 1 counts as success. Any other code shows a retry toast, and
                        // onComplete still closes the dialog.
                        if (t.code == 1) {
                            view.onResponse(code)
                        } else {
                            ToastUtils.show("更新失败，请重试！")
                        }
                    }

                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        ToastUtils.show(e.getErrorMessage())
                        view.dismissProgressDialog()
                    }

                    override fun onComplete() {
                        view.dismissProgressDialog()
                    }
                })
    }
}
