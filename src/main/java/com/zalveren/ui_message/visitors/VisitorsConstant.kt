package com.zalveren.ui_message.visitors

import com.zalveren.library.commonlibrary.base.presenter.BasePresenter
import com.zalveren.library.commonlibrary.base.presenter.ProgressView
import com.zalveren.library.model.RecentVisitorResult

interface VisitorsConstant {
    interface PresenterView : ProgressView {
        /**
         * The like of a visitor went through (success) or not, with the server's message.
         */
        fun friendsLikeResult(success: Boolean, info: RecentVisitorResult.DataBean.VisitorBean, message: String = "")

        fun getVisitorsListFailed(refresh: Boolean, message: String)

        /**
         * A page of visitors; totalCount is the number of all visitors, vip the user's VIP flag.
         */
        fun getVisitorsListSuccess(totalCount: Int, vip: Int, lists: List<RecentVisitorResult.DataBean.VisitorBean>, refresh: Boolean)
    }

    interface Presenter : BasePresenter {
        /**
         * refresh starts from the newest visitor; otherwise the next page is asked for.
         */
        fun getVisitorsList(refresh: Boolean)

        /**
         * Likes the visitor; the callback gets whether it was liked before.
         */
        fun friendsListLike(info: RecentVisitorResult.DataBean.VisitorBean, successCallback: (haveLike: Boolean) -> Unit)
    }
}
