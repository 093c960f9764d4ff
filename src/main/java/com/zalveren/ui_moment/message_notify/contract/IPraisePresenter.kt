package com.zalveren.ui_moment.message_notify.contract

import com.zalveren.library.commonlibrary.base.presenter.BasePresenter

/** The likes the user's moments received: a paged list and their count. */
interface IPraisePresenter : BasePresenter {
    fun getPraiseList(refresh: Boolean = true)

    fun getPraiseNum()
}
