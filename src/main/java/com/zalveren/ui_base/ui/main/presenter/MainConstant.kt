/*
 * Declares the contract between the main screen's presenter and its view: the presenter loads
 * notice data, checks for app updates and fetches city tags, while the view shows progress and
 * update prompts.
 */
package com.zalveren.ui_base.ui.main.presenter

import com.zalveren.library.commonlibrary.base.presenter.BasePresenter
import com.zalveren.library.commonlibrary.base.presenter.ProgressView

interface MainConstant {

    interface Presenter : BasePresenter {
        //刷新数据
        fun refreshData()

        fun loadData()

        //检查 APP 更新
        fun checkAppUpdate()

        fun getCityTagInfo()
    }

    interface PresenterView : ProgressView {
        fun requestSuccess()

        /**
         * 实现检查更新
         */
        fun showUpdateTips(force: Boolean)
    }

}
