/*
 * Reads and updates privacy settings for a PrivacyView, taking the user id and token from
 * LoginManager's login info and the MAC from DeviceUtils. Each request runs on an IO thread and
 * reports to the view on the main thread, showing a progress dialog on subscribe and dismissing it
 * when the stream completes or fails. An update sends one key/value pair at a time and carries a
 * list position so updatePrivacyFail can be told which position failed.
 */
package com.zalveren.minelibrary.setting.contract

import androidx.lifecycle.Lifecycle

import com.google.gson.Gson
import com.zalveren.library.commonlibrary.base.presenter.MvpBasePresenter
import com.zalveren.library.commonlibrary.utils.DeviceUtils
import com.zalveren.library.commonlibrary.utils.LoginManager
import com.zalveren.library.commonlibrary.utils.ToastUtils
import com.zalveren.library.http.ApiServiceFactory as Api
import com.zalveren.library.httplibrary.HttpResult
import com.zalveren.library.model.PrivacyInfoResult

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.disposables.Disposable

import java.util.HashMap

class PrivacyPresenter : MvpBasePresenter<PrivacyView>,IPrivacyPresenter {

    constructor(mView: PrivacyView) : super(mView)

    override fun getPrivacyInfo() {
        val hashMap = HashMap<String, String>()
        hashMap.put("user_id", LoginManager.getInstance().loginInfo.user_id)
        hashMap.put("userToken", LoginManager.getInstance().loginInfo.userToken)
        hashMap.put("mac", DeviceUtils.getMac())
        hashMap.put("key","YOUR_API_KEY")
        Api.getService().getPrivacyInfo(hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(object : Observer<HttpResult<PrivacyInfoResult>> {
                    override fun onSubscribe(d: Disposable) {
                        view.showProgressDialog()
                    }

                    override fun onNext(t: HttpResult<PrivacyInfoResult>) {
                        if (t.code == 1) {
                            view.showPrivacy(t.getData());
                        } else {
                            ToastUtils.show(t.msg)
                        }
                    }

                    // A failed read closes the dialog without a toast or view callback, so the
                    // view keeps whatever it last showed.
                    override fun onError(e: Throwable) {
                        view.dismissProgressDialog()
                    }

                    override fun onComplete() {
                        view.dismissProgressDialog()
                    }
                })
    }

    /**
     * position is never sent to the server; it is only handed back to updatePrivacyFail when the
     * change is rejected or the request fails.
     */
    override fun updatePrivacyInfo(position: Int, key: String, value: String) {
        val hashMap = HashMap<String, String>()
        hashMap.put("user_id", LoginManager.getInstance().loginInfo.user_id)
        hashMap.put("userToken", LoginManager.getInstance().loginInfo.userToken)
        hashMap.put("mac", DeviceUtils.getMac())
        // The change is wrapped as a one-entry JSON object, for example key "a" and value "1" give
        // info = {"a":"1"}.
        val infoMap = HashMap<String, String>()
        infoMap.put(key, value)
        hashMap.put("info", Gson().toJson(infoMap))

        Api.getService().updatePrivacyInfo(hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(object :Observer<HttpResult<Any>>{
                    override fun onSubscribe(d: Disposable) {
                        view.showProgressDialog()

                    }

                    // A success needs no view call; only a code other than 1 reports failure for
                    // this position.
                    override fun onNext(t: HttpResult<Any>) {
                        if (t.code != 1) {
                            view.updatePrivacyFail(position);
                        }
                    }

                    // A failed request is reported the same way as a rejected code, after the
                    // dialog has been closed.
                    override fun onError(e: Throwable) {
                        view.dismissProgressDialog()
                        view.updatePrivacyFail(position)
                    }

                    override fun onComplete() {
                        view.dismissProgressDialog()
                    }

                })
    }
}
