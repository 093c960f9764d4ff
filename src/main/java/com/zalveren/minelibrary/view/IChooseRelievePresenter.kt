/*
 * Presenter contract with one action, toApplyRemove, which takes a status type and an object id.
 */
package com.zalveren.minelibrary.view

import com.zalveren.library.commonlibrary.base.presenter.BasePresenter

interface IChooseRelievePresenter: BasePresenter {
    fun toApplyRemove(type:String,objectId:String)
}
