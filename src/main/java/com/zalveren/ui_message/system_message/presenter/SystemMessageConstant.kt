/*
 * Pairs empty view and presenter contracts for the system-message screen, adding nothing to
 * ProgressView and BasePresenter.
 */
package com.zalveren.ui_message.system_message.presenter

import com.zalveren.library.commonlibrary.base.presenter.BasePresenter
import com.zalveren.library.commonlibrary.base.presenter.ProgressView

interface SystemMessageConstant {
    interface PresenterView : ProgressView {

    }

    interface Presenter : BasePresenter {

    }
}
