/*
 * Handles the network calls behind the moment detail screen: loading the moment, recording a
 * share, liking it, following its author, deleting it and paging its like list. Each method fills
 * a parameter map and signs some of those values. It then sends the map through an
 * ApiServiceFactory service on the io scheduler, handles the reply on the main thread and stops
 * delivery at ON_DESTROY. The success code differs by endpoint: 1 for detail, share and delete, 0
 * for like, follow and the like list. The only shared state is lastTime, the paging cursor that
 * getDynamicMsgLikeList reads and then advances.
 */
package com.zalveren.ui_moment.detail.presenter

import androidx.lifecycle.Lifecycle
import com.zalveren.library.commonlibrary.utils.DeviceUtils
import com.zalveren.library.commonlibrary.utils.LoginManager
import com.zalveren.library.commonlibrary.utils.Md5Utils
import com.zalveren.library.commonlibrary.utils.ToastUtils
import com.zalveren.library.commonlibrary.utils_kotlin.*
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.*
import com.zalveren.library.http.ApiServiceFactory
import com.zalveren.library.http.SignUtil
import com.zalveren.library.httplibrary.ApiConstant
import com.zalveren.library.httplibrary.HttpResult
import com.zalveren.library.model.DetailHttpResult
import com.zalveren.library.model.DynamicMsgLikeListResult
import com.zalveren.library.model.MomentBean
import com.zalveren.ui_moment.moment.BaseCommentPresenter
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class DetailPresenter(mPresenterView: DetailConstant.PresenterView) :
    BaseCommentPresenter<DetailConstant.PresenterView>(mPresenterView), DetailConstant.Presenter {
    /**
     * Cursor for getDynamicMsgLikeList. "0" goes out on the first request, and each successful
     * non-empty page replaces it. Nothing here resets it, so it carries across calls, including
     * calls for a different momentId.
     */
    private var lastTime = "0"
    override fun getMomentDetail(moment_id: String) {
        val deviceId = DeviceUtils.getMacAddress()
        val map = HashMap<String, String>()
        map["user_id"] = LoginManager.getInstance().loginInfo.getUser_id()
        map["mac"] = deviceId
        map["token"] = LoginManager.getInstance().loginInfo.getUserToken()
        map["moment_id"] = moment_id
        // The sign is SignUtil.md5 of user_id, mac, token and moment_id joined in that order with
        // no separator, so reordering or adding fields changes the sign.
        map["sign"] = SignUtil.md5(map["user_id"] + map["mac"] + map["token"] + map["moment_id"])
        ApiServiceFactory.getServicePHP().getMomentDetail(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(bindUntilEvent(Lifecycle.Event.ON_DESTROY))
            .subscribe(object : Observer<DetailHttpResult> {
                // The progress dialog opens on subscribe and closes in onComplete or onError.
                // onNext never closes it.
                override fun onSubscribe(d: Disposable) {
                    view.showProgressDialog()
                }

                override fun onNext(detailResult: DetailHttpResult) {
                    // Only code 1 counts as success. Any other code shows a toast with that code,
                    // and the view gets no call.
                    if (detailResult.getCode() == 1) {
                        view.getMomentDetailSuccess(detailResult.getData())
                    } else {
                        ToastUtils.show("获取动态详情失败  = " + detailResult.getCode())
                    }
                }

                // Dismissing here is needed because RxJava sends no onComplete after onError, so
                // the dialog would otherwise stay up.
                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    view.dismissProgressDialog()
                    e.printStackTrace()
                    ToastUtils.show("获取动态详情失败  = $e")
                }

                override fun onComplete() {
                    view.dismissProgressDialog()
                }
            })
    }

    /**
     * The view is never told the outcome. ShareCountObserver only shows toasts on failure.
     */
    override fun shareCount(c_id: String) {
        val map = HashMap<String, Any>()
        map["user_id"] = getUserId()
        map["mac"] = getDeviceId()
        map["c_id"] = c_id
        var key = "YOUR_SIGN_KEY"
        map["key"] = key
        // signMixed takes user id, device id, key and c_id in that order, and the key also travels
        // in the map as its own field.
        map["sign"] = SignUtil.signMixed(getUserId(), getDeviceId(), key, c_id)
        ApiServiceFactory.getServicePHP().shareIndex(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(bindUntilEvent(Lifecycle.Event.ON_DESTROY))
            .subscribe(ShareCountObserver())
    }

    override fun likeMoment(author_id: String, momentId: String) {
        val map = HashMap<String, Any>()
        map["content_id"] = momentId
        map["click_id"] = getUserId()
        map["token"] = getUserToken2()
        map["author_id"] = author_id
        map["tmt"] = ApiConstant.TEST_TIME
        // signParams signs the map as filled so far, so any parameter added after this line would
        // be left out of the sign.
        map["sign"] = SignUtil.signParams(map)
        ApiServiceFactory.getServiceC().dynamicMsgLike(map).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(bindUntilEvent(Lifecycle.Event.ON_DESTROY))
            .subscribe(object : Observer<HttpResult<String?>> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(result: HttpResult<String?>) {
                    // This endpoint reports success as 0, unlike getMomentDetail, where success is
                    // 1.
                    if (result.getCode() == 0) {
                        // the success flag is left at its default value
                        view.likeMomentResult(authorId = author_id, momentId = momentId, msg = "点赞成功")
                    } else {
                        // A server rejection passes the server's msg. Both branches give the
                        // author and moment ids so the view can match the result to its item.
                        view.likeMomentResult(
                            false, author_id, momentId,
                            result.getMsg()
                        )
                    }
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    // A transport or parse error reaches the view the same way as a rejection,
                    // with the error message from the getErrorMessage extension.
                    view.likeMomentResult(false, author_id, momentId, e.getErrorMessage())
                }

                override fun onComplete() {}
            })
    }

    /**
     * The outcome goes to the caller's callback rather than the view. It is called once from
     * onNext or onError: true only for code 0, false for code 1 (already following), any other
     * code or an error.
     */
    override fun addFollowWuta(userId: String, callback: (Boolean) -> Unit) {
        val map = java.util.HashMap<String, String>()
        map["op_type"] = "1"
        map["user_id"] = LoginManager.getInstance().loginInfo.user_id
        map["follow_uid"] = userId
        map["token"] = LoginManager.getInstance().getLoginInfo().userToken
        map["version"] = getVersionName()
        map["reg_mac"] = getDeviceId()
        map["pid"] = getProductId().toString()
        map["qid"] = getChannelId()
        map["tstamp"] = getTimestamp()
        // The MD5 covers user_id, the literal "add_follow_wuta", follow_uid, version, token,
        // reg_mac and tstamp in that order. op_type, pid and qid are sent but not included in the
        // sign.
        map["sign"] = Md5Utils.md5(
            (map["user_id"] + "add_follow_wuta" + map["follow_uid"]
                    + map["version"] + map["token"] + map["reg_mac"] + map["tstamp"])
        )

        ApiServiceFactory.getService().addFollow(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(bindUntilEvent(Lifecycle.Event.ON_DESTROY))
            .subscribe(object : Observer<HttpResult<Any?>> {
                override fun onSubscribe(d: Disposable) {
                    view.showProgressDialog()
                }

                override fun onNext(t: HttpResult<Any?>) {
                    if (t.getCode() == 0) {
                        callback(true)
                        ToastUtils.showShort("添加关注成功")
                    } else if (t.getCode() == 1) {
                        callback(false)
                        ToastUtils.showShort("您已关注该用户")
                    } else {
                        callback(false)
                        ToastUtils.showShort("服务异常请稍后重试！")
                    }
                }

                // The dialog is closed here because onComplete will not follow an error.
                override fun onError(throwable: Throwable) {
                    throwable.printStackTrace()
                    callback(false)
                    ToastUtils.showShort(throwable.getErrorMessage())
                    view.dismissProgressDialog()
                }

                override fun onComplete() {
                    view.dismissProgressDialog()
                }
            })
    }

    /**
     * The whole MomentBean is taken so that, on success, the same object can be handed back to
     * deleteMomentSuccess.
     */
    override fun deleteMoment(moment: MomentBean) {
        val map = HashMap<String, Any>()
        map["user_id"] = getUserId()
        map["mac"] = getDeviceId()
        map["token"] = getUserToken2()
        map["moment_id"] = moment.c_id
        // The sign arguments are user id, device id, token and moment id, in that order. moment_id
        // is read back from the map as a string.
        map["sign"] = SignUtil.signMixed(
            getUserId(),
            getDeviceId(),
            getUserToken2(),
            map["moment_id"].toString()
        )
        ApiServiceFactory.getServicePHP().deleteMoment(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(bindUntilEvent(Lifecycle.Event.ON_DESTROY))
            .subscribe(object : Observer<HttpResult<Any?>> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(result: HttpResult<Any?>) {
                    // Only code 1 means deleted. Other codes and errors show the same generic
                    // toast, and the view gets no call.
                    if (result.getCode() == 1) {
                        view.deleteMomentSuccess(moment)
                    } else {
                        ToastUtils.show("操作失败")
                    }
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    ToastUtils.show("操作失败")
                }

                override fun onComplete() {}
            })
    }

    /**
     * 获取点赞列表
     */
    override fun getDynamicMsgLikeList(momentId: String) {
        val map = HashMap<String, Any>()
        map["token"] = getUserToken2()
        map["tmt"] = ApiConstant.TEST_TIME
        map["uid"] = getUserId()
        map["content_id"] = momentId
        map["last_ctime"] = lastTime
        // The sign is computed after last_ctime is set, so the cursor is part of the signed
        // parameters.
        map["sign"] = SignUtil.signParams(map)
        ApiServiceFactory.getServiceC().dynamicMsgLikeList(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(bindUntilEvent(Lifecycle.Event.ON_DESTROY))
            .subscribe(object : Observer<DynamicMsgLikeListResult> {
                override fun onSubscribe(d: Disposable) {
                }

                // A non-zero code is ignored without any message, and lastTime keeps its old
                // value.
                override fun onNext(result: DynamicMsgLikeListResult) {
                    if (result.getCode() == 0) {
                        view.getDynamicMsgLikeListSuccess(result.getNum(), result.getInfo())
                        // The next cursor is the date of the page's first entry. An empty page
                        // leaves lastTime unchanged, so the next call sends the same cursor again.
                        val entity =
                            result.getInfo().firstOrNull()
                        entity?.let {
                            lastTime = it.getDate()
                        }
                    }
                }

                // Errors are only logged. The view receives nothing, and no dialog was opened for
                // this call.
                override fun onError(e: Throwable) {
                    e.printStackTrace()
                }

                override fun onComplete() {}
            })
    }
}
