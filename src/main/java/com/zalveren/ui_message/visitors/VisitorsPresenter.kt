/*
 * Loads the recent-visitor list page by page and sends like requests for a visitor, then reports
 * each result to the view. getVisitorsList signs its parameters, uses lastDt as a paging cursor
 * and marks each visitor as liked from the NIM friend relation or the local like table.
 * friendsListLike posts a like and, on success, marks the bean and stores the relation locally, so
 * later list loads and the adapter show the visitor as liked. Both calls show the progress dialog
 * on subscribe and dismiss it on complete or error.
 */
package com.zalveren.ui_message.visitors

import androidx.lifecycle.Lifecycle
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.friend.FriendService
import com.zalveren.library.commonlibrary.base.presenter.MvpBasePresenter
import com.zalveren.library.commonlibrary.utils.Md5Utils
import com.zalveren.library.commonlibrary.utils.ToastUtils
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.bindToPresenter
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.toErrorMessage
import com.zalveren.library.commonlibrary.utils_kotlin.getDeviceId
import com.zalveren.library.commonlibrary.utils_kotlin.getTimestamp
import com.zalveren.library.commonlibrary.utils_kotlin.getUserId
import com.zalveren.library.commonlibrary.utils_kotlin.getUserToken2
import com.zalveren.library.http.ApiServiceFactory
import com.zalveren.library.http.HttpMD5
import com.zalveren.library.httplibrary.ApiConstant
import com.zalveren.library.model.FriendsListLikeResult
import com.zalveren.library.model.RecentVisitorResult
import com.zalveren.library.orm_library.db_utils.LikeRelationDbUtils
import common.core.app.observer.BaseObserver
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class VisitorsPresenter(mPresenterView: VisitorsConstant.PresenterView) :
    MvpBasePresenter<VisitorsConstant.PresenterView>(mPresenterView), VisitorsConstant.Presenter {

    /**
     * Fetched lazily on the first page that returns code 1, then reused.
     */
    private var friendService: FriendService? = null
    /**
     * Paging cursor. When it is empty the request carries no lasttime and is treated as a first
     * page.
     */
    private var lastDt = ""

    override fun getVisitorsList(refresh: Boolean) {
        // A refresh clears the cursor so that the list restarts from the first page.
        if (refresh) {
            lastDt = ""
        }

        val params = hashMapOf<String, String>().apply {
            put("user_id", getUserId())
            put("time", getTimestamp().toString())
            put("mac", getDeviceId())

            if (lastDt.isNotEmpty()) {
                put("lasttime", lastDt)
            }
            // sign is built from slices of the MD5 of mac, time and user_id
            val idSign = Md5Utils.md5(this["mac"]).substring(14, 28) +
                    Md5Utils.md5(this["time"]).substring(7, 18) +
                    Md5Utils.md5(this["user_id"]).substring(21, 28)
            // The sign is built from entries already in the map and does not cover lasttime, so it
            // must be put after time, mac and user_id.
            put("sign", idSign)
        }

        ApiServiceFactory.getServicePHP().getVisitorList(params)
            .bindToPresenter(this)
            .subscribe(object : Observer<RecentVisitorResult> {
                override fun onComplete() {
                    view.dismissProgressDialog()
                }

                override fun onSubscribe(d: Disposable) {
                    view.showProgressDialog()
                }

                override fun onNext(t: RecentVisitorResult) {
                    when (t.code) {
                        1 -> {
                            t.data.run {
                                // The cursor comes from the first entry's dt. An empty page resets
                                // it to "", so the next call behaves like a first page.
                                lastDt = info.firstOrNull()?.dt ?: ""
                                if (friendService == null) {
                                    friendService = NIMClient.getService(FriendService::class.java)
                                }
                                // The infix or evaluates both checks. A visitor counts as liked if
                                // either the NIM friend check or the local like record says so.
                                info.forEach {
                                    it.isMyLike = (friendService?.isMyFriend(it.visitor_id) ?: false) or
                                            (LikeRelationDbUtils.getLikeBean(getUserId(), it.visitor_id) != null)
                                }

                                view.getVisitorsListSuccess(t.data.sum, t.data.vip, info, refresh)
                            }
                        }
                        // Code 2 delivers sum and vip with an empty list and leaves lastDt
                        // unchanged.
                        2 -> {
                            t.data.run {
                                view.getVisitorsListSuccess(t.data.sum, t.data.vip, arrayListOf(), refresh)
                            }
                        }

                        else -> {
                            // Any other code reports a failure with the server message and toasts
                            // a fixed text followed by the code.
                            view.getVisitorsListFailed(refresh, t.msg)
                            ToastUtils.toast("接口请求失败${t.code}")
                        }
                    }
                }

                // onComplete does not run after an error, so the dialog is dismissed here as well.
                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    view.getVisitorsListFailed(refresh, e.toErrorMessage())
                    view.dismissProgressDialog()
                    ToastUtils.toast(e.toErrorMessage())
                }
            })
    }

    override fun friendsListLike(info: RecentVisitorResult.DataBean.VisitorBean, successCallback: (haveLike: Boolean) -> Unit) {
        val map = HashMap<String, Any>()
        map["uid"] = getUserId()
        map["to_like_id"] = info.visitor_id
        map["pid"] = 3
        map["token"] = getUserToken2()
        map["time"] = ApiConstant.TEST_TIME
        // getSign_C receives the map after every other entry is added, so this line must stay
        // last.
        map["sign"] = HttpMD5.getSign_C(map)
        ApiServiceFactory.getServiceC().friendsListLike(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(bindUntilEvent(Lifecycle.Event.ON_DESTROY))
            .subscribe(object : BaseObserver<FriendsListLikeResult>() {
                override fun onComplete() {
                    view.dismissProgressDialog()
                }

                override fun onSubscribe(d: Disposable) {
                    view.showProgressDialog()
                }

                override fun onNext(t: FriendsListLikeResult) {
                    // Codes 0 and 1 both count as success; successCallback receives true only for
                    // code 1.
                    if (t.code != 0 && t.code != 1) {
                        view.friendsLikeResult(false,info,t.message)
                        return
                    }
                    // The bean is changed in place so that a rebind of its row shows the liked
                    // icon. The local record makes later getVisitorsList calls mark this visitor
                    // as liked.
                    info.isMyLike = true
                    LikeRelationDbUtils.saveWithMyLike(getUserId(), info.visitor_id)
                    successCallback.invoke(t.code == 1)
                    view.friendsLikeResult(true, info)
                }

                // This reports the failure to the view with the error's message, without a toast.
                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    view.dismissProgressDialog()
                    view.friendsLikeResult(false, info, e.toErrorMessage())
                }
            })
    }
}
