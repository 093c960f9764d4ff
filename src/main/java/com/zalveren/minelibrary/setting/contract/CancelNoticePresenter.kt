/*
 * Asks the server for the logged-in user's balance and reduces the answer to a status code for the
 * ResponseCallbackView. toGetBalance signs the user id, device id and token with a key, calls
 * getBalance, shows a progress dialog while it runs and reports 1001, 1002 or 2000 through
 * onResponse.
 */
package com.zalveren.minelibrary.setting.contract

import com.zalveren.library.commonlibrary.base.presenter.MvpBasePresenter
import com.zalveren.library.commonlibrary.utils.Md5Utils
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.async
import com.zalveren.library.commonlibrary.utils_kotlin.getDeviceId
import com.zalveren.library.commonlibrary.utils_kotlin.getUserId
import com.zalveren.library.commonlibrary.utils_kotlin.getUserToken2
import com.zalveren.library.http.ApiServiceFactory as Api
import com.zalveren.library.httplibrary.HttpResult
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class CancelNoticePresenter (mview: ResponseCallbackView) : MvpBasePresenter<ResponseCallbackView>(mview), ICancelNoticePresenter{
    override fun toGetBalance() {
        val  map = HashMap<String, String>()
        map["uid"] = getUserId()
        map["mac"] = getDeviceId()
        map["token"] = getUserToken2()
        // The key is both sent in the map and included in the signed string.
        map["key"] = "YOUR_BALANCE_SIGN_KEY"
        //md5(token + mac + uid + key + uid)
        val signBeforeMd5 = map["token"] + map["mac"] + map["uid"] + map["key"] + map["uid"]
        // Concatenation follows the order in the comment above, with uid twice; sign is added last
        // so it is not part of its own input.
        map["sign"] = Md5Utils.md5(signBeforeMd5)

        Api.getService().getBalance(map)
                .async(this)
                .subscribe(object : Observer<HttpResult<Int>>{
                    override fun onSubscribe(d: Disposable) {
                        view.showProgressDialog()
                    }

                    override fun onNext(t: HttpResult<Int>) {
                        // Only code 1 counts as success; any other code reports 2000, the same as
                        // a stream error.
                        if (t.code == 1){
                            // data of 0 reports 1001; any other value, including null since null
                            // is not equal to 0, reports 1002.
                            if (t.data == 0){
                                //没钱
                                view.onResponse(1001)
                            } else {
                                //有钱
                                view.onResponse(1002)
                            }
                        } else {
                            view.onResponse(2000)
                        }
                    }

                    override fun onComplete() {
                        view.dismissProgressDialog()
                    }

                    override fun onError(e: Throwable) {
                        // The error path reports 2000 before dismissing the dialog, matching the
                        // non-success branch of onNext.
                        view.onResponse(2000)
                        view.dismissProgressDialog()
                    }
                })
    }
}
