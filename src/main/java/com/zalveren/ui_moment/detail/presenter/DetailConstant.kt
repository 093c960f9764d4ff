package com.zalveren.ui_moment.detail.presenter

import com.zalveren.library.model.DetailHttpResult
import com.zalveren.library.model.DynamicMsgLikeListResult
import com.zalveren.library.model.MomentBean
import com.zalveren.ui_moment.moment.BaseCommentConstant

/** The moment detail: the moment, its likes and comments, like, follow, share and delete. */
interface DetailConstant {

    interface Presenter : BaseCommentConstant.Presenter {
        fun getMomentDetail(moment_id: String)

        fun shareCount(c_id: String)

        fun likeMoment(author_id: String, momentId: String)

        fun addFollowWuta(userId: String, callback: (Boolean) -> Unit)

        fun deleteMoment(moment: MomentBean)

        fun getDynamicMsgLikeList(momentId: String)
    }

    interface PresenterView : BaseCommentConstant.PresenterView {
        fun getMomentDetailSuccess(detailModel: DetailHttpResult.DetailModel)

        fun getDynamicMsgLikeListSuccess(count: Int, list: List<DynamicMsgLikeListResult.LikeBean>)

        fun getMomentDetailCommentSuccess(value: Any)

        fun likeMomentResult(ok: Boolean = true, authorId: String, momentId: String, msg: String)

        fun deleteMomentSuccess(momentBean: MomentBean)

        fun reportEnd()
    }
}
