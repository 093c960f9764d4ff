package com.zalveren.ui_moment.my_moment.persenter

import com.zalveren.library.commonlibrary.base.presenter.BasePresenter
import com.zalveren.library.commonlibrary.base.presenter.ProgressView
import com.zalveren.library.model.MomentBean
import com.zalveren.library.model.MyMomentHttpResult

/** A user's moments: paged list, like, share count and delete. */
interface MyMomentConstant {

    interface Presenter : BasePresenter {
        fun getMyMomentList(refresh: Boolean)

        fun shareCount(c_id: String)

        fun likeMoment(author_id: String, momentId: String, failedCallBack: (momentId: String) -> Unit)

        fun deleteMoment(moment: MomentBean)
    }

    interface PresenterView : ProgressView {
        fun getMyMomentListSuccess(refresh: Boolean, myMoment: MyMomentHttpResult.MyMomentModel)

        fun getMyMomentListFailed(fresh: Boolean)

        fun deleteMomentSuccess(momentId: String, anim: Boolean)

        fun requestFailed(code: Int, message: String)
    }
}
