/*
 * Sends a like for a dynamic item to the server and reports the outcome to the view. praiseComment
 * builds a parameter map from the logged-in user and the given id, signs it, then calls
 * dynamicMsgLike on an IO thread and handles the reply on the main thread. A server code of 1 is
 * reported as 1; any other code, and any error, is reported as 0.
 */
package com.zalveren.ui_moment.moment.dialog_comment.presenter

import common.core.app.observer.BaseObserver
import com.zalveren.library.commonlibrary.utils.LogUtils
import com.zalveren.library.commonlibrary.utils.LoginManager
import com.zalveren.library.http.ApiServiceFactory
import com.zalveren.library.http.HttpMD5
import com.zalveren.library.httplibrary.ApiConstant
import com.zalveren.library.httplibrary.HttpResult
import com.zalveren.ui_moment.moment.BaseCommentPresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CommentListPresenter(mPresenterView: CommentListConstant.PresenterView) : BaseCommentPresenter<CommentListConstant.PresenterView>(mPresenterView), CommentListConstant.Presenter {

    companion object {
        private val TAG = CommentListPresenter::class.java.simpleName
    }


    /**
     * 点赞评论
     */
    override fun praiseComment(dynamic_id: String) {
        val map = HashMap<String, Any>()
        map["click_id"] = LoginManager.getInstance().loginInfo.user_id
        map["dynamic_id"] = dynamic_id
        map["tmt"] = ApiConstant.TEST_TIME
        map["token"] = LoginManager.getInstance().loginInfo.userToken
        // The sign is computed before it is put into the map, so it covers only click_id,
        // dynamic_id, tmt and token.
        val signParams = HttpMD5.getSign_C(map)

        map["sign"] = signParams

        ApiServiceFactory.getServiceC().dynamicMsgLike(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpResult<String>>() {
                override fun onComplete() {

                }

                override fun onNext(result: HttpResult<String>) {
                    if (result.code == 1) {
                        LogUtils.printInfo("评论成功！")
                        view.showPraiseResult(1, result.msg)
                    } else {
                        view.showPraiseResult(0, result.msg)
                    }
                }

                override fun onError(e: Throwable) {
                    // A null error message becomes an empty string, because showPraiseResult takes
                    // a non-null String.
                    view.showPraiseResult(0, e.message ?: "")

                }
            })
    }
}
