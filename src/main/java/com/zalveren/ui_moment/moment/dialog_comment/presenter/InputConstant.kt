/*
 * Declares an empty input contract: a progress view and a presenter with only the base members.
 */
package com.zalveren.ui_moment.moment.dialog_comment.presenter

import com.zalveren.library.commonlibrary.base.presenter.BasePresenter
import com.zalveren.library.commonlibrary.base.presenter.ProgressView

interface InputConstant {
    interface PresenterView : ProgressView
    interface Presenter : BasePresenter
}
