/*
 * Drives the phone-number sign-up screen: it requests an SMS code, submits registration or profile
 * data, and on a success code logs into the IM service before reporting back to the view. Each
 * request builds a parameter map, runs on the io scheduler, delivers on the main thread and is
 * bound to the ON_DESTROY lifecycle event. Server result codes become toasts or view.onResponse
 * codes: 1000 after IM login succeeds, 2000 and 3000 for server codes 2 and 3, and 4444 for
 * failures in toRegister. Both registerUser and addUserInfo route code 1 into loginNim, which
 * saves the login before telling the view.
 */
package com.zalveren.ui_base.ui.login.presenter

import android.content.Context
import androidx.lifecycle.Lifecycle
import com.alibaba.android.arouter.launcher.ARouter
import com.baidu.location.BDLocation
import com.google.gson.Gson
import com.zalveren.library.commonlibrary.Constants
import com.zalveren.library.commonlibrary.base.presenter.MvpBasePresenter
import com.zalveren.library.commonlibrary.route.server.ARouterNimLoginServer
import com.zalveren.library.commonlibrary.route.server.NimRequestCallback
import com.zalveren.library.commonlibrary.utils.AppUtils
import com.zalveren.library.commonlibrary.utils.DeviceUtils
import com.zalveren.library.commonlibrary.utils.DiskCache
import com.zalveren.library.commonlibrary.utils.LoginManager
import com.zalveren.library.commonlibrary.utils.Md5Utils
import com.zalveren.library.commonlibrary.utils.TimeUtils
import com.zalveren.library.commonlibrary.utils.ToastUtils
import com.zalveren.library.commonlibrary.utils_kotlin.getDeviceId
import com.zalveren.library.commonlibrary.utils_kotlin.getTimestamp
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.getErrorMessage
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.toErrorMessage
import com.zalveren.library.http.ApiServiceFactory
import com.zalveren.library.httplibrary.HttpResult
import com.zalveren.library.model.LoginResultEntity
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody

/**
 * Presenter bound to one IUserRegisterActivityView; several methods cast that view to Context, so
 * it must be a Context-backed screen such as an Activity.
 */
