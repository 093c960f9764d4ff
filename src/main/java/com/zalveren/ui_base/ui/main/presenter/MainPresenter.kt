/*
 * Runs the main screen's background requests: loadData fetches notice settings, checkAppUpdate
 * compares the server's app version with the installed one, and getCityTagInfo fetches city
 * labels. The notice and city label requests run on the IO scheduler, deliver on the main thread
 * and are bound to the presenter's destroy event. Results reach the rest of the app mostly through
 * SPUtil keys ("friendNotice", "isForceUpdate") and the city tag cache rather than return values.
 * Only the update check calls back into the view with showUpdateTips.
 */
package com.zalveren.ui_base.ui.main.presenter

import androidx.lifecycle.Lifecycle
import com.zalveren.library.commonlibrary.base.presenter.MvpBasePresenter
import com.zalveren.library.commonlibrary.utils.SPUtil
import com.zalveren.library.commonlibrary.utils.ToastUtils
import com.zalveren.library.commonlibrary.utils_kotlin.cacheCityTagInfo
import com.zalveren.library.commonlibrary.utils_kotlin.compareVersion
import com.zalveren.library.commonlibrary.utils_kotlin.deviceId
import com.zalveren.library.commonlibrary.utils_kotlin.userId
import com.zalveren.library.commonlibrary.utils_kotlin.userToken2
import com.zalveren.library.commonlibrary.utils_kotlin.versionName
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.async
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.getErrorMessage
import com.zalveren.library.http.ApiServiceFactory as Api
import com.zalveren.library.httplibrary.HttpResult
import com.zalveren.library.model.CityTagInfo
import com.zalveren.library.model.NoticeInfoResult
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONArray
import org.json.JSONObject
import java.util.HashMap

class MainPresenter(mPresenterView: MainConstant.PresenterView) :
    MvpBasePresenter<MainConstant.PresenterView>(mPresenterView), MainConstant.Presenter {

    override fun refreshData() {
        //这里可以添加一些实现刷新操作的代码
    }


    /**
     * Sends the user id, device id and token with a fixed key. On code 1 it stores friendNotice as
     * true only when fr_reminder is "0", so null data or any other value stores false.
     */
    private fun getNoticeInfo() {
        val params = HashMap<String, String>()
        params["user_id"] = userId
        params["mac"] = deviceId
        params["userToken"] = userToken2
        params["key"] = "YOUR_NOTICE_API_KEY"
        val observable =
            Api.getService().getNoticeInfo(params)
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .`as`(this.bindUntilDestroy())
            .subscribe(object : Observer<HttpResult<NoticeInfoResult>> {
                override fun onSubscribe(d: Disposable) {
                    // The progress dialog shown here is dismissed in both onError and onComplete,
                    // so either end of the stream clears it.
                    view.showProgressDialog()
                }

                override fun onNext(result: HttpResult<NoticeInfoResult>) {
                    // A result code other than 1 leaves friendNotice untouched, so whatever value
                    // was stored before is kept.
                    if (result.code == 1) {
                        val data = result.data
                        // MessageApp's MemoryTrimCallback reads this flag, defaulting to true,
                        // when the app goes to the background, to decide whether to clear the
                        // chatting account.
                        SPUtil.put("friendNotice", data?.fr_reminder == "0")
                    }
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    ToastUtils.showToast(e.getErrorMessage())
                    view.dismissProgressDialog()
                }

                override fun onComplete() {
                    view.dismissProgressDialog()
                }
            })
    }

    override fun loadData() {
        getNoticeInfo()
    }

    /**
     * 检查 APP 更新
     */
    override fun checkAppUpdate() {
        // Resetting first means a failed, empty or non-matching check leaves isForceUpdate false.
        // It becomes true only when the matching entry has sq 2.
        SPUtil.put("isForceUpdate", false)//强制更新默认给false
        val observable: Observable<String> = Api.getThirdService().checkAppVersion()
        observable.async(this)
            .subscribe(object : Observer<String> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(t: String) {
                    val jsonObject = JSONObject(t)
                    // Expects the body to be an object whose "c" array holds entries with an id in
                    // "i" and a nested JSON string in "t".
                    val appVersionArray: JSONArray = jsonObject.optJSONArray("c")
                    for (i in 0 until appVersionArray.length()) {
                        val muserObj = appVersionArray[i] as JSONObject
                        // Only the first entry with this id is used. The loop breaks after it
                        // whether or not a prompt is shown.
                        if ("AN_WTLA" == muserObj.optString("i")) {
                            val appDetailInfo = JSONObject(muserObj.optString("t"))
                            val version: String = appDetailInfo.optString("version")
                            val toThrow = version.replace(".", "").toInt()
                            val sq: Int = appDetailInfo.optInt("sq")
                            // A prompt appears only when compareVersion returns a positive value
                            // for the server version against versionName and sq is non-zero. For
                            // example, sq 1 shows an optional prompt and stores false, sq 2 shows
                            // a forced one and stores true, and sq 0 shows nothing.
                            if (compareVersion(version, versionName) > 0 && sq != 0) {
                                view.showUpdateTips(sq == 2)
                                //强制更新写进本地
                                SPUtil.put("isForceUpdate", sq == 2)
                            }
                            break
                        }
                    }
                }

                // Errors are swallowed, so a failed request shows nothing and leaves isForceUpdate
                // at the false written above.
                override fun onError(e: Throwable) {}
                override fun onComplete() {}
            })
    }

    /**
     * The response goes only to CityLabelObserver, which caches it. The view is never notified of
     * success.
     */
    override fun getCityTagInfo() {
        Api.getThirdService().cityLabel
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(bindUntilEvent(Lifecycle.Event.ON_DESTROY))
            .subscribe(CityLabelObserver())
    }

    /**
     * It is a nested class rather than an inner one, so it holds no presenter or view reference.
     * It only caches the result and reports failure as a toast.
     */
    internal class CityLabelObserver : Observer<CityTagInfo> {
        override fun onSubscribe(d: Disposable) {}
        override fun onNext(cityTagInfo: CityTagInfo) {
            cacheCityTagInfo(cityTagInfo = cityTagInfo)
        }

        override fun onError(e: Throwable) {
            e.printStackTrace()
            ToastUtils.showMessage("getCityLabel 接口请求失败")
        }

        override fun onComplete() {}
    }
}
