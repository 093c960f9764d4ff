/*
 * Sends, deletes and pages comments on a dynamic item, then reports each outcome to the
 * presenter's view. Sending and deleting both go through sendComment, which picks a CommentEnum
 * from the ids it is given. The two list getters both go through requestCommentList, which picks
 * the top-level or the detail endpoint by stairId. Each request map carries the login token and
 * user id and is signed by SignUtil.signParams after every other field is added. Results are
 * delivered on the main thread, and subscriptions end at the view's ON_DESTROY through
 * bindUntilEvent.
 */
package com.zalveren.ui_moment.moment

import androidx.lifecycle.Lifecycle

import com.zalveren.library.commonlibrary.base.presenter.MvpBasePresenter
import com.zalveren.library.commonlibrary.utils.DeviceUtils
import com.zalveren.library.commonlibrary.utils.LogUtils
import com.zalveren.library.commonlibrary.utils.LoginManager
import com.zalveren.library.commonlibrary.utils.ToastUtils
import com.zalveren.library.http.ApiServiceFactory
import com.zalveren.library.http.SignUtil
import com.zalveren.library.httplibrary.ApiConstant
import com.zalveren.library.model.CommentDetailResult
import com.zalveren.library.model.CommentHttpResult
import com.zalveren.library.model.SendCommentResult

import common.core.app.observer.BaseObserver

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.HashMap

