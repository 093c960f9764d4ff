package com.zalveren.minelibrary.mine.contract

import com.zalveren.library.commonlibrary.base.presenter.BasePresenter

/**
 * The profile editor: loads the user's profile and saves one field at a time.
 */
interface IMineInfoPresenter : BasePresenter {

    /** Saves a top-level info field, e.g. {"sex":"1"}. */
    fun updateUserInfo(key: String, value: String)

    fun getInfo()

    /** Saves a field under info.base, e.g. {"base":{"name":"x"}}. */
    fun updateBaseInfo(key: String, value: String)
}
