/*
 * Loads the personal at list page by page, and the received-at count, and hands both results to a
 * NotifyMeView. Each request builds a parameter map from the user, session and device helpers,
 * adds an MD5 sign over a fixed ordering of some of those values, runs on the IO scheduler and
 * calls back on the main thread. getNotifyMeList keeps its paging state across calls in three
 * fields. Only a successful response advances them and only refresh resets them. Failures leave
 * them unchanged, so the next call asks for the same page again.
 */
package com.zalveren.ui_moment.message_notify.contract

import androidx.lifecycle.Lifecycle
import com.zalveren.library.commonlibrary.base.presenter.MvpBasePresenter
import com.zalveren.library.commonlibrary.utils_kotlin.getChannelId
import com.zalveren.library.commonlibrary.utils_kotlin.getDeviceId
import com.zalveren.library.commonlibrary.utils_kotlin.getProductId
import com.zalveren.library.commonlibrary.utils_kotlin.getTimestamp
import com.zalveren.library.commonlibrary.utils_kotlin.getUserId
import com.zalveren.library.commonlibrary.utils_kotlin.getUserToken2
import com.zalveren.library.commonlibrary.utils_kotlin.getVersionName
import com.zalveren.library.http.ApiServiceFactory
import com.zalveren.library.http.HttpMD5
import com.zalveren.library.model.NotifyMeResult
import com.zalveren.library.model.selfReceivedAtNumsResult
import common.core.app.observer.BaseObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class NotifyMePresenter(mview: NotifyMeView) : MvpBasePresenter<NotifyMeView>(mview), INotifyMePresenter {

    /**
     * This is the next page number to request. It starts at 1 and grows by one after every
     * successful response, even an empty one.
     */
    private var pageSize = 1
    private var lastId = 0
    /**
     * Counts list items received since the last refresh. The view uses it to know where a new
     * batch starts.
     */
    private var totalSize = 0

    override fun getNotifyMeList(refresh: Boolean) {
        if (refresh) {
            pageSize = 1
            lastId = 0
            totalSize = 0
        }

        val dataMap = hashMapOf<String, Any>()
        dataMap["user_id"] = getUserId().toLong()
        dataMap["page"] = pageSize
        dataMap["last_id"] = lastId
        dataMap["token"] = getUserToken2()
        dataMap["version"] = getVersionName()
        dataMap["reg_mac"] = getDeviceId()
        dataMap["pid"] = getProductId()
        dataMap["qid"] = getChannelId()
        dataMap["tstamp"] = getTimestamp()
        // Request signature: MD5 over the concatenated parameters
        dataMap["sign"] = HttpMD5.getMD5("${dataMap["user_id"]}personal_page_at_list${dataMap["version"]}${dataMap["token"]}${dataMap["reg_mac"]}${dataMap["tstamp"]}${dataMap["page"]}")

        ApiServiceFactory.getServiceC().personalPageAtList(dataMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(object : BaseObserver<NotifyMeResult>() {
                    override fun onNext(it: NotifyMeResult) {
                        if (it.isSuccess) {
                            pageSize++
                            lastId = it.last_id
                            val atList = it.at_list
                            val count = atList.size
                            if (count == 0) {
                                // An empty page passes a count of 0, the current total as the
                                // offset, and the refresh flag unchanged.
                                view.getNotifyMeListSuccess(atList, count, totalSize - count, refresh)
                            } else {
                                // After this addition, totalSize - count is the number of items
                                // loaded before this batch. For example, a first page of 20 gives
                                // (20, 0), and a second page of 15 gives (15, 20).
                                totalSize += atList.size
                                // Fill in each entry's nickname and avatar seed from base_info
                                for (item in atList) {
                                    val user = it.base_info.find { e -> e.user_id == item.transmit_uid }
                                    if (user != null) {
                                        item.nick_nm = user.nick_nm
                                        item.fileseed = user.fileseed
                                    } else {
                                        // An entry whose transmit_uid has no match in base_info
                                        // gets a fixed placeholder nickname and fileseed 0.
                                        item.nick_nm = "[已重置]"
                                        item.fileseed = 0
                                    }
                                }

                                view.getNotifyMeListSuccess(atList, count, totalSize - count, refresh)
                            }
                        } else view.getNotifyMeListFailed(refresh)
                    }

                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        view.getNotifyMeListFailed(refresh)
                    }

                    override fun onComplete() {}
                })
    }

    override fun getNum() {

        val dataMap = hashMapOf<String, Any>()
        dataMap["user_id"] = getUserId().toLong()
        dataMap["token"] = getUserToken2()
        dataMap["version"] = getVersionName()
        dataMap["reg_mac"] = getDeviceId()
        dataMap["pid"] = getProductId()
        dataMap["qid"] = getChannelId()
        dataMap["tstamp"] = getTimestamp()
        dataMap["sign"] = HttpMD5.getMD5("${dataMap["user_id"]}self_received_at_nums${dataMap["version"]}${dataMap["token"]}${dataMap["reg_mac"]}${dataMap["tstamp"]}")

        ApiServiceFactory.getServiceC().selfReceivedAtNums(dataMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(object : BaseObserver<selfReceivedAtNumsResult>() {
                    override fun onNext(it: selfReceivedAtNumsResult) {
                        // Both a failed response and an error report 0, so in those cases the view
                        // gets a count of 0 rather than no callback at all.
                        if (it.isSuccess) view.onGetSelfReceivedAtNums(it.received_at_nums)
                        else view.onGetSelfReceivedAtNums(0)
                    }

                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        view.onGetSelfReceivedAtNums(0)
                    }

                    override fun onComplete() {}
                })
    }
}
