/*
 * Pairs an empty view contract with an empty presenter contract, each adding nothing to the
 * ProgressView or BasePresenter interface it extends.
 */
package com.zalveren.ui_message.sub_msg.presenter

import com.zalveren.library.commonlibrary.base.presenter.BasePresenter
import com.zalveren.library.commonlibrary.base.presenter.ProgressView

interface UnFollowConstant {
    interface PresenterView : ProgressView {

    }

    interface Presenter : BasePresenter {

    }
}
