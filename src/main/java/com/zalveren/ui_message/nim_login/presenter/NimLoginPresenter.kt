/*
 * Logs in to the NIM AuthService with an account and token, and shows a progress dialog while the
 * call runs. On success it stores the returned credentials before telling the view. On failure it
 * only dismisses the dialog and reports the error by toast and log, and on an exception it reports
 * by log alone.
 */
package com.zalveren.ui_message.nim_login.presenter

import com.netease.nim.uikit.refactor.inm.Preferences
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.auth.AuthService
import com.netease.nimlib.sdk.auth.LoginInfo
import com.zalveren.library.commonlibrary.base.presenter.MvpBasePresenter
import com.zalveren.library.commonlibrary.utils.LogUtils
import com.zalveren.library.commonlibrary.utils.ToastUtils

class NimLoginPresenter(mPresenterView: NimLoginConstant.PresenterView) :
    MvpBasePresenter<NimLoginConstant.PresenterView>(mPresenterView), NimLoginConstant.Presenter {
    companion object {
        private val TAG = NimLoginPresenter::class.java.simpleName
    }

    override fun loginIm(account: String, token: String) {
        view.showProgressDialog()

        val loginInfo = LoginInfo(account, token)
        NIMClient.getService(AuthService::class.java).login(loginInfo)
            .setCallback(object : RequestCallback<LoginInfo> {
                override fun onSuccess(param: LoginInfo) {
                    view.dismissProgressDialog()
                    // Credentials are stored before requestSuccess, so the view sees them already
                    // saved.
                    saveLoginInfo(param.account, param.token)
                    view.requestSuccess()


                    ToastUtils.show("云信登录 onSuccess$param")
                }

                // requestSuccess is never called on this path, so the view gets no result beyond
                // the dismissed dialog.
                override fun onFailed(code: Int) {
                    view.dismissProgressDialog()
                    ToastUtils.show("云信登录 onFailed code = $code")
                    LogUtils.printDebug("云信登录 onFailed code = $code")
                }

                override fun onException(exception: Throwable) {
                    view.dismissProgressDialog()
                    LogUtils.printDebug("云信登录 onFailed exception = $exception")

                }
            })

    }


    /**
     * The account and token come from the callback's LoginInfo and are written one after the other
     * through the UI kit's Preferences helper.
     */
    private fun saveLoginInfo(account: String, token: String) {
        Preferences.saveUserAccount(account)
        Preferences.saveUserToken(token)
    }

}
