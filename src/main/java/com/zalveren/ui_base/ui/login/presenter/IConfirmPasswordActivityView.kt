package com.zalveren.ui_base.ui.login.presenter

import com.zalveren.library.commonlibrary.base.presenter.BasePresenterView
import com.zalveren.library.model.LoginResultEntity

/**
 * ================================================
 * 回调view
 * ================================================
 */
interface IConfirmPasswordActivityView : BasePresenterView {
    /**
     * 响应
     * code 1000  登录成功
     * @param code 响应码
     * @param loginResultEntity  用户信息
     */
    fun onResponse(code:Int,loginResultEntity:LoginResultEntity? = null)
}
