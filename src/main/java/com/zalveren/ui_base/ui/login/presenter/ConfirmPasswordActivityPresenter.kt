package com.zalveren.ui_base.ui.login.presenter

import android.content.Context
import androidx.lifecycle.Lifecycle
import com.baidu.location.BDLocation
import com.google.gson.Gson
import com.zalveren.library.commonlibrary.base.presenter.MvpBasePresenter
import com.zalveren.library.commonlibrary.utils.Md5Utils
import com.zalveren.library.commonlibrary.utils.ToastUtils
import com.zalveren.library.http.ApiServiceFactory
import com.zalveren.library.httplibrary.HttpResult
import com.zalveren.library.model.LoginResultEntity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Password screen: logs in with a password, sets the password of a new user (who then fills in
 * the profile window, addUserInfo) or resets it after the SMS check.
 */
class ConfirmPasswordActivityPresenter(mview: IConfirmPasswordActivityView) :
    MvpBasePresenter<IConfirmPasswordActivityView>(mview) {

    /**
     * 密码登录 / 设置密码 / 重置密码
     */
    fun toRegister(phone: String, password: String, location: BDLocation, loginType: String) {
        val map = loginParams(view as Context, phone, "", location)
        // Sent as its MD5, so the plain password never travels in the form body.
        map["pwd"] = Md5Utils.md5(password)
        map["repwd"] = if (loginType == "resetPassword") "1" else "0"

        ApiServiceFactory.getService()
            .registerUser(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(bindUntilEvent(Lifecycle.Event.ON_DESTROY))
            .subscribe(progressObserver<HttpResult<LoginResultEntity>>(view) { t ->
                when (t.code) {
                    -1036 -> ToastUtils.showToast("很抱歉，由于您近期使用无他恋爱期间存在违规行为，您的设备已被封禁，请您联系官方客服进行申诉。")
                    -1035 -> ToastUtils.showToast("很抱歉，由于您近期使用无他恋爱期间存在违规行为，您的帐号已经被封禁，请您联系官方管理员进行申诉。")
                    -1016 -> ToastUtils.showToast("密码错误，请重新输入")
                    -1017 -> ToastUtils.showToast("账号不存在")
                    -1015, -1014, -1013, -1012 -> ToastUtils.showToast("验证码已失效，请重新获取")
                    1 -> {
                        if (loginType == "resetPassword") {
                            view.onResponse(4000)
                        } else {
                            loginNim(t.data)
                        }
                    }
                    2 -> view.onResponse(2000)
                    else -> ToastUtils.showToast("服务开小差了，请稍后再试！")
                }
            })
    }

    /**
     * 提交新用户资料
     */
    fun addUserInfo(userPhone: String, infoMap: HashMap<String, Any>, location: BDLocation) {
        val map = loginParams(view as Context, userPhone, "YOUR_VERIFY_CODE", location)
        map["info"] = Gson().toJson(infoMap)

        ApiServiceFactory.getService()
            .addUserInfo(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(bindUntilEvent(Lifecycle.Event.ON_DESTROY))
            .subscribe(progressObserver<HttpResult<LoginResultEntity>>(view) { t ->
                when (t.code) {
                    -1073 -> ToastUtils.showToast("亲，您的昵称中包含敏感内容哦！请您更换后再次尝试呢！")
                    1 -> loginNim(t.data)
                    else -> ToastUtils.showToast("登录失败请重试！")
                }
            })
    }

    /**
     * 登录网易云信
     */
    fun loginNim(loginResultEntity: LoginResultEntity) {
        loginImThenSave(view, lifecycleOwner, loginResultEntity) { view.onResponse(1000, it) }
    }
}
