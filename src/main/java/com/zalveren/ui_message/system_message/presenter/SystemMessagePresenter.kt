/*
 * Connects the system-message view to the shared MVP base presenter by passing the view to its
 * constructor, and adds only a log tag of its own.
 */
package com.zalveren.ui_message.system_message.presenter

import com.zalveren.library.commonlibrary.base.presenter.MvpBasePresenter

class SystemMessagePresenter(mPresenterView: SystemMessageConstant.PresenterView) : MvpBasePresenter<SystemMessageConstant.PresenterView>(mPresenterView), SystemMessageConstant.Presenter {
    companion object {
        /**
         * Holds the simple class name, SystemMessagePresenter.
         */
        private val TAG = SystemMessagePresenter::class.java.simpleName
    }
}
