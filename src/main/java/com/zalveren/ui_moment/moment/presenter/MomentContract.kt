package com.zalveren.ui_moment.moment.presenter

import com.zalveren.library.model.MomentBean
import com.zalveren.ui_moment.moment.BaseCommentConstant

interface MomentContract {

    interface PresenterView : BaseCommentConstant.PresenterView {
        /** [oldSize] is the number of moments shown before this page, the index its rows start at. */
        fun onGetMomentListSuccess(newHotMomentBeans: List<MomentBean>, newSize: Int, oldSize: Int, refresh: Boolean)

        fun onGetMomentFailed(code: Int, message: String, refresh: Boolean)

        fun deleteMomentSuccess(momentId: String, anim: Boolean)

        fun addFollowWutaSuccess(userId: String)

        fun reportEnd()
    }

    interface Presenter : BaseCommentConstant.Presenter {
        fun getMomentList(refresh: Boolean = true)

        fun likeMoment(authorId: String, momentId: String)

        fun addFollowWuta(userId: String)

        fun deleteMoment(momentId: String)

        fun shareCount(c_id: String)
    }
}
