/*
 * Drives the phone-number screens: one method requests an SMS verification code, one binds a first
 * number and one replaces a bound number with a new one. Each builds a parameter map from the
 * cached login info and device MAC, calls the matching service and reports to the ButtonStateView.
 * A progress dialog is shown on subscribe and closed on complete or error. On success the bind and
 * change calls write the new number into the login entity, cache it and finish the view, which
 * must then be an Activity.
 */
package com.zalveren.minelibrary.setting.contract

import android.app.Activity
import androidx.lifecycle.Lifecycle
import com.zalveren.library.commonlibrary.base.presenter.MvpBasePresenter
import com.zalveren.library.commonlibrary.utils.DeviceUtils
import com.zalveren.library.commonlibrary.utils.LoginManager
import com.zalveren.library.commonlibrary.utils.Md5Utils
import com.zalveren.library.commonlibrary.utils.TimeUtils
import com.zalveren.library.commonlibrary.utils.ToastUtils
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.getErrorMessage
import com.zalveren.library.commonlibrary.utils_kotlin.getLoginEntity
import com.zalveren.library.http.ApiServiceFactory
import com.zalveren.library.httplibrary.HttpResult
import com.uber.autodispose.ObservableSubscribeProxy
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.TreeMap

class BindPhoneNumPresenter(mView: ButtonStateView) : MvpBasePresenter<ButtonStateView>(mView), IBindPhoneNumPresenter {