open class BaseCommentPresenter<V : BaseCommentConstant.PresenterView>(
    mPresenterView: V
) : MvpBasePresenter<V>(mPresenterView), BaseCommentConstant.Presenter {

    override fun deleteDynamicMsgComment(dynamicId: Long, authorUserId: Long, commentId: Long) {
        // Content is empty, and stairId and replyId are 0, so classification depends on commentId
        // alone; the delete is recognised only when commentId is nonzero, since 0 would fall
        // through to COMMENT.
        sendComment(dynamicId, authorUserId, "", commentId,  0, 0, 2)
    }

    override fun sendDynamicMsgComment(
        dynamicId: Long,
        authorUserId: Long,
        content: String,
        stairId: Long,
        replyId: Long
    ) {

        // commentId is 0 here, so sendComment classifies the request by stairId and replyId;
        // queryType 1 marks a send, while the delete path passes 2.
        sendComment(dynamicId, authorUserId, content, 0, stairId, replyId,1)
    }


    private fun sendComment(
        dynamicId: Long,
        authorUserId: Long,
        content: String,
        commentId: Long,
        stairId: Long,
        replyId: Long,
        queryType: Long
    ) {

        val hashMap = HashMap<String, Any>()
        hashMap["token"] = LoginManager.getInstance().loginInfo.userToken
        // parseLong throws NumberFormatException if TEST_TIME is not numeric; this path sends tmt
        // as a Long, whereas requestCommentList sends it as the raw string.
        hashMap["tmt"] = java.lang.Long.parseLong(ApiConstant.TEST_TIME)
        hashMap["dynamic_id"] = dynamicId
        hashMap["author_id"] = authorUserId
        // The user id is parsed to a Long under "query_id" here, while requestCommentList sends it
        // unparsed under "uid".
        hashMap["query_id"] = java.lang.Long.parseLong(LoginManager.getInstance().loginInfo.user_id)
        hashMap["stair_id"] = stairId
        hashMap["reply_id"] = replyId
        hashMap["query_type"] = queryType

        // Device fields are put in before signing, so they are covered by the signature.
        hashMap["deviceMac"] = DeviceUtils.getMacAddress(view.getBaseActivity())
        hashMap["deviceId"] = DeviceUtils.getDeviceId()
        hashMap["deviceImei"] = DeviceUtils.getImei(view.getBaseActivity())

        // The order of branches matters because commentId is tested first. Examples: stairId=5 and
        // replyId=0 gives SUB_COMMENT; stairId=5 and replyId=9 gives REPLY_COMMENT; stairId=0 and
        // replyId=9 also reaches the else branch and gives REPLY_COMMENT.
        val commentType: CommentEnum = when {
            commentId != 0L -> {
                hashMap["comment_id"] = commentId
                CommentEnum.DELETE_COMMENT
            }
            stairId == 0L && replyId == 0L -> CommentEnum.COMMENT
            replyId == 0L -> CommentEnum.SUB_COMMENT
            else -> CommentEnum.REPLY_COMMENT
        }

        // Deletes carry no "content" key, so content is neither sent nor signed for them.
        if (commentType != CommentEnum.DELETE_COMMENT) {
            hashMap["content"] = content
        }

        // The signature covers only keys present at this point, so any parameter added after this
        // line would be outside it.
        val sign = SignUtil.signParams(hashMap)
        hashMap["sign"] = sign

        ApiServiceFactory.getServiceC()
            .dynamicMsgComment(hashMap)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(bindUntilEvent(Lifecycle.Event.ON_DESTROY))
            .subscribe(object : BaseObserver<SendCommentResult>() {
                // The progress dialog opened here is closed in onError or onComplete.
                override fun onSubscribe(d: Disposable) {
                    view.showProgressDialog()
                }

                override fun onNext(result: SendCommentResult) {

                    LogUtils.printDebug(" 接口 dynamicMsgComment = $result")
                    // Code -7 warns that the comment contains a sensitive topic, and -8 warns that
                    // commenting requires friendship. Only code 0 reaches the view; any other code
                    // shows the server's msg as a toast.
                    when (result.code) {

                        -7 -> ToastUtils.showWarning("亲，您的评论中包含敏感话题哦！我们无法为您发布呢！")

                        -8 -> ToastUtils.showWarning("非好友关系，无法评论")

                        0 -> {
                            if (commentType == CommentEnum.DELETE_COMMENT) {
                                // For deletes, the result is stamped with the deleted commentId,
                                // so the view receives that id together with DELETE_COMMENT.
                                result.setCid(commentId)
                            }

                            LogUtils.printDebug("评论成功！")
                            view.onSendDynamicMsgCommentResult(result, commentType, content)
                        }

                        else -> ToastUtils.show(result.msg)
                    }
                }

                // On a transport error, only the dialog is closed and the view receives no result
                // callback.
                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    view.dismissProgressDialog()
                    LogUtils.printDebug("评论失败！")
                }

                override fun onComplete() {
                    view.dismissProgressDialog()
                }
            })
    }

    override fun getDynamicMsgCommentList(contentId: Long, oldData: List<CommentHttpResult.InfoBean>) {
        // Paging cursor: this is the comment_id of the last loaded item, or 0 for the first page
        // or a null id. stairId -1 routes the request to the top-level list.
        requestCommentList(-1, contentId, if (oldData.isNotEmpty()) oldData.lastOrNull()?.comment_id ?: 0L else 0)
    }

    private fun requestCommentList(stairId: Long, contentId: Long, lastId: Long) {
        val hashMap = HashMap<String, Any>()
        // This placeholder is overwritten by lastId before signing.
        hashMap["last_id"] = 0
        hashMap["content_id"] = contentId
        hashMap["tmt"] = ApiConstant.TEST_TIME
        hashMap["token"] = LoginManager.getInstance().loginInfo.userToken
        hashMap["uid"] = LoginManager.getInstance().loginInfo.user_id
        // Only a positive stairId adds "stair_id"; both -1 and 0 leave it out.
        if (stairId > 0) {
            // 细节留言列表
            hashMap["stair_id"] = stairId
        }

        hashMap["last_id"] = lastId
        val sign = SignUtil.signParams(hashMap)
        hashMap["sign"] = sign

        // The same test chooses the endpoint and the flag passed to onGetCommentListFailed: true
        // for the detail list, false for the top-level list.
        if (stairId > 0) {
            ApiServiceFactory.getServiceC()
                .dynamicMsgCommentDetailList(hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(object : BaseObserver<CommentDetailResult>() {
                    override fun onNext(result: CommentDetailResult) {
                        LogUtils.printDebug(" 接口 getDynamicMsgCommentList = $result")
                        // The detail response is judged by isSuccess, whereas the top-level
                        // response below checks code == 0.
                        if (result.isSuccess) {
                            view.onGetSubDynamicMsgCommentListSuccess(result)
                        } else {
                            view.onGetCommentListFailed(true)
                            ToastUtils.show("获取失败  = " + result.code)
                        }
                    }

                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        view.onGetCommentListFailed(true)
                    }

                    // List loads show no progress dialog, so there is nothing to close here.
                    override fun onComplete() {
                    }
                })
        } else {
            ApiServiceFactory.getServiceC()
                .dynamicMsgCommentList(hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(object : BaseObserver<CommentHttpResult>() {
                    override fun onNext(result: CommentHttpResult) {
                        LogUtils.printDebug(" 接口 getDynamicMsgCommentList = $result")
                        if (result.code == 0) {
                            view.onGetDynamicMsgCommentListSuccess(result)
                        } else {
                            view.onGetCommentListFailed(false)
                            ToastUtils.show("获取失败  = " + result.code)
                        }
                    }

                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        view.onGetCommentListFailed(false)
                    }

                    override fun onComplete() {
                    }
                })
        }
    }

    override fun getDynamicMsgCommentDetailList(stairId: Long, contentId: Long, oldData: List<CommentDetailResult.InfoBean>) {
        // stairId must be positive to reach the detail endpoint; otherwise the top-level list is
        // requested and its results go to onGetDynamicMsgCommentListSuccess.
        requestCommentList(stairId, contentId, if (oldData.isNotEmpty()) oldData.lastOrNull()?.comment_id ?: 0L else 0)
    }
}
