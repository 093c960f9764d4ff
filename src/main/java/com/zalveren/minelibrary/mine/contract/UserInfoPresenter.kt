package com.zalveren.minelibrary.mine.contract

import com.zalveren.library.commonlibrary.base.presenter.MvpBasePresenter

/**
 * UserInfoActivity's presenter; the screen asks nothing of it yet.
 */
class UserInfoPresenter(mview: PlainMineView) : MvpBasePresenter<PlainMineView>(mview), IUserInfoPresenter
