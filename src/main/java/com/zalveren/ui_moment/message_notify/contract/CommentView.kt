/*
 * Defines the callbacks a comment screen implements so a presenter can hand it results. It covers
 * pages of comments the user received and pages of comments the user published. Each page comes
 * with its size, a surPlus count and the refresh flag, and each list also has a failure callback
 * carrying a code and message. Two more callbacks deliver the received and published comment
 * counts. It extends ProgressView, so implementers also take that interface's progress callbacks.
 */
package com.zalveren.ui_moment.message_notify.contract

import com.zalveren.library.commonlibrary.base.presenter.ProgressView
import com.zalveren.library.model.ReceivedCommentListResult
import com.zalveren.library.model.SelfPublishedCommentListResult

interface CommentView : ProgressView {
    fun onPersonalPageCommentListSuccess(commentList: List<ReceivedCommentListResult.CommentListBean>,
                                         size: Int,
                                         surPlus: Int,
                                         refresh: Boolean)
    /**
     * @param message   错误描述
     */
    fun onPersonalPageCommentListFailed(code: Int, message: String, refresh: Boolean)


    fun onSelfPublishedCommentListSuccess(commentList: List<SelfPublishedCommentListResult.CommentListBean>,
                                          size: Int,
                                          surPlus: Int,
                                          refresh: Boolean)
    /**
     * @param message   错误描述
     */
    fun onSelfPublishedCommentListFailed(code: Int,message: String,  refresh: Boolean)

    /**
     * @param dataBean 收到的评论数量
     */
    fun onGetSelfReceivedCommentNums(dataBean: Int)

    /**
     * @param dataBean 自己发布的评论数量
     */
    fun onGetSelfPublishedCommentListNum(dataBean: Int)
}
