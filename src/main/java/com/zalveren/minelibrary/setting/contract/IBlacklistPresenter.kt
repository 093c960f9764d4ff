/*
 * Presenter contract that adds no methods to BasePresenter.
 */
package com.zalveren.minelibrary.setting.contract

import com.zalveren.library.commonlibrary.base.presenter.BasePresenter

interface IBlacklistPresenter : BasePresenter {
}
