package com.zalveren.ui_message.sub_msg.presenter

import com.zalveren.library.commonlibrary.base.presenter.MvpBasePresenter

/**
 * The like lists come with the route, so the presenter makes no requests of its own.
 */
class UnFollowPresenter(mPresenterView: UnFollowConstant.PresenterView) :
    MvpBasePresenter<UnFollowConstant.PresenterView>(mPresenterView), UnFollowConstant.Presenter
