/*
 * View contract for identity submission; UserAuthenticPresenter calls onSubmitSuccess only when
 * the server answers code 1.
 */
package com.zalveren.minelibrary.setting.contract

import com.zalveren.library.commonlibrary.base.presenter.ProgressView

interface IUserAuthenticView : ProgressView {

    fun onSubmitSuccess()
}
