/*
 * Performs NIM login for other modules through an ARouter service and reports the outcome to a
 * NimRequestCallback. loginIm stores the caller's callback, signals onStart, then on success saves
 * the account and token and tells the UI kit before reporting success. An optional lifecycle
 * observer clears the stored callback on ON_DESTROY, so results that arrive after the owner is
 * destroyed reach no one.
 */
package com.zalveren.ui_message.server

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.alibaba.android.arouter.facade.annotation.Route
import com.netease.nim.uikit.impl.NimUIKitImpl
import com.netease.nim.uikit.refactor.inm.Preferences
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.auth.AuthService
import com.netease.nimlib.sdk.auth.LoginInfo
import com.zalveren.library.commonlibrary.route.server.ARouterNimLoginServer
import com.zalveren.library.commonlibrary.route.server.NimRequestCallback
import com.zalveren.library.commonlibrary.utils.ToastUtils

@Route(path = "/message/server/ARouterNimLoginServerImpl")
class ARouterNimLoginServerImpl : ARouterNimLoginServer {
    /**
     * Callback of the latest loginIm call; it is read when the async result arrives, not captured
     * per call.
     */
    private var mRequestCallback: NimRequestCallback? = null

    override fun init(context: Context) {
    }

    /**
     * The observer removes itself on ON_DESTROY and drops the callback. Returning this lets a
     * caller chain loginIm after it.
     */
    override fun addLifecycleObserver(lifecycleOwner: LifecycleOwner): ARouterNimLoginServer {
        lifecycleOwner.lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                lifecycleOwner.lifecycle.removeObserver(this)
                mRequestCallback = null
            }
        })
        return this
    }

    override fun loginIm(nimAccount: String, nimToken: String, requestCallback: NimRequestCallback) {
        // Each call replaces the stored callback, so a result still pending from an earlier login
        // is delivered to the newest callback.
        mRequestCallback = requestCallback
        mRequestCallback?.onStart()
        val loginInfo = LoginInfo(nimAccount, nimToken)
        // If the service or the login request is null, the elvis branch reports an exception to
        // the callback instead of success or failure.
        NIMClient.getService(AuthService::class.java)?.login(loginInfo)?.setCallback(object : RequestCallback<LoginInfo> {
            override fun onSuccess(param: LoginInfo) {
                ToastUtils.show("云信登录 onSuccess")
                // Credentials are stored and the UI kit is notified before the caller hears of
                // success.
                saveLoginInfo(param.account, param.token)
                mRequestCallback?.onSuccess(param.account, param.token, param.appKey)
            }

            override fun onFailed(code: Int) {
                ToastUtils.show("云信登录 onFailed code = $code")
                mRequestCallback?.onFailed(code)
            }

            override fun onException(exception: Throwable) {
                exception.printStackTrace()
                ToastUtils.show("云信登录 onFailed exception = $exception")
                mRequestCallback?.onException(exception)
            }
        }) ?: mRequestCallback?.onException(NullPointerException("无法获取云信登录"))
    }

    /**
     * Saves the account and token through Preferences, then tells NimUIKitImpl which account is
     * logged in.
     */
    private fun saveLoginInfo(account: String, token: String) {
        Preferences.saveUserAccount(account)
        Preferences.saveUserToken(token)
        NimUIKitImpl.loginSuccess(account)
    }
}
