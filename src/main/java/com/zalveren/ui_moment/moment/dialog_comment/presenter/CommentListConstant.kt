/*
 * Declares the contracts for liking a comment, extending the shared comment presenter and view
 * contracts from BaseCommentConstant.
 */
package com.zalveren.ui_moment.moment.dialog_comment.presenter

import com.zalveren.ui_moment.moment.BaseCommentConstant

interface CommentListConstant {
    interface Presenter : BaseCommentConstant.Presenter {
        /**
         * 点赞评论
         */
        fun praiseComment(dynamic_id: String)
    }

    /**
     * CommentListPresenter passes 1 for success and 0 for any failure.
     */
    interface PresenterView : BaseCommentConstant.PresenterView {
        /**
         * 点赞评论结果
         */
        fun showPraiseResult(code: Int, msg: String)
    }
}
