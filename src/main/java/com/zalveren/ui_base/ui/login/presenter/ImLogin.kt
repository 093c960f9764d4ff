package com.zalveren.ui_base.ui.login.presenter

import androidx.lifecycle.LifecycleOwner
import com.alibaba.android.arouter.launcher.ARouter
import com.zalveren.library.commonlibrary.base.presenter.ProgressView
import com.zalveren.library.commonlibrary.route.server.ARouterNimLoginServer
import com.zalveren.library.commonlibrary.route.server.NimRequestCallback
import com.zalveren.library.commonlibrary.utils.DiskCache
import com.zalveren.library.commonlibrary.utils.LoginManager
import com.zalveren.library.commonlibrary.utils.ToastUtils
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.getErrorMessage
import com.zalveren.library.model.LoginResultEntity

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
