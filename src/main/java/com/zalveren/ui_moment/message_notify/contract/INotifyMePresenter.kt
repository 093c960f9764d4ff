package com.zalveren.ui_moment.message_notify.contract

import com.zalveren.library.commonlibrary.base.presenter.BasePresenter

/** The reposts naming the user (@me): a paged list and their count. */
interface INotifyMePresenter : BasePresenter {
    fun getNotifyMeList(refresh: Boolean = true)

    fun getNum()
}
