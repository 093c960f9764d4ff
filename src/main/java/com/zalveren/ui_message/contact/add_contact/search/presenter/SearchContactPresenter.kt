/*
 * Runs paged keyword searches for users or group chats and passes the results or error text to the
 * presenter's view. onQueryTextSubmit builds a signed parameter map from the query and a saved
 * page counter, then sends it to one of two RxJava requests, picked by type.
 * onLoadMoreQueryTextSubmit repeats the saved search at the next page. Group results get team
 * objects from a service found through ARouter before the view sees them. Subscriptions are bound
 * to ON_DESTROY.
 */
package com.zalveren.ui_message.contact.add_contact.search.presenter

import androidx.lifecycle.Lifecycle
import com.alibaba.android.arouter.launcher.ARouter
import com.zalveren.library.commonlibrary.base.presenter.MvpBasePresenter
import com.zalveren.library.commonlibrary.route.server.ARouterGetNimTeamListServer
import com.zalveren.library.commonlibrary.route.server.ARouterNimSendCustomNotificationServer
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.toErrorMessage
import com.zalveren.library.commonlibrary.utils_kotlin.getProductId
import com.zalveren.library.commonlibrary.utils_kotlin.getTimestamp
import com.zalveren.library.commonlibrary.utils_kotlin.getUserId
import com.zalveren.library.http.ApiServiceFactory
import com.zalveren.library.http.SignUtil
import com.zalveren.library.model.SearchGroupChatsResult
import com.zalveren.library.model.SearchUsersResult
import common.core.app.observer.BaseObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SearchContactPresenter(mPresenterView: SearchContactConstant.PresenterView) :
    MvpBasePresenter<SearchContactConstant.PresenterView>(mPresenterView), SearchContactConstant.Presenter {

    /**
     * Saved only on a reset search, so that load-more repeats the same query and type.
     */
    private var queryStr: String = ""
    private var searchType: Int = 0
    /**
     * Page index, not a row offset: it starts at 0 and rises by one after each page that returns
     * code 0.
     */
    private var skip: Int = 0

    private var teamListServer: ARouterGetNimTeamListServer? = null
    /**
     * Looks up the service through ARouter on first use and caches it. The !! throws if navigation
     * gives null.
     */
    private fun getTeamListServer(): ARouterGetNimTeamListServer {
        if (teamListServer == null) {
            teamListServer = ARouter.getInstance().navigation(ARouterGetNimTeamListServer::class.java)
        }

        return teamListServer!!
    }

    /** 发送自定义通知 */
    private var notificationServer: ARouterNimSendCustomNotificationServer? = null
    private fun getNotificationServer(): ARouterNimSendCustomNotificationServer {
        if (notificationServer == null) {
            notificationServer = ARouter.getInstance().navigation(ARouterNimSendCustomNotificationServer::class.java)
        }
        return notificationServer!!
    }

    override fun onLoadMoreQueryTextSubmit() {
        // Passing false keeps the saved page counter. For example, after two good pages skip is 2,
        // so the offset sent is 20.
        onQueryTextSubmit(queryStr, searchType, false)
    }

    override fun onQueryTextSubmit(queryStr: String, type: Int, resetSearch: Boolean) {
        // The map below reads the queryStr parameter, not the field. On load-more the two are the
        // same value.
        if (resetSearch) {
            this.queryStr = queryStr
            this.searchType = type
            this.skip = 0
        }
        val map = HashMap<String, Any>().apply {
            put("key", queryStr)
            put("pid", getProductId())
            put("uid", getUserId().toLong())
            put("max", 10)
            // Turns the page into an offset for pages of size max 10, so page 3 becomes offset 30.
            put("skip", skip * 10)
            // This field is always 0. Whether users or groups are searched depends only on which
            // endpoint is called below.
            put("type", 0)
            put("tmt", getTimestamp())
            // Signs the map as filled so far, so sign must stay the last entry. Any key added
            // after it is left out of the signature.
            put("sign", SignUtil.signParams(this))
        }
        // Type 0 searches users. Any other value searches group chats.
        if (type == 0) {
            searchUser(map, resetSearch)
        } else {
            searchGroupChat(map, resetSearch)
        }
    }

    /** 搜索用户 */
    private fun searchUser(map: HashMap<String, Any>, resetSearch: Boolean) {
        ApiServiceFactory.getServiceC()
            .searchUser(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(bindUntilEvent(Lifecycle.Event.ON_DESTROY))
            .subscribe(object : BaseObserver<SearchUsersResult>() {
                override fun onNext(result: SearchUsersResult) {
                    // Known error codes map to fixed messages. Any other code is shown as its raw
                    // number.
                    when (result.code) {
                        0 -> {
                            // The page only advances on success, so after a failure the next
                            // load-more asks for the same page again.
                            skip++
                            view?.onSearchUserSuccess(result, resetSearch)
                        }
                        -1 -> view?.onSearchFailed("服务器内部错误",resetSearch)
                        -2 -> view?.onSearchFailed("缺少参数",resetSearch)
                        -3 -> view?.onSearchFailed("签名错误",resetSearch)
                        -4 -> view?.onSearchFailed("-4",resetSearch)
                        else -> view?.onSearchFailed("code : ${result.code}",resetSearch)
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    // Network and parse errors also pass resetSearch, so the view can tell a fresh
                    // search from a load-more.
                    view?.onSearchFailed(e.toErrorMessage(),resetSearch)
                }

                override fun onComplete() {

                }
            })
    }

    /** 搜索群聊 */
    private fun searchGroupChat(map: HashMap<String, Any>, resetSearch: Boolean) {
        ApiServiceFactory.getServiceC()
            .searchGroupChat(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(bindUntilEvent(Lifecycle.Event.ON_DESTROY))
            .subscribe(object : BaseObserver<SearchGroupChatsResult>() {
                override fun onNext(result: SearchGroupChatsResult) {
                    // Only code -4 gets its own message. Other failures also show the server's
                    // msg.
                    if (result.code == 0) {
                        skip++
                        showGroupChats(result,resetSearch)
                    } else if (result.code == -4) {
                        view?.onSearchFailed("-4",resetSearch)
                    } else {
                        view?.onSearchFailed("code : ${result.code} message : ${result.msg}",resetSearch)
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    view?.onSearchFailed(e.toErrorMessage(),resetSearch)
                }

                override fun onComplete() {

                }
            })
    }

    private fun showGroupChats(result: SearchGroupChatsResult, resetSearch: Boolean) {
        // An empty page goes straight to the view, with no team lookup.
        if (result.list.isEmpty()) {
            view?.onSearchTeamSuccess(result.list, resetSearch)
        } else {
            // 获取群信息
            val teamIds = result.list.map {
                it.groupid
            }
            // The view is told only inside this callback, after teams return. Each bean takes the
            // team whose teamId equals its groupid, and beans with no match keep their team as it
            // was.
            getTeamListServer().getTeamList(teamIds) {
                result.list.forEach { bean ->
                    val team = it.find { it.teamId == bean.groupid }
                    if (team != null) {
                        bean.team = team
                    }
                }
                view?.onSearchTeamSuccess(result.list, resetSearch)
            }
        }
    }

}
