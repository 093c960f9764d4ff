package com.zalveren.ui_moment.moment

import android.app.Activity
import com.zalveren.library.commonlibrary.base.presenter.BasePresenter
import com.zalveren.library.commonlibrary.base.presenter.ProgressView
import com.zalveren.library.model.CommentDetailResult
import com.zalveren.library.model.CommentHttpResult
import com.zalveren.library.model.SendCommentResult

interface BaseCommentConstant {

    interface PresenterView : ProgressView {
        fun getBaseActivity(): Activity

        fun onSendDynamicMsgCommentResult(result: SendCommentResult, commentEnum: CommentEnum, content: String)

        fun onGetCommentListFailed(detailComment: Boolean)

        fun onGetDynamicMsgCommentListSuccess(result: CommentHttpResult)

        fun onGetSubDynamicMsgCommentListSuccess(result: CommentDetailResult)
    }

    interface Presenter : BasePresenter {
        fun deleteDynamicMsgComment(dynamicId: Long, authorUserId: Long, commentId: Long)

        fun sendDynamicMsgComment(dynamicId: Long, authorUserId: Long, content: String, stairId: Long, replyId: Long)

        fun getDynamicMsgCommentList(contentId: Long, oldData: List<CommentHttpResult.InfoBean>)

        fun getDynamicMsgCommentDetailList(stairId: Long, contentId: Long, oldData: List<CommentDetailResult.InfoBean>)
    }
}
