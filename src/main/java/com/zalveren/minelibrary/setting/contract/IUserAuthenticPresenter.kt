/*
 * Contract with one submit call taking a name, a card type, a card number and two image strings.
 */
package com.zalveren.minelibrary.setting.contract

import com.zalveren.library.commonlibrary.base.presenter.BasePresenter

interface IUserAuthenticPresenter : BasePresenter {
    fun submitAuthInfo(name: String, cardType: String, cardNum: String, img1: String, img2: String)
}
