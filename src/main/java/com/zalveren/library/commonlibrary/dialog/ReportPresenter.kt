package com.zalveren.library.commonlibrary.dialog

import com.zalveren.library.commonlibrary.base.presenter.MvpBasePresenter

/** The presenter of the more-function dialog; the contract adds no requests. */
class ReportPresenter(view: ReportConstant.PresenterView) :
    MvpBasePresenter<ReportConstant.PresenterView>(view), ReportConstant.Presenter
