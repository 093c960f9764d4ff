package com.zalveren.minelibrary.mine.contract

import com.zalveren.library.commonlibrary.base.presenter.MvpBasePresenter

/**
 * The authentication screen reads everything from the stored login; its presenter has no calls
 * of its own.
 */
class MineAuthenticationPresenter(mview: EmptyMineView) : MvpBasePresenter<EmptyMineView>(mview), IMineAuthenticationPresenter
