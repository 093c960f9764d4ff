/*
 * Presenter contract with a fetch call and an update call taking a position, key and value.
 */
package com.zalveren.minelibrary.setting.contract

import com.zalveren.library.commonlibrary.base.presenter.BasePresenter

interface IPrivacyPresenter : BasePresenter {
    fun getPrivacyInfo()

    fun updatePrivacyInfo(position: Int, key: String, value: String)
}
