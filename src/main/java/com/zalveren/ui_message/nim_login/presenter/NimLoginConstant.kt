/*
 * Declares the login contract: the presenter takes an account and token, and the view shows
 * progress and learns of success.
 */
package com.zalveren.ui_message.nim_login.presenter

import com.zalveren.library.commonlibrary.base.presenter.BasePresenter
import com.zalveren.library.commonlibrary.base.presenter.ProgressView

interface NimLoginConstant {

    interface Presenter : BasePresenter {
        fun loginIm(account: String, token: String)
    }

    interface PresenterView : ProgressView {
        fun requestSuccess()
    }
}
