/*
 * Callbacks a registration presenter calls on its view, extending the shared BasePresenterView
 * contract.
 */
package com.zalveren.ui_base.ui.login.presenter

import com.zalveren.library.commonlibrary.base.presenter.BasePresenterView
import com.zalveren.library.model.LoginResultEntity

interface IUserRegisterActivityView : BasePresenterView {
    fun changeBtnState()

    fun onAuoGetDebugCode(code: String)

    /**
     * loginResultEntity defaults to null, so callers may report only a code.
     */
    fun onResponse(code: Int, loginResultEntity: LoginResultEntity? = null)
}
