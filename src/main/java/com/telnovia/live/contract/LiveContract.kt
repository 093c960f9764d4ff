/*
 * Declares the live screen's contract: the presenter loads the tab list using a Context and hands
 * it to the view through showTabInfo.
 */
package com.telnovia.live.contract

import android.content.Context
import com.zalveren.library.commonlibrary.base.presenter.BasePresenter
import com.zalveren.library.commonlibrary.base.presenter.ProgressView
import com.telnovia.live.entity.LiveTabEntity

interface LiveContract {
    interface LiveView : ProgressView {
        fun showTabInfo(tabEntityList: List<LiveTabEntity>)
    }

    interface Presenter : BasePresenter {
        fun getTabInfo(context: Context)
    }
}
