/*
 * Marker presenter contract with an empty body over BasePresenter.
 */
package com.zalveren.minelibrary.mine.contract

import com.zalveren.library.commonlibrary.base.presenter.BasePresenter

interface IUserInfoPresenter : BasePresenter {

}
