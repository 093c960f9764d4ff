/*
 * Contract for CancellationPresenter: request a code by phone, then log off with a verification
 * code.
 */
package com.zalveren.minelibrary.setting.contract

import com.zalveren.library.commonlibrary.base.presenter.BasePresenter

interface ICancellationPresenter : BasePresenter {
    fun getVerifByPhone(phone: String)

    fun toLogoff(verifCode: String)
}
