/*
 * Changes the signed-in user's password on the server. Both passwords are hashed with SignUtil.md5
 * and sent with the user id, device mac and token. The outcome is reported through toasts, and on
 * success the screen is closed by finishing the view as an Activity.
 */
package com.zalveren.minelibrary.setting.contract

import android.app.Activity
import androidx.lifecycle.Lifecycle
import com.zalveren.library.commonlibrary.base.presenter.MvpBasePresenter
import com.zalveren.library.commonlibrary.utils.DeviceUtils
import com.zalveren.library.commonlibrary.utils.ToastUtils
import com.zalveren.library.commonlibrary.utils_kotlin.getUserId
import com.zalveren.library.commonlibrary.utils_kotlin.getUserToken2
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.getErrorMessage
import com.zalveren.library.http.ApiServiceFactory
import com.zalveren.library.http.SignUtil
import com.zalveren.library.httplibrary.HttpResult
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class ChangePasswordContractPresenter(mview: ContractViewBase) :
    MvpBasePresenter<ContractViewBase>(mview), IChangePasswordContractPresenter {
    /**
     * Only pwd and newPwd are hashed into the map, so the server never receives either password as
     * plain text.
     */
    override fun changePwd(pwd: String, newPwd: String, rePwd: String) {
        val map = HashMap<String, String>().apply {
            put("user_id", getUserId())
            put("mac", DeviceUtils.getMac())
            put("userToken", getUserToken2())
            put("pwd", SignUtil.md5(pwd))
            put("newpwd", SignUtil.md5(newPwd))
            put("pwd_cp", "1")
        }
        // The subscription is passed through bindUntilEvent(ON_DESTROY), and its callbacks run on
        // the main thread.
        ApiServiceFactory.getService().changePassword(map).subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .`as`(bindUntilEvent(Lifecycle.Event.ON_DESTROY))
            .subscribe(object : Observer<HttpResult<Any>> {
                override fun onSubscribe(d: Disposable) {
                    mView.showProgressDialog()
                }

                override fun onNext(result: HttpResult<Any>) {
                    // Codes -1012 and -1013 both show the wrong-original-password toast. Any code
                    // other than 1 leaves the screen open.
                    when (result.code) {
                        1 -> {
                            ToastUtils.show("修改成功，下次登录请使用新密码！")
                            (mView as Activity).finish()
                        }
                        -1012, -1013 -> ToastUtils.show("原密码错误")
                        else -> ToastUtils.show("更改失败，请重试！")
                    }
                }

                // onComplete is not called after an error, so the dialog is dismissed here after
                // the toast.
                override fun onError(e: Throwable) {
                    ToastUtils.show(e.getErrorMessage())
                    e.printStackTrace()
                    mView.dismissProgressDialog()
                }

                override fun onComplete() {
                    mView.dismissProgressDialog()
                }
            })
    }
}
