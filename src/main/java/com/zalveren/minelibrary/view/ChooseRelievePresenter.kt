/*
 * Sends a signed status request for the current user and an object id, then reports the outcome to
 * the view as one integer code. The work runs on an IO thread and the callbacks run on the main
 * thread, and a progress dialog stays up from subscribe until error or completion.
 */
package com.zalveren.minelibrary.view

import com.zalveren.library.commonlibrary.base.presenter.MvpBasePresenter
import com.zalveren.library.commonlibrary.utils.Md5Utils
import com.zalveren.library.commonlibrary.utils_kotlin.getUserId
import com.zalveren.library.commonlibrary.utils_kotlin.getUserToken
import com.zalveren.library.http.ApiServiceFactory
import com.zalveren.library.httplibrary.HttpResult
import com.uber.autodispose.ObservableSubscribeProxy
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class ChooseRelievePresenter (view: IChooseRelieveView) : MvpBasePresenter<IChooseRelieveView>(view), IChooseRelievePresenter {

    override fun toApplyRemove(type:String,objectId:String){
        val map = HashMap<String?, String?>()
        map["status"] = type
        map["token"] = getUserToken()
        map["user_id"] = getUserId()
        map["object_id"] = objectId
        // The digest covers user id, object id and token joined in that order, so reordering them
        // changes the sign.
        map["sign"] = Md5Utils.md5(getUserId() + objectId + getUserToken())

        val apiService = ApiServiceFactory.getService()
        apiService.applyRemoveCp(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`<ObservableSubscribeProxy<HttpResult<*>>>(bindUntilDestroy())
            .subscribe(object : Observer<HttpResult<*>> {
                override fun onSubscribe(d: Disposable) {
                    view.showProgressDialog()
                }

                override fun onNext(t: HttpResult<*>) {
                    val userInfoHttpResult = t
                    // Any server code other than 1 goes to the view unchanged; with code 1, type
                    // "7" maps to 1007, "3" maps to 1003, and any other type sends no callback.
                    if (userInfoHttpResult.code != 1) {
                        view.onResponse(userInfoHttpResult.code)
                        return
                    } else {
                        when(type){
                            "7" -> {
                                view.onResponse(1007)
                            }
                            "3" -> {
                                view.onResponse(1003)
                            }
                        }
                    }
                }

                // Rx ends a stream with either onError or onComplete, so the dialog is dismissed
                // once; errors always report the fixed code 4444.
                override fun onError(e: Throwable) {
                    view.dismissProgressDialog()
                    view.onResponse(4444)
                }

                override fun onComplete() {
                    view.dismissProgressDialog()
                }
            })
    }

}
