/*
 * Loads, likes, deletes and counts shares of moments for a presenter view. Each action builds a
 * parameter map and adds a signature made from some of those values. It then calls a service from
 * ApiServiceFactory on the io scheduler, observes on the main thread and binds the subscription to
 * the ON_DESTROY lifecycle event. The only state kept between calls is maxId, the paging value for
 * the moment list. Like and share results go to LikeObserver and ShareObserver, while list and
 * delete results go straight to the view.
 */
package com.zalveren.ui_moment.my_moment.persenter

import androidx.lifecycle.Lifecycle
import com.zalveren.library.commonlibrary.base.presenter.MvpBasePresenter
import com.zalveren.library.commonlibrary.utils.LoginManager
import com.zalveren.library.commonlibrary.utils.ToastUtils
import com.zalveren.library.commonlibrary.utils_kotlin.getDeviceId
import com.zalveren.library.commonlibrary.utils_kotlin.getUserId
import com.zalveren.library.commonlibrary.utils_kotlin.getUserToken2
import com.zalveren.library.http.ApiServiceFactory
import com.zalveren.library.http.SignUtil
import com.zalveren.library.httplibrary.ApiConstant
import com.zalveren.library.httplibrary.HttpResult
import com.zalveren.library.model.MomentBean
import com.zalveren.library.model.MyMomentHttpResult
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class MyMomentPresenter(mPresenterView: MyMomentConstant.PresenterView, private val currentUserId: Long) : MvpBasePresenter<MyMomentConstant.PresenterView>(mPresenterView), MyMomentConstant.Presenter{

    /**
     * 0 asks for the first page. After each successful load this holds the maxId the server
     * returned, so the next non-refresh call continues from there.
     */
    private var maxId = 0

    override fun getMyMomentList(refresh: Boolean) {
        if (refresh) {
            maxId = 0
        }
        val params = HashMap<String, Any>()
        params["user_id"] = currentUserId
        params["mac"] = getDeviceId()
        params["token"] = getUserToken2()
        params["maxId"] = maxId
        // The signature covers only user_id, mac and token, joined in that order with no
        // separator. maxId is sent but not signed.
        val sign = SignUtil.md5("${params["user_id"]}${params["mac"]}${params["token"]}")
        params["sign"] = sign
        ApiServiceFactory.getServicePHP()
            .getMyMomentList(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(bindUntilEvent(Lifecycle.Event.ON_DESTROY))
            .subscribe(object : Observer<MyMomentHttpResult> {
                override fun onSubscribe(d: Disposable) {
                    view.showProgressDialog()
                }

                override fun onNext(result: MyMomentHttpResult) {
                    // Success is code 1 here, while LikeObserver treats 0 as success.
                    if (result.code == 1) {
                        maxId = result.data.maxId
                        val userBean = result.data.user
                        // When the response carries a user, each moment gets the result of its own
                        // u.copy() call. When it does not, the moments keep whatever user they
                        // already had.
                        userBean?.let { u ->
                            result.data.moments.forEach { m -> m.user = u.copy() }
                        }
                        view.getMyMomentListSuccess(refresh, result.data)
                    } else {
                        // A code other than 1 reports failure but leaves the progress dialog to be
                        // dismissed by onComplete.
                        view.getMyMomentListFailed(refresh)
                    }
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    view.dismissProgressDialog()
                    view.getMyMomentListFailed(refresh)
                }

                override fun onComplete() {
                    view.dismissProgressDialog()
                }
            })
    }

    /**
     * The outcome only reaches ShareObserver, which shows debug toasts on failure, so the view is
     * never told.
     */
    override fun shareCount(c_id: String) {
        val ap = HashMap<String, Any?>()
        ap["user_id"] = getUserId()
        ap["mac"] = getDeviceId()
        ap["c_id"] = c_id
        ap["key"] = "YOUR_API_KEY"
        // This uses getUserId() rather than currentUserId. The signature covers user id, device
        // id, key and c_id, in that order.
        val sign = SignUtil.signMixed(getUserId(), getDeviceId(), "YOUR_API_KEY", c_id)
        ap["sign"] = sign
        ApiServiceFactory.getServicePHP().shareIndex(ap)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(bindUntilEvent(Lifecycle.Event.ON_DESTROY))
            .subscribe(ShareObserver())
    }

    override fun likeMoment(author_id: String, momentId: String, failedCallBack: (momentId: String) -> Unit) {
        // With no login, the request is not sent and failedCallBack is not run.
        if (!LoginManager.getInstance().isLoggedIn()) {
            ToastUtils.show("未登录！")
            return
        }
        val ap = HashMap<String, Any?>()
        val uid: String = LoginManager.getInstance().loginInfo.user_id
        val token: String = LoginManager.getInstance().loginInfo.userToken
        ap.run {
            put("content_id", momentId)
            put("click_id", uid)
            put("token", token)
            put("author_id", author_id)
            put("tmt", ApiConstant.TEST_TIME)
            // signParams reads the map before "sign" is put, so the signature covers the five
            // fields above but not itself.
            val sign = SignUtil.signParams(this)
            put("sign", sign)
        }
        ApiServiceFactory.getServiceC().dynamicMsgLike(ap)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(bindUntilEvent(Lifecycle.Event.ON_DESTROY))
            .subscribe(LikeObserver(failedCallBack, momentId))
    }

    override fun deleteMoment(moment: MomentBean) {
        val params = HashMap<String, Any?>()
        params["user_id"] = currentUserId
        params["mac"] = getDeviceId()
        params["token"] = getUserToken2()
        params["moment_id"] = moment.c_id
        // Uses the same three identity values as the list request plus the moment's c_id, in that
        // order.
        val sign = SignUtil.signMixed(
            currentUserId.toString(),
            getDeviceId(),
            getUserToken2(),
            params["moment_id"].toString())
        params["sign"] = sign
        ApiServiceFactory.getServicePHP()
            .deleteMoment(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(bindUntilEvent(Lifecycle.Event.ON_DESTROY))
            .subscribe(object : Observer<HttpResult<Any>> {
                override fun onError(e: Throwable) {
                    e.printStackTrace()
                }

                override fun onComplete() {}
                override fun onSubscribe(d: Disposable) {}
                // Only code 1 is success: the view gets the deleted c_id. Any other code goes to
                // requestFailed with the server message.
                override fun onNext(result: HttpResult<Any>) {
                    if (result.code == 1) {
                        view.deleteMomentSuccess(moment.c_id, true)
                    } else {
                        view.requestFailed(result.code, result.msg)
                    }
                }
            })
    }
}
