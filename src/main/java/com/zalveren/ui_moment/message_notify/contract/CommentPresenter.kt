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
import com.zalveren.library.model.PubCommentNumsNumResult
import com.zalveren.library.model.ReceivedCommentListResult
import com.zalveren.library.model.SelfPublishedCommentListResult
import com.zalveren.library.model.SelfReceivedCommentNumsResult
import common.core.app.observer.BaseObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The comments the user received and those the user published, each paged by page number and the
 * last_id of the previous page, and their counts; signed as the other personal-page requests
 * (md5 of user_id, the request name, version, token, reg_mac, tstamp and the page).
 */
class CommentPresenter(mview: CommentView) : MvpBasePresenter<CommentView>(mview) {

    private var receivedPage = 1
    private var receivedLastId = 0
    private var receivedTotal = 0
    private var publishedPage = 1
    private var publishedLastId = 0
    private var publishedTotal = 0

    /** The two counts; each list loads when its page refreshes. */
    fun loadData() {
        val received = params("self_received_comment_nums", null)
        ApiServiceFactory.getServiceC().selfReceivedCommentNums(received)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(bindUntilEvent(Lifecycle.Event.ON_DESTROY))
            .subscribe(object : BaseObserver<SelfReceivedCommentNumsResult>() {
                override fun onNext(result: SelfReceivedCommentNumsResult) {
                    view.onGetSelfReceivedCommentNums(if (result.isSuccess) result.received_comment_nums else 0)
                }
            })
        val published = params("self_published_comment_nums", null)
        ApiServiceFactory.getServiceC().selfPublishedCommentNums(published)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(bindUntilEvent(Lifecycle.Event.ON_DESTROY))
            .subscribe(object : BaseObserver<PubCommentNumsNumResult>() {
                override fun onNext(result: PubCommentNumsNumResult) {
                    view.onGetSelfPublishedCommentListNum(if (result.isSuccess) result.published_comment_nums else 0)
                }
            })
    }

    fun loadReceivedCommentList(refresh: Boolean) {
        if (refresh) {
            receivedPage = 1
            receivedLastId = 0
            receivedTotal = 0
        }
        val map = params("personal_page_comment_list", receivedPage)
        map["last_id"] = receivedLastId
        ApiServiceFactory.getServiceC().personalPageCommentList(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(bindUntilEvent(Lifecycle.Event.ON_DESTROY))
            .subscribe(object : BaseObserver<ReceivedCommentListResult>() {
                override fun onNext(result: ReceivedCommentListResult) {
                    if (result.isSuccess) {
                        receivedPage++
                        receivedLastId = result.last_id
                        val list = result.comment_list.orEmpty()
                        receivedTotal += list.size
                        view.onPersonalPageCommentListSuccess(list, list.size, receivedTotal - list.size, refresh)
                    } else {
                        view.onPersonalPageCommentListFailed(result.code, result.msg.orEmpty(), refresh)
                    }
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    view.onPersonalPageCommentListFailed(-1, e.message.orEmpty(), refresh)
                }
            })
    }

    fun loadPublishedCommentList(refresh: Boolean) {
        if (refresh) {
            publishedPage = 1
            publishedLastId = 0
            publishedTotal = 0
        }
        val map = params("self_published_comment_list", publishedPage)
        map["last_id"] = publishedLastId
        ApiServiceFactory.getServiceC().selfPublishedCommentList(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(bindUntilEvent(Lifecycle.Event.ON_DESTROY))
            .subscribe(object : BaseObserver<SelfPublishedCommentListResult>() {
                override fun onNext(result: SelfPublishedCommentListResult) {
                    if (result.isSuccess) {
                        publishedPage++
                        publishedLastId = result.last_id
                        val list = result.comment_list.orEmpty()
                        publishedTotal += list.size
                        view.onSelfPublishedCommentListSuccess(list, list.size, publishedTotal - list.size, refresh)
                    } else {
                        view.onSelfPublishedCommentListFailed(result.code, result.msg.orEmpty(), refresh)
                    }
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    view.onSelfPublishedCommentListFailed(-1, e.message.orEmpty(), refresh)
                }
            })
    }

    /** The signed parameters of a request; the page is signed too when there is one. */
    private fun params(name: String, page: Int?): HashMap<String, Any> {
        val map = HashMap<String, Any>()
        map["user_id"] = getUserId().toLong()
        map["token"] = getUserToken2()
        map["version"] = getVersionName()
        map["reg_mac"] = getDeviceId()
        map["pid"] = getProductId()
        map["qid"] = getChannelId()
        map["tstamp"] = getTimestamp()
        page?.let { map["page"] = it }
        map["sign"] = HttpMD5.getMD5("${map["user_id"]}$name${map["version"]}${map["token"]}${map["reg_mac"]}${map["tstamp"]}${page ?: ""}")
        return map
    }
}
