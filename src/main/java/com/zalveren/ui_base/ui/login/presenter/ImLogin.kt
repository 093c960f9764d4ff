package com.zalveren.ui_base.ui.login.presenter

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.baidu.location.BDLocation
import com.alibaba.android.arouter.launcher.ARouter
import com.zalveren.library.commonlibrary.Constants
import com.zalveren.library.commonlibrary.base.presenter.ProgressView
import com.zalveren.library.commonlibrary.route.server.ARouterNimLoginServer
import com.zalveren.library.commonlibrary.route.server.NimRequestCallback
import com.zalveren.library.commonlibrary.utils.AppUtils
import com.zalveren.library.commonlibrary.utils.DeviceUtils
import com.zalveren.library.commonlibrary.utils.DiskCache
import com.zalveren.library.commonlibrary.utils.LoginManager
import com.zalveren.library.commonlibrary.utils.ToastUtils
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.getErrorMessage
import com.zalveren.library.commonlibrary.utils_kotlin.getDeviceId
import com.zalveren.library.commonlibrary.utils_kotlin.getTimestamp
import com.zalveren.library.model.LoginResultEntity
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * 登录网易云信: the last step of every login screen. With the IM account the app login returned; on
 * success the login is saved and handed to onLoggedIn.
 */
internal fun loginImThenSave(
    view: ProgressView,
    lifecycleOwner: LifecycleOwner,
    loginResultEntity: LoginResultEntity,
    onLoggedIn: (LoginResultEntity) -> Unit
) {
    ARouter.getInstance().navigation(ARouterNimLoginServer::class.java)
        .addLifecycleObserver(lifecycleOwner)
        .loginIm(loginResultEntity.yx_user_id, loginResultEntity.yxtoken, object : NimRequestCallback {
            override fun onStart() {
                view.showProgressDialog()
            }

            override fun onSuccess(account: String, token: String, extra: String?) {
                LoginManager.getInstance().saveLoginInfo(loginResultEntity)
                DiskCache.put("loginType", "2")
                view.dismissProgressDialog()
                onLoggedIn(loginResultEntity)
            }

            override fun onFailed(code: Int) {
                view.dismissProgressDialog()
                ToastUtils.showToast("登录失败请稍后重试！IM = $code ")
            }

            override fun onException(exception: Throwable) {
                view.dismissProgressDialog()
                ToastUtils.showToast("登录失败请重试！IM =" + exception.getErrorMessage())
            }
        })
}

/**
 * 登录参数: the phone, device, channel and place fields that the signed login requests
 * (checkVerifCode, registerUser, addUserInfo) carry.
 */
internal fun loginParams(context: Context, phone: String, verify: String, location: BDLocation): HashMap<String, String> {
    val map = HashMap<String, String>()
    map["mobile"] = phone
    map["time"] = getTimestamp()
    map["mac"] = getDeviceId()
    map["deviceMac"] = DeviceUtils.getMacAddress(context)
    map["deviceId"] = DeviceUtils.getUniqueDeviceId()
    map["deviceImei"] = DeviceUtils.getImei(context)
    map["cpid"] = "101"
    map["version"] = AppUtils.getVersionName()
    map["verify"] = verify
    map["channel1"] = Constants.channel1
    map["channel2"] = Constants.channel2
    map["prov"] = location.province
    map["longitude"] = location.longitude.toString()
    map["latitude"] = location.latitude.toString()
    map["ltype"] = "2"
    map["salt"] = "YOUR_SIGN_SALT"
    return map
}

/** A login request's observer: the progress dialog while it runs, a toast on a failed request. */
internal fun <T> progressObserver(view: ProgressView, onNext: (T) -> Unit): Observer<T> = object : Observer<T> {
    override fun onSubscribe(d: Disposable) {
        view.showProgressDialog()
    }

    override fun onNext(t: T) {
        onNext.invoke(t)
    }

    override fun onError(e: Throwable) {
        e.printStackTrace()
        ToastUtils.showToast(e.getErrorMessage())
        view.dismissProgressDialog()
    }

    override fun onComplete() {
        view.dismissProgressDialog()
    }
}