    override fun changePhoneNum(phone: String, verify: String, oldPhone: String) {
        //更换绑定手机号

        val map = TreeMap<String, Any>()
        // Keys go into a TreeMap, so they are held in alphabetical order; uid and token come from
        // the cached login info, which must already exist.
        map["uid"] = LoginManager.getInstance().loginInfo.user_id
        map["mac"] = DeviceUtils.getMac()
        map["token"] = LoginManager.getInstance().loginInfo.userToken
        map["mobile"] = phone
        map["verify"] = verify
        map["oldMobile"] = oldPhone
        // The request runs on the IO scheduler, results arrive on the main thread, and the
        // subscription is handed to bindUntilEvent with ON_DESTROY.
        ApiServiceFactory.getService().changePhoneNum(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(bindUntilEvent<HttpResult<Any>>(Lifecycle.Event.ON_DESTROY))
                .subscribe(object : Observer<HttpResult<Any>> {
                    override fun onSubscribe(d: Disposable) {
                        // The dialog stays up through onNext and is closed only by onComplete or
                        // onError, so it remains visible while a failure toast is shown.
                        view.showProgressDialog()
                    }

                    override fun onNext(t: HttpResult<Any>) {
                        when (t.code) {
                            // Code 0 is success here, while getPhoneVerif treats 1 as success.
                            0 -> {
                                ToastUtils.showToast("更改成功！")
                                getLoginEntity().setMobile(phone)
                                // encryMobile is taken from data only if data is a map holding a
                                // String under that key; otherwise it is set to null, replacing
                                // any earlier value.
                                getLoginEntity().encryMobile = (t.data as? Map<*, *>)?.get("encryMobile") as? String
                                // Caching after both setters stores the new number and its
                                // encrypted form together; the cast to Activity that follows
                                // throws ClassCastException if the view is not an Activity.
                                LoginManager.getInstance().cacheLoginInfo(getLoginEntity())
                                (view as Activity).finish()
                            }
                            // Codes 105, 106 and 107 all give the same wrong-code message.
                            105, 106, 107 -> {
                                ToastUtils.showToast("验证码错误")
                            }
                            201 -> ToastUtils.showToast("原手机号码错误或未绑定")
                            202 -> ToastUtils.showToast("手机号码已被绑定")
                            else -> ToastUtils.showToast("更改失败，请重试！")
                        }
                    }

                    override fun onError(e: Throwable) {
                        ToastUtils.showToast(e.getErrorMessage())
                        view.dismissProgressDialog()
                    }

                    override fun onComplete() {
                        view.dismissProgressDialog()
                    }
                })
    }

    /**
     * Same flow as changePhoneNum, but without oldMobile and with its own code table, where 202
     * means the binding limit is exceeded rather than already bound.
     */
    override fun bindPhoneNum(phone: String, verify: String) {
        val map = TreeMap<String, Any>()
        map["uid"] = LoginManager.getInstance().loginInfo.user_id
        map["mac"] = DeviceUtils.getMac()
        map["token"] = LoginManager.getInstance().loginInfo.userToken
        map["mobile"] = phone
        map["verify"] = verify
        ApiServiceFactory.getService().bindPhoneNum(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(bindUntilEvent<HttpResult<Any>>(Lifecycle.Event.ON_DESTROY))
                .subscribe(object : Observer<HttpResult<Any>> {
                    override fun onSubscribe(d: Disposable) {
                        view.showProgressDialog()
                    }

                    override fun onNext(t: HttpResult<Any>) {
                        when (t.code) {
                            0 -> {
                                ToastUtils.showToast("绑定成功！")
                                getLoginEntity().setMobile(phone)
                                getLoginEntity().encryMobile = (t.data as? Map<*, *>)?.get("encryMobile") as? String
                                LoginManager.getInstance().cacheLoginInfo(getLoginEntity())
                                (view as Activity).finish()
                            }

                            // Besides 105 to 107, the entry written as - 1009 below is unary minus
                            // and matches -1009 (codes used up), and 2 means requests are too
                            // frequent.
                            105, 106, 107 -> {
                                ToastUtils.showToast("验证码错误！")
                            }
                            - 1009 -> ToastUtils.showToast("小主，验证码已经用光啦！！")
                            203 -> ToastUtils.showToast("该手机号已被绑定！")
                            202 -> ToastUtils.showToast("该手机号绑定数量超限！")
                            2 -> ToastUtils.showToast("小主操作过于频繁，请稍候...")
                            else -> ToastUtils.showToast("绑定失败，请重试！")
                        }
                    }

                    override fun onError(e: Throwable) {
                        ToastUtils.showToast(e.getErrorMessage())
                        view.dismissProgressDialog()
                    }

                    override fun onComplete() {
                        view.dismissProgressDialog()
                    }
                })
    }

    override fun getPhoneVerif(phone: String) {
        val timeStr = TimeUtils.getCurrentTime()//获取时间

        // substring throws StringIndexOutOfBoundsException if timeStr is shorter than 7
        // characters.
        val timeStr2Md5 = Md5Utils.md5(timeStr.substring(timeStr.length - 7))//对当前时间取后7位进行md5加密

        //取手机号第5-8位数
        val phoneVefric = Md5Utils.md5(phone.substring(4, 8))


        // The line above takes indices 4 to 7, so a phone shorter than 8 characters throws; for
        // 13812345678 it hashes 2345.
        val map = HashMap<String, Any>()
        map["mobile"] = phone
        map["time"] = timeStr
        map["user_id"] = LoginManager.getInstance().loginInfo.user_id
        //无手机号时为 9，已有手机号时为 10
        val ltype = if (LoginManager.getInstance().loginInfo.getMobile().isNullOrEmpty())
            "9"
        else
            "10"
        // ltype is both sent and hashed into the sign, and both uses read the same value, so they
        // cannot disagree.
        map["ltype"] = ltype
        //md5(md5(时间后7位) + md5(手机号第5-8位) + md5(ltype) + 密钥)
        val signMd52Before = timeStr2Md5 + phoneVefric + Md5Utils.md5(map["ltype"].toString()) + "YOUR_SIGN_SALT"

        // The sign is md5 over three separate md5 digests plus the salt, concatenated in a fixed
        // order.
        val signMd52After = Md5Utils.md5(signMd52Before)

        // The raw time and mobile travel beside the sign; user_id is sent but is not part of it.
        map["sign"] = signMd52After
        ApiServiceFactory.getService().getVerifCode(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .`as`<ObservableSubscribeProxy<HttpResult<*>>>(bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(object : Observer<HttpResult<*>> {

                    override fun onSubscribe(d: Disposable) {
                        view.showProgressDialog()
                    }

                    override fun onNext(httpResult: HttpResult<*>) {
                        when (httpResult.code) {
                            // Code 1 triggers the view's button-state change; -1009 and -1004 get
                            // specific messages and every other code the generic one.
                            1 -> view.changeBtnState()
                            -1009 -> ToastUtils.showToast("手机号发送量已达上限")
                            -1004 -> ToastUtils.showToast("手机号码格式不正确")
                            else -> ToastUtils.showToast("服务开小差了，请稍后再试！")
                        }
                    }

                    override fun onComplete() {
                        view.dismissProgressDialog()
                    }

                    override fun onError(e: Throwable) {
                        // Errors show a fixed message rather than the throwable's text, unlike the
                        // other two methods.
                        ToastUtils.showToast("服务开小差了，请稍后再试！")
                        view.dismissProgressDialog()
                    }
                })
    }
}
