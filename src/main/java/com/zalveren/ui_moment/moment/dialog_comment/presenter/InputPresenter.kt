/*
 * Binds the input view to the MVP base presenter, adding no behavior beyond the inherited members.
 */
package com.zalveren.ui_moment.moment.dialog_comment.presenter

import com.zalveren.library.commonlibrary.base.presenter.MvpBasePresenter

class InputPresenter(mPresenterView: InputConstant.PresenterView) : MvpBasePresenter<InputConstant.PresenterView>(mPresenterView), InputConstant.Presenter {

    companion object {
        private val TAG = InputPresenter::class.java.simpleName
    }

}
