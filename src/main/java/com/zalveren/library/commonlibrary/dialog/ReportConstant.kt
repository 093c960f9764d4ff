package com.zalveren.library.commonlibrary.dialog

import com.zalveren.library.commonlibrary.base.presenter.BasePresenter
import com.zalveren.library.commonlibrary.base.presenter.ProgressView

/**
 * Pairs the report view and presenter contracts; each only extends the base ProgressView or
 * BasePresenter and adds nothing.
 */
interface ReportConstant {
    interface PresenterView : ProgressView

    interface Presenter : BasePresenter
}
