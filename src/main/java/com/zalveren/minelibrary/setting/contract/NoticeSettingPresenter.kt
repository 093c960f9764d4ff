/*
 * Loads and saves the user's notice settings for a NoticeView through the shared API service. Each
 * method builds a string map of user id, device id and token, sends it on an IO thread and handles
 * the reply on the Android main thread. The view is driven in a fixed order: showProgressDialog on
 * subscribe, a result callback on the reply, then dismissProgressDialog when the stream completes
 * or fails. A reply counts as success only when its code is 1.
 */
package com.zalveren.minelibrary.setting.contract

import com.zalveren.library.commonlibrary.base.presenter.MvpBasePresenter
import com.zalveren.library.commonlibrary.utils.JsonUtils
import com.zalveren.library.commonlibrary.utils.ToastUtils
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.getErrorMessage
import com.zalveren.library.commonlibrary.utils_kotlin.getDeviceId
import com.zalveren.library.commonlibrary.utils_kotlin.getUserId
import com.zalveren.library.commonlibrary.utils_kotlin.getUserToken2
import com.zalveren.library.http.ApiServiceFactory
import com.zalveren.library.httplibrary.HttpResult
import com.zalveren.library.model.NoticeInfoResult

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.disposables.Disposable

import java.util.HashMap

/**
 * Holds no state of its own; the view it drives is passed to MvpBasePresenter and read back as
 * view.
 */
class NoticeSettingPresenter : MvpBasePresenter<NoticeView>,INoticeSettingPresenter {
    constructor(mview:NoticeView):super(mview)

    override fun getNoticeInfo() {
        val paramsMap :HashMap<String,String> = HashMap<String,String>()

        paramsMap["user_id"] = getUserId()
        paramsMap["mac"] = getDeviceId()
        paramsMap["userToken"] = getUserToken2()
        paramsMap["key"] = "YOUR_API_KEY"


        // The request runs on Schedulers.io() and the callbacks on the main thread, so every view
        // method below is called on the UI thread.
        ApiServiceFactory.getService().getNoticeInfo(paramsMap).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(bindUntilDestroy<HttpResult<NoticeInfoResult>>())
                .subscribe(object:Observer<HttpResult<NoticeInfoResult>>{
                    override fun onNext(result: HttpResult<NoticeInfoResult>) {
                        // A reply with any code other than 1 produces no view callback; the dialog
                        // still closes in onComplete.
                        if (result.code==1){
                            view.showInfo(result.data)
                        }
                    }

                    override fun onComplete() {
                        view.dismissProgressDialog()
                    }

                    // RxJava ends a stream with either onComplete or onError, never both, so each
                    // of them must close the dialog itself.
                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        ToastUtils.show(e.getErrorMessage())
                        view.dismissProgressDialog()
                    }

                    override fun onSubscribe(d: Disposable) {
                        view.showProgressDialog()
                    }

                })
    }


    /**
     * infoMap is serialized by JsonUtils into one string sent as the single "info" field, for
     * example key "a" with value "1" gives info = {"a":"1"}.
     */
    override fun updateNoticeInfo(infoMap: HashMap<String, String>) {
        val paramsMap :HashMap<String,String> = HashMap<String,String>()

        paramsMap["user_id"] = getUserId()
        paramsMap["mac"] = getDeviceId()
        paramsMap["userToken"] = getUserToken2()
        paramsMap["info"] = JsonUtils.toJson(infoMap)

        ApiServiceFactory.getService().updateNoticeInfo(paramsMap).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(bindUntilDestroy<HttpResult<NoticeInfoResult>>())
                .subscribe(object:Observer<HttpResult<NoticeInfoResult>>{
                    // A rejected code here and a failed request in onError both end in updateFail,
                    // so the view handles both the same way.
                    override fun onNext(result: HttpResult<NoticeInfoResult>) {
                        if (result.code==1){
                            view.updateSuccess()
                        }else{
                            view.updateFail()
                        }
                    }

                    override fun onComplete() {
                        view.dismissProgressDialog()
                    }

                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        ToastUtils.show(e.getErrorMessage())
                        view.dismissProgressDialog()
                        view.updateFail()
                    }

                    override fun onSubscribe(d: Disposable) {
                        view.showProgressDialog()
                    }

                })
    }
}
