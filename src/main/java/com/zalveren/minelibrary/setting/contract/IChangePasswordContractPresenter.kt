/*
 * Contract for ChangePasswordContractPresenter, taking the old password, new password and repeated
 * password.
 */
package com.zalveren.minelibrary.setting.contract

import com.zalveren.library.commonlibrary.base.presenter.BasePresenter

interface IChangePasswordContractPresenter : BasePresenter {
    fun changePwd(pwd: String, newPwd: String, rePwd: String)
}
