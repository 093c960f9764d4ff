/*
 * Handles the settings screen's version check and logout for a SettingView. checkAppVersion
 * fetches a raw JSON string from the third-party service, finds one app entry, compares its
 * version with the installed one and tells the view whether an update exists and whether it is
 * forced. logout signs the user id, current time and MAC into a "sign" field and posts them,
 * calling logoutSuccess only on code 1. Both methods show a progress dialog on subscribe and
 * dismiss it when the stream ends.
 */
package com.zalveren.minelibrary.setting.contract

import androidx.lifecycle.Lifecycle

import com.zalveren.library.commonlibrary.base.presenter.MvpBasePresenter
import com.zalveren.library.commonlibrary.utils.DeviceUtils
import com.zalveren.library.commonlibrary.utils.DiskCache
import com.zalveren.library.commonlibrary.utils.LoginManager
import com.zalveren.library.commonlibrary.utils.Md5Utils
import com.zalveren.library.commonlibrary.utils.TimeUtils
import com.zalveren.library.commonlibrary.utils.ToastUtils
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.async
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.getErrorMessage
import com.zalveren.library.commonlibrary.utils_kotlin.compareVersion
import com.zalveren.library.commonlibrary.utils_kotlin.getVersionName
import com.zalveren.library.http.ApiServiceFactory as Api
import com.zalveren.library.httplibrary.HttpResult

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.disposables.Disposable

import java.util.HashMap

import org.json.JSONObject

class SettingActivityPresenter : MvpBasePresenter<SettingView>,ISettingPresenter {
    constructor(mView:SettingView):super(mView)

    override fun checkAppVersion() {
        Api.getThirdService().checkAppVersion().
                async(this).
                subscribe(object : Observer<String> {

                    override fun onComplete() {
                        view.dismissProgressDialog()
                    }


                    override fun onSubscribe(d: Disposable) {
                        view.showProgressDialog()
                    }

                    // The reply is parsed as an object whose "c" array holds entries with an id in
                    // "i" and, in "t", a nested JSON string carrying version and sq.
                    override fun onNext(str: String) {
                        val jsonObject = JSONObject(str)
                        val jsonArray = jsonObject.optJSONArray("c")
                        val length = jsonArray.length()

                        var i = 0
                        // The loop stops at the first matching entry; if none matches, no view
                        // callback is made and only onComplete closes the dialog.
                        while (i < length) {
                            val appEntry = jsonArray.get(i) as JSONObject
                            if ("AN_WTLA" == appEntry.optString("i")) {
                                val verObj = JSONObject(appEntry.optString("t"))
                                val version = verObj.optString("version")
                                val sq = verObj.optInt("sq")
                                // An update is offered only when compareVersion returns a positive
                                // result and sq is nonzero; sq == 2 marks it forced, and that flag
                                // is also saved in DiskCache under "isForceUpdate". For example sq
                                // 1 gives showCheckVersionResult(true, false), while sq 0 gives
                                // (false, false) even for a newer version.
                                if (compareVersion(version, getVersionName()) > 0 && sq != 0) {
                                    view.showCheckVersionResult(true, sq == 2)
                                    DiskCache.put("isForceUpdate", sq == 2)
                                } else {
                                    view.showCheckVersionResult(false, false)
                                }
                                break
                            }
                            i ++
                        }
                    }

                    override fun onError(e: Throwable) {
                        ToastUtils.show(e.getErrorMessage())
                        view.dismissProgressDialog()
                    }

                })
    }

    override fun logout() {

        val parmap :HashMap<String,String> = HashMap<String,String>()


        parmap["user_id"] = LoginManager.getInstance().loginInfo.user_id
        parmap["time"] = TimeUtils.getCurrentTime()
        parmap["mac"] = DeviceUtils.getMac()
        parmap["userToken"] = LoginManager.getInstance().loginInfo.userToken

        // sign is 32 characters: characters 14 to 27 of the MAC's MD5, then 7 to 17 of the time's
        // MD5, then 21 to 27 of the user id's MD5 (14 + 11 + 7). Each hash reads its input back
        // from parmap, so the signed values are exactly the ones sent.
        val md5MAC = Md5Utils.md5(parmap["mac"])
        val portionMac = md5MAC.substring(14, 28)
        val md5Time = Md5Utils.md5(parmap["time"])
        val portionTime = md5Time.substring(7, 18)
        val md5UserId = Md5Utils.md5(parmap["user_id"])
        val portionUserId = md5UserId.substring(21, 28)
        parmap["sign"] = portionMac + portionTime + portionUserId


        Api.getService()
                .logout(parmap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(object : Observer<HttpResult<Any>> {
                    override fun onNext(t: HttpResult<Any>) {
                        if (t.code == 1) {
                            view.logoutSuccess()
                        } else {
                            ToastUtils.show("退出失败")
                        }
                    }

                    // Failed requests, like codes other than 1, never reach logoutSuccess; the
                    // user sees only a toast.
                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        ToastUtils.show(e.getErrorMessage())
                        view.dismissProgressDialog()
                    }

                    override fun onComplete() {
                        view.dismissProgressDialog()
                    }

                    override fun onSubscribe(d: Disposable) {
                        view.showProgressDialog()
                    }

                })
    }
}
