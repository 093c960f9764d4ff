/*
 * Declares the contract for one live tab: the presenter fetches rooms and banners for a tab entity
 * and returns them through the view's two show methods.
 */
package com.telnovia.live.contract

import com.zalveren.library.commonlibrary.base.presenter.BasePresenter
import com.zalveren.library.commonlibrary.base.presenter.ProgressView
import com.zalveren.library.model.AnchorInfo
import com.zalveren.library.model.BannerInfo
import com.telnovia.live.entity.LiveTabEntity

interface LiveListContract {
    interface LiveListView : ProgressView {
        /**
         * LiveListPresenter passes a null list whenever isSuccess is false.
         */
        fun showLiveList(list: ArrayList<AnchorInfo>?, isRefresh: Boolean, isSuccess: Boolean)
        fun showBannerList(list: List<BannerInfo>?)
    }

    interface Presenter : BasePresenter {
        fun getLiveList(isRefresh: Boolean = true, tabEntity: LiveTabEntity?)

        fun getBannerList(mLiveTabEntity: LiveTabEntity?)
    }
}
