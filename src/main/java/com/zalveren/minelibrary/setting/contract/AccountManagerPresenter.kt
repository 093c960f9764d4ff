package com.zalveren.minelibrary.setting.contract

import com.zalveren.library.commonlibrary.base.presenter.MvpBasePresenter

/**
 * Presenter of the account screen, which reads everything it shows from the stored login and asks
 * the backend for nothing itself.
 */
class AccountManagerPresenter(view: IAccountManagerView) : MvpBasePresenter<IAccountManagerView>(view), IAccountManagerPresenter
