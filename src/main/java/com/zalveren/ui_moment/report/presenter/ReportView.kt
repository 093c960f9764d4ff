/*
 * Report screen view that adds nothing to ProgressView's progress-dialog methods.
 */
package com.zalveren.ui_moment.report.presenter

import com.zalveren.library.commonlibrary.base.presenter.ProgressView

interface ReportView:ProgressView {
}
