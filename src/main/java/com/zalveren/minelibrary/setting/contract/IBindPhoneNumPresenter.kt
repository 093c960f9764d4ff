package com.zalveren.minelibrary.setting.contract

import com.zalveren.library.commonlibrary.base.presenter.BasePresenter

/**
 * Binding a phone number (or replacing the bound one) after an SMS code.
 */
interface IBindPhoneNumPresenter : BasePresenter {

    fun changePhoneNum(phone: String, verify: String, oldPhone: String)

    fun bindPhoneNum(phone: String, verify: String)

    fun getPhoneVerif(phone: String)
}