class UserRegisterActivityPresenter(mview: IUserRegisterActivityView) :
    MvpBasePresenter<IUserRegisterActivityView>(mview), IUserRegisterActivityPresenter {

    /**
     * 请求短信验证码
     */
    override fun getVerifByPhone(phone: String) {
        val timestamp = TimeUtils.getCurrentTime()
        // Only the last seven characters of the timestamp enter the signature; for "1700000001234"
        // that is "0001234". A timestamp shorter than seven characters makes substring throw.
        val lastSevenDigits = timestamp.substring(timestamp.length - 7)
        val md5Str1 = Md5Utils.md5(lastSevenDigits)
        // Characters at index 4 to 7 of the phone are hashed; for "13812345678" this is "2345". A
        // phone shorter than eight characters throws StringIndexOutOfBoundsException before any
        // request is sent.
        val md5Str2 = Md5Utils.md5(phone.substring(4, 8))
        val ltype = "2"
        val md5Str3 = Md5Utils.md5(ltype)
        val salt = "YOUR_SIGN_SALT"
        // The sign is the MD5 of the three hashes joined in this order plus the salt, so changing
        // the order or the ltype value gives a different sign.
        val signStr = Md5Utils.md5(md5Str1 + md5Str2 + md5Str3 + salt)

        val map = HashMap<String, Any>()
        //手机号码
        map["mobile"] = phone
        //时间戳
        map["time"] = timestamp
        //签名sign
        map["sign"] = signStr
        // The ltype sent here must stay equal to the value hashed into md5Str3.
        map["ltype"] = ltype

        ApiServiceFactory.getService()
            .getVerifCode(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(bindUntilEvent(Lifecycle.Event.ON_DESTROY))
            .subscribe(object : Observer<HttpResult<*>> {
                // Shows the dialog before the request runs; exactly one of onComplete or onError
                // ends the stream, and both of them dismiss it.
                override fun onSubscribe(d: Disposable) {
                    view.showProgressDialog()
                }

                // Each known code maps to one toast; any other code gets the generic retry
                // message.
                override fun onNext(t: HttpResult<*>) {
                    when (t.code) {
                        -1004 -> ToastUtils.showToast("手机号码格式不正确")
                        -1009 -> ToastUtils.showToast("小主，验证码已经用光啦！！")
                        // Code 1 means the SMS was sent: the view updates its button state, then
                        // getDeBugCode is called with the same phone.
                        1 -> {
                            view.changeBtnState()
                            getDeBugCode(phone)
                        }
                        2 -> ToastUtils.showToast("小主操作过于频繁，请稍候...")
                        else -> ToastUtils.showToast("服务开小差了，请稍后再试！")
                    }
                }

                // Network and parsing failures arrive here; the toast text comes from
                // getErrorMessage, and the view gets no onResponse call.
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

    /**
     * 提交用户信息
     */
    override fun addUserInfo(userPhone: String, infoMap: HashMap<String, Any>, location: BDLocation) {
        // Carries the same device, location and channel fields as toRegister, but verify is a
        // fixed value and no sign is computed; the salt value itself is put into the map.
        val map = HashMap<String, String>()
        map["mobile"] = userPhone
        map["time"] = getTimestamp().toString()
        map["mac"] = getDeviceId()
        // These casts throw ClassCastException if the view is not a Context.
        map["deviceMac"] = DeviceUtils.getMacAddress(view as Context)
        map["deviceId"] = DeviceUtils.getUniqueDeviceId()
        map["deviceImei"]= DeviceUtils.getImei(view as Context)
        map["cpid"] = "101"
        map["version"] = AppUtils.getVersionName()
        map["verify"]= "YOUR_VERIFY_CODE"
        map["channel1"] = Constants.channel1
        map["channel2"] = Constants.channel2
        map["prov"] = location.province
        map["longitude"] = location.longitude.toString()
        map["latitude"] = location.latitude.toString()
        map["ltype"] = "2"

        val md5Code = "YOUR_SIGN_SALT"

        map["salt"] = md5Code

        // The profile fields are flattened into a single JSON string under info, because this map
        // holds only strings.
        map["info"] = Gson().toJson(infoMap)

        ApiServiceFactory.getService()
            .addUserInfo(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(bindUntilEvent(Lifecycle.Event.ON_DESTROY))
            .subscribe(object : Observer<HttpResult<LoginResultEntity>> {
                override fun onSubscribe(d: Disposable) {
                    view.showProgressDialog()
                }

                override fun onNext(t: HttpResult<LoginResultEntity>) {
                    when (t.code) {
                        -1073 -> ToastUtils.showToast("亲，您的昵称中包含敏感内容哦！请您更换后再次尝试呢！")
                        // The dialog from this request is closed by onComplete, while loginNim
                        // shows and dismisses its own progress through the IM callbacks.
                        1 -> {
                            val data: LoginResultEntity = t.data
                            loginNim(data)
                        }
                        else -> ToastUtils.showToast("登录失败请重试！")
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

    /**
     * 注册
     */
    override fun toRegister(phone: String, verifCode: String, location: BDLocation, loginType: String) {
        val map = HashMap<String, String>()
        map["mobile"] = phone
        map["time"] = getTimestamp().toString()
        map["mac"] = getDeviceId()
        map["deviceMac"]= DeviceUtils.getMacAddress(view as Context)
        map["deviceId"] = DeviceUtils.getUniqueDeviceId()
        map["deviceImei"]= DeviceUtils.getImei(view as Context)
        map["cpid"]= "101"
        map["version"] = AppUtils.getVersionName()
        map["verify"] = verifCode
        map["channel1"] = Constants.channel1
        map["channel2"] = Constants.channel2
        map["prov"]= location.province
        map["longitude"] = location.longitude.toString()
        map["latitude"] = location.latitude.toString()
        map["ltype"]= "2"
        map["pwd"] = ""
        // repwd is "1" only when loginType is exactly "resetPassword"; any other value, including
        // a differently cased one, sends "0".
        map["repwd"] = if (loginType == "resetPassword")
            "1"
        else
            "0"
        val md5Code = "YOUR_SIGN_SALT"
        map["salt"] = md5Code

        ApiServiceFactory.getService()
            .registerUser(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(bindUntilEvent(Lifecycle.Event.ON_DESTROY))
            .subscribe(object : Observer<HttpResult<LoginResultEntity>> {
                override fun onSubscribe(d: Disposable) {
                    view.showProgressDialog()
                }

                override fun onNext(t: HttpResult<LoginResultEntity>) {
                    // Every rejected outcome here (device or account ban, spent codes, wrong code,
                    // unknown code) reports 4444 to the view, alongside a toast.
                    when (t.code) {
                        -1036 -> {
                            view.onResponse(4444)
                            ToastUtils.showToast("很抱歉，由于您近期使用无他恋爱期间存在违规行为，您的设备已被封禁，请您联系官方客服进行申诉。")
                        }
                        -1035 -> {
                            view.onResponse(4444)
                            ToastUtils.showToast("很抱歉，由于您近期使用无他恋爱期间存在违规行为，您的帐号已经被封禁，请您联系官方管理员进行申诉。")
                        }
                        1 -> {
                            val data: LoginResultEntity = t.data
                            loginNim(data)
                        }
                        -1009 -> {
                            view.onResponse(4444)
                            ToastUtils.showToast("小主，验证码已经用光啦！！")
                        }
                        -1015, -1014, -1013, -1012 -> {
                            // Codes -1012 through -1015 are all treated as a wrong verification
                            // code.
                            ToastUtils.showToast("验证码错误")
                            view.onResponse(4444)
                        }
                        // Codes 2 and 3 are passed on as 2000 and 3000 with no toast and no login
                        // entity.
                        2 -> view.onResponse(2000)
                        3 -> view.onResponse(3000)
                        else -> {
                            view.onResponse(4444)
                            ToastUtils.showToast("服务开小差了，请稍后再试！")
                        }
                    }

                }

                // Unlike the other two requests, a transport error here also reports 4444 to the
                // view.
                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    view.onResponse(4444)
                    ToastUtils.showToast(e.getErrorMessage())
                    view.dismissProgressDialog()
                }

                override fun onComplete() {
                    view.dismissProgressDialog()
                }

            })
    }

    /**
     * 登录网易云信
     */
    fun loginNim(loginResultEntity: LoginResultEntity) {
        // The IM login service is looked up through ARouter and added as an observer of this
        // presenter's lifecycleOwner; loginIm then runs with the account id and token from the
        // server result.
        ARouter.getInstance().navigation(ARouterNimLoginServer::class.java)
            .addLifecycleObserver(lifecycleOwner)
            .loginIm(loginResultEntity.yx_user_id, loginResultEntity.yxtoken, object : NimRequestCallback {
                override fun onStart() {
                    view.showProgressDialog()
                }

                // The login is saved and loginType is set to "2" before the view receives 1000, so
                // the view's handler runs after the saved state is in place.
                override fun onSuccess(account: String, token: String, extra: String?) {
                    LoginManager.getInstance().saveLoginInfo(loginResultEntity)
                    DiskCache.put("loginType", "2")
                    view.dismissProgressDialog()
                    view.onResponse(1000, loginResultEntity)
                }

                // IM failures only show a toast with the code; the view gets no onResponse call
                // and nothing is saved.
                override fun onFailed(code: Int) {
                    view.dismissProgressDialog()
                    ToastUtils.showToast("登录失败请稍后重试！IM = $code ")
                }

                override fun onException(exception: Throwable) {
                    view.dismissProgressDialog()
                    ToastUtils.showToast("登录失败请重试！IM =" + exception.toErrorMessage())
                }

            })
    }

    /**
     * Called with the phone number right after a successful SMS request.
     */
    private fun getDeBugCode(phone: String) {


    }

    /**
     * 接收调试验证码的回调
     */
    class DebugCodeObserver(
        //引用外部类
        private val presenter: UserRegisterActivityPresenter
    ) : Observer<ResponseBody> {
        override fun onSubscribe(d: Disposable) {

        }

        /**
         * The body is read whole with string(), which consumes it, and the text is forwarded to
         * the view's onAuoGetDebugCode.
         */
        override fun onNext(code: ResponseBody) {
            presenter.view.onAuoGetDebugCode(code.string())
        }

        /**
         * Errors are only printed; the view is not told.
         */
        override fun onError(e: Throwable) {
            e.printStackTrace()
        }

        override fun onComplete() {

        }
    }
}
