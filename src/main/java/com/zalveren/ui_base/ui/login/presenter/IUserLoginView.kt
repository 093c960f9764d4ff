/*
 * Callbacks a login presenter calls on its view, adding login-specific updates to the shared
 * BasePresenterView contract.
 */
package com.zalveren.ui_base.ui.login.presenter

import com.zalveren.library.commonlibrary.base.presenter.BasePresenterView
import com.zalveren.library.model.LoginResultEntity

interface IUserLoginView : BasePresenterView {
    fun changeBtnState()

    fun onAuoGetDebugCode(code: String)

    fun onSuccess(code: Int)

    fun showPerfectWindow()

    /**
     * Passes the login result to the view as it closes.
     */
    fun closeActivity(loginResultEntity: LoginResultEntity)
}
