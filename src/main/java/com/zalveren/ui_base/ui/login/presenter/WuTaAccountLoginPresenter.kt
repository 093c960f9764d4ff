package com.zalveren.ui_base.ui.login.presenter

import android.content.Context
import androidx.lifecycle.Lifecycle
import com.baidu.location.BDLocation
import com.google.gson.Gson
import com.zalveren.library.commonlibrary.base.presenter.MvpBasePresenter
import com.zalveren.library.commonlibrary.utils.Md5Utils
import com.zalveren.library.commonlibrary.utils.StringUtils
import com.zalveren.library.commonlibrary.utils.TimeUtils
import com.zalveren.library.commonlibrary.utils.ToastUtils
import com.zalveren.library.commonlibrary.utils_kotlin.getDeviceId
import com.zalveren.library.commonlibrary.utils_kotlin.getTimestamp
import com.zalveren.library.http.ApiServiceFactory
import com.zalveren.library.httplibrary.HttpResult
import com.zalveren.library.model.LoginResultEntity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Phone login: SMS code or password. A known phone logs in (closeActivity); a new phone first
 * fills in the profile window (showPerfectWindow, then perfectInfoLogin).
 */
class WuTaAccountLoginPresenter(mview: IUserLoginView) : MvpBasePresenter<IUserLoginView>(mview) {

    /**
     * 请求短信验证码
     */
    fun sendVerifCode(phone: String) {
        // The sign below reads digits 5-8 of the phone, so only an 11-digit number is sent.
        if (!StringUtils.isPhone(phone)) {
            ToastUtils.showToast("手机号码格式不正确")
            return
        }
        val timestamp = TimeUtils.getCurrentTime()
        val lastSevenDigits = timestamp.substring(timestamp.length - 7)
        val md5Str1 = Md5Utils.md5(lastSevenDigits)
        val md5Str2 = Md5Utils.md5(phone.substring(4, 8))
        val ltype = "2"
        val md5Str3 = Md5Utils.md5(ltype)
        val salt = "YOUR_SIGN_SALT"
        val signStr = Md5Utils.md5(md5Str1 + md5Str2 + md5Str3 + salt)

        val map = HashMap<String, Any>()
        map["mobile"] = phone
        map["time"] = timestamp
        map["sign"] = signStr
        map["ltype"] = ltype

        ApiServiceFactory.getService()
            .getVerifCode(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(bindUntilEvent(Lifecycle.Event.ON_DESTROY))
            .subscribe(progressObserver<HttpResult<*>>(view) { t ->
                when (t.code) {
                    -1004 -> ToastUtils.showToast("手机号码格式不正确")
                    -1009 -> ToastUtils.showToast("小主，验证码已经用光啦！！")
                    1 -> view.changeBtnState()
                    2 -> ToastUtils.showToast("小主操作过于频繁，请稍候...")
                    else -> ToastUtils.showToast("服务开小差了，请稍后再试！")
                }
            })
    }

    /**
     * 密码登录前检查账号: 1 the phone has an account (enter the password), 2 a new phone (register).
     */
    fun checkAccount(phone: String) {
        val map = HashMap<String, String>()
        map["mobile"] = phone
        map["time"] = getTimestamp()
        map["mac"] = getDeviceId()

        ApiServiceFactory.getService()
            .checkUserPhone(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(bindUntilEvent(Lifecycle.Event.ON_DESTROY))
            .subscribe(progressObserver<HttpResult<*>>(view) { t ->
                when (t.code) {
                    -1004 -> ToastUtils.showToast("手机号码格式不正确")
                    1 -> view.onSuccess(1000)
                    2 -> view.onSuccess(2000)
                    else -> ToastUtils.showToast("服务开小差了，请稍后再试！")
                }
            })
    }

    /**
     * 验证码登录
     */
    fun codeLogin(phone: String, verifCode: String, location: BDLocation) {
        val map = HashMap<String, Any>(loginParams(view as Context, phone, verifCode, location))

        ApiServiceFactory.getService()
            .checkVerifCode(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(bindUntilEvent(Lifecycle.Event.ON_DESTROY))
            .subscribe(progressObserver<HttpResult<LoginResultEntity>>(view) { t ->
                when (t.code) {
                    -1036 -> ToastUtils.showToast("很抱歉，由于您近期使用无他恋爱期间存在违规行为，您的设备已被封禁，请您联系官方客服进行申诉。")
                    -1035 -> ToastUtils.showToast("很抱歉，由于您近期使用无他恋爱期间存在违规行为，您的帐号已经被封禁，请您联系官方管理员进行申诉。")
                    -1009 -> ToastUtils.showToast("小主，验证码已经用光啦！！")
                    -1015, -1014, -1013, -1012 -> ToastUtils.showToast("验证码错误")
                    1 -> loginNim(t.data)
                    2 -> view.showPerfectWindow()
                    else -> ToastUtils.showToast("服务开小差了，请稍后再试！")
                }
            })
    }

    /**
     * 新用户提交资料并登录
     */
    fun perfectInfoLogin(phone: String, verifCode: String, infoMap: HashMap<String, Any>, location: BDLocation) {
        val map = loginParams(view as Context, phone, verifCode, location)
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
        loginImThenSave(view, lifecycleOwner, loginResultEntity) { view.closeActivity(it) }
    }
}
