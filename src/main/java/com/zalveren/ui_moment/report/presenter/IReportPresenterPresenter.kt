package com.zalveren.ui_moment.report.presenter

import com.zalveren.library.commonlibrary.base.presenter.BasePresenter

/** Sends a report: who is reported, the reason, the kind of thing and its id. */
interface IReportPresenterPresenter : BasePresenter {
    fun reportMoment(reportUserId: String, momentContent: String, reportType: String, reportId: String)
}
