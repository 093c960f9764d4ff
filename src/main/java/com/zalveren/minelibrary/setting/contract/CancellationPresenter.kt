/*
 * Runs the two network steps of account cancellation: asking the server to send a verification
 * code to a phone number, and submitting a logoff request that carries a code. Each method builds
 * a signed parameter map and calls the API service on the io scheduler. Results arrive on the main
 * thread and go to the ResultView. The view gets onSuccess(1000) when a code was sent and
 * onSuccess(2000) when logoff succeeded, so it tells the two steps apart by that number. A
 * progress dialog is shown on subscribe and dismissed on completion or error.
 */
package com.zalveren.minelibrary.setting.contract

import androidx.lifecycle.Lifecycle
import com.zalveren.library.commonlibrary.base.presenter.MvpBasePresenter
import com.zalveren.library.commonlibrary.utils.Md5Utils
import com.zalveren.library.commonlibrary.utils.TimeUtils
import com.zalveren.library.commonlibrary.utils_kotlin.getDeviceId
import com.zalveren.library.commonlibrary.utils_kotlin.getLoginEntity
import com.zalveren.library.commonlibrary.utils_kotlin.getUserId
import com.zalveren.library.commonlibrary.utils_kotlin.getUserToken2
import com.zalveren.library.http.ApiServiceFactory
import com.zalveren.library.httplibrary.HttpResult
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class CancellationPresenter(mview: ResultView) : MvpBasePresenter<ResultView>(mview), ICancellationPresenter {

    /**
     * The phone must have at least 8 characters, or substring(4, 8) throws
     * StringIndexOutOfBoundsException. For "13812345678", phoneDigits is "2345", the characters at
     * indices 4 to 7.
     */
    override fun getVerifByPhone(phone: String) {
        // The same time string feeds the sign and is also sent as "time". If it is shorter than 7
        // characters, the substring start goes negative and throws.
        val time = TimeUtils.getTime()
        // Sign: MD5 of the time's last 7 chars, part of the phone number, the ltype and the app key
        val signTemp = Md5Utils.md5(time.substring(time.length - 7))
        val phoneDigits = phone.substring(4, 8)
        // "15" here must stay equal to the "ltype" value put in the map below, since both go into
        // the sign.
        val sign = Md5Utils.md5(signTemp + Md5Utils.md5(phoneDigits) + Md5Utils.md5("15") + "YOUR_SIGN_SALT")
        val map = HashMap<String, Any?>().apply {
            put("mobile", phone)
            put("user_id", getUserId())
            put("time", time)
            put("sign", sign)
            put("ltype", "15")
        }
        // The request runs on the io scheduler and its callbacks run on the main thread, so the
        // view can be touched directly.
        ApiServiceFactory.getService().getVerifCode(map).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .`as`(bindUntilEvent(Lifecycle.Event.ON_DESTROY))
            .subscribe(object : Observer<HttpResult<*>> {
                override fun onComplete() {
                    mView.dismissProgressDialog()
                }

                override fun onSubscribe(d: Disposable) {
                    mView.showProgressDialog()
                }

                // Only code 1 counts as success. -1009 reports that the phone's send limit was
                // reached, -1004 reports a bad phone format, and any other code gets the generic
                // retry message.
                override fun onNext(httpResult: HttpResult<*>) {
                    when (httpResult.code) {
                        1 -> mView.onSuccess(1000)
                        -1009 -> mView.onFail("手机号发送量已达上限")
                        -1004 -> mView.onFail("手机号码格式不正确")
                        else -> mView.onFail("服务开小差了，请稍后再试！")
                    }
                }

                // RxJava calls either onComplete or onError, never both. The dialog therefore has
                // to be dismissed here too.
                override fun onError(e: Throwable) {
                    mView.dismissProgressDialog()
                    e.printStackTrace()
                    mView.onFail("服务开小差了，请稍后再试！")
                }

            })
    }

    override fun toLogoff(verifCode: String) {
        // The map is filled before the sign because the sign reads mac, time and user_id back from
        // it. The slices are 14, 11 and 7 characters, giving a 32-character sign, and each digest
        // must be at least 28 characters long.
        val map = HashMap<String, String>().apply {
            put("user_id", getUserId())
            put("time", TimeUtils.getTime())
            put("mac", getDeviceId())
            put("userToken", getUserToken2())
            // put needs a non-null String, so the logged-in entity must have a mobile set.
            put("mobile", getLoginEntity().mobile)
            put("verify", verifCode)
            put("ltype", "15")
        }
        // Sign is built from slices of the MD5 of mac, time and user id
        map.put(
            "sign",
            Md5Utils.md5(map["mac"]).substring(14, 28) +
                    Md5Utils.md5(map["time"]).substring(7, 18) +
                    Md5Utils.md5(map["user_id"]).substring(21, 28)
        )
        ApiServiceFactory.getService().logoffUser(map).subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(object : Observer<HttpResult<Any>> {
                override fun onComplete() {
                    mView.dismissProgressDialog()
                }

                override fun onSubscribe(d: Disposable) {
                    mView.showProgressDialog()
                }

                override fun onNext(result: HttpResult<Any>) {
                    // The early return keeps onSuccess(2000) from firing for any code other than
                    // 1.
                    if (result.code != 1) {
                        mView.onFail("服务开小差了，请稍后再试！")
                        return
                    }
                    mView.onSuccess(2000)
                }

                override fun onError(e: Throwable) {
                    mView.dismissProgressDialog()
                    e.printStackTrace()
                    mView.onFail("服务开小差了，请稍后再试！")
                }

            })
    }
}
