/*
 * Loads the signed-in user's follow list, fans list and recommended-follow list, and adds or
 * removes follows, reporting results to a FollowListView. Each method builds a request map from
 * login info, device MAC and a timestamp, signs it, and subscribes on an io thread with results
 * delivered on the main thread, bound to ON_DESTROY. The list requests are two-step: a first call
 * returns user ids, and a flatMap mapper turns them into a getAllUserInfo request whose profiles
 * reach the view. The mappers signal "nothing to show" by throwing RuntimeException("Empty"),
 * which the subscribers' onError matches by message. For follows and fans, the mapper also fills a
 * caller-owned ArrayList with every id, which goes to the view alongside the first page of
 * profiles.
 */
package com.zalveren.minelibrary.mine.contract

import androidx.lifecycle.Lifecycle
import com.zalveren.library.commonlibrary.Constants
import com.zalveren.library.commonlibrary.base.presenter.MvpBasePresenter
import com.zalveren.library.commonlibrary.utils.DeviceUtils
import com.zalveren.library.commonlibrary.utils.LogUtils
import com.zalveren.library.commonlibrary.utils.LoginManager
import com.zalveren.library.commonlibrary.utils.Md5Utils
import com.zalveren.library.commonlibrary.utils.TimeUtils
import com.zalveren.library.commonlibrary.utils.ToastUtils
import com.zalveren.library.http.ApiServiceFactory
import com.zalveren.library.http.SignUtil
import com.zalveren.library.httplibrary.HttpResult
import com.zalveren.library.model.AllUserInfoEntity
import com.zalveren.library.model.FollowAndFansListEntity
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import java.util.TreeMap

/**
 * 我的 关注 列表Presenter
 */
class FocusPresenter(mview: FollowListView) : MvpBasePresenter<FollowListView>(mview), IFocusPresenter {

    /**
     * action is sent as op_type; the toast treats "1" as an add and any other value as a cancel.
     */
    override fun addOrCancelFollow(action: String, item: AllUserInfoEntity) {
        val map = HashMap<String, String>()
        map["op_type"] = action
        map["user_id"] = LoginManager.getInstance().loginInfo.user_id
        map["follow_uid"] = item.user_id
        map["token"] = LoginManager.getInstance().loginInfo.userToken
        map["version"] = "1.0"
        map["reg_mac"] = DeviceUtils.getMacAddress()
        map["pid"] = 101.toString()
        map["qid"] = Constants.channel1
        map["tstamp"] = TimeUtils.getTimestamp()
        // The signature is an MD5 of user_id, a fixed literal, follow_uid, version, token, reg_mac
        // and tstamp, in that order; op_type, pid and qid are not signed, so editing a signed
        // field after this line breaks the signature.
        val sign = map["user_id"] + "add_follow_wuta" + map["follow_uid"] + map["version"] +
                map["token"] + map["reg_mac"] + map["tstamp"]
        map["sign"] = Md5Utils.md5(sign)

        ApiServiceFactory.getSecondService().addFollow(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(object : Observer<HttpResult<Any>> {
                    // Dismisses the dialog opened in onSubscribe; onError dismisses it as well,
                    // because onComplete does not run after an error.
                    override fun onComplete() {
                        mView.dismissProgressDialog()
                    }

                    override fun onSubscribe(d: Disposable) {
                        mView.showProgressDialog()
                    }

                    override fun onNext(t: HttpResult<Any>) {
                        // This endpoint reports success as code 0. The view is passed 1000 and the
                        // target's user_id; any other code only shows a generic toast.
                        if (t.code == 0) {
                            ToastUtils.show(if ("1" == action) "添加关注成功" else "取消关注成功")
                            mView.addOrCancelFollowResult(1000, item.user_id)
                        } else {
                            ToastUtils.show("服务异常请稍后重试！")
                        }
                    }

                    override fun onError(e: Throwable) {
                        mView.dismissProgressDialog()
                    }
                })
    }

    override fun getRecommendFollowList() {
        // TreeMap keeps the keys in sorted order while SignUtil reads them. The sign is computed
        // before the "sign" key is added, so it is not part of its own input.
        val map = TreeMap<String, String>()
        map["content_id"] = ""
        map["token"] = LoginManager.getInstance().loginInfo.userToken
        map["tmt"] = TimeUtils.getTimestamp()
        map["uid"] = LoginManager.getInstance().loginInfo.user_id
        map["sign"] = SignUtil.signParams(map as Map<String, Any>)
        // The first response is a raw String. RecommendIdsMapper parses it and chains the profile
        // lookup, so onNext receives the second request's result.
        ApiServiceFactory.getSecondService().getRecommendFollowList(map)
                .flatMap(RecommendIdsMapper())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(object : Observer<HttpResult<List<AllUserInfoEntity>>> {
                    override fun onComplete() {
                        mView.dismissProgressDialog()
                    }

                    override fun onSubscribe(d: Disposable) {}

                    override fun onNext(t: HttpResult<List<AllUserInfoEntity>>) {
                        // The user-info endpoint reports success as code 1, unlike the follow
                        // endpoints. Only users with isFollow == 0 are shown: returned flags 0, 1,
                        // 0 give a list of two.
                        if (t.code == 1) {
                            val list = t.data.filter { it.isFollow == 0 }
                            mView.showRecommendFollowList(list)
                        }
                    }

                    // Errors, including "Empty" from the mapper, only dismiss the dialog; the view
                    // gets no list and no empty view.
                    override fun onError(e: Throwable) {
                        mView.dismissProgressDialog()
                    }
                })
    }

    /**
     * Turns the recommend response into a getAllUserInfo request. It throws "Empty" when code is
     * not 0 and otherwise joins the uid of every info entry, with no cap on the count, unlike the
     * 50 used by the follow and fans mappers.
     */
    class RecommendIdsMapper : Function<String, Observable<HttpResult<List<AllUserInfoEntity>>>> {
        override fun apply(t: String): Observable<HttpResult<List<AllUserInfoEntity>>> {
            val data = JSONObject(t)
            if (data.optInt("code") != 0) {
                throw RuntimeException("Empty")
            }

            val map = HashMap<String, String>()
            map["user_id"] = LoginManager.getInstance().loginInfo.user_id
            map["userToken"] = LoginManager.getInstance().loginInfo.userToken
            map["from"] = 101.toString()
            map["mac"] = DeviceUtils.getMacAddress()
            // Each id is appended after a comma; uids "7" and "9" give ",7,9", which becomes "7,9"
            // below.
            val ids = StringBuffer()
            val info = data.optJSONArray("info")
            // The range 0..length-1 visits every index of info once.
            val listIds = (0..(info.length() - 1)).map {
                val entry = info.get(it) as JSONObject
                entry.optString("uid")
            }
            listIds.map {
                ids.append(",")
                ids.append(it)
            }
            // drop the leading separator
            map["ids"] = ids.toString().replaceFirst(",", "")
            // flatMap subscribes to this returned observable on the thread that emitted the first
            // response, which is the io thread set by subscribeOn.
            return ApiServiceFactory.getService().getAllUserInfo(map)
        }
    }

    /**
     * ids is a comma-separated string in the same format the mappers build. It fetches further
     * profiles for paging after the first 50.
     */
    override fun getMoreUserInfo(ids: String) {
        val map = HashMap<String, String>()
        map["user_id"] = LoginManager.getInstance().loginInfo.user_id
        map["userToken"] = LoginManager.getInstance().loginInfo.userToken
        map["from"] = 101.toString()
        map["mac"] = DeviceUtils.getMacAddress()
        map["ids"] = ids
        ApiServiceFactory.getService().getAllUserInfo(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(object : Observer<HttpResult<List<AllUserInfoEntity>>> {
                    override fun onComplete() {
                        mView.dismissProgressDialog()
                    }

                    override fun onSubscribe(d: Disposable) {
                        mView.showProgressDialog()
                    }

                    override fun onNext(t: HttpResult<List<AllUserInfoEntity>>) {
                        // A non-1 code and an empty page are both reported as 2000, so the view
                        // cannot tell them apart.
                        if (t.code == 1 && t.data.isNotEmpty()) {
                            mView.onLoadMoreSuccess(t.data)
                        } else {
                            mView.onResponse(2000)
                        }
                    }

                    // Errors also report 2000 and close the dialog, since onComplete will not
                    // follow.
                    override fun onError(e: Throwable) {
                        mView.onResponse(2000)
                        mView.dismissProgressDialog()
                    }
                })
    }

    override fun getFansList() {
        // A fresh list is made per call. FansListMapper fills it on the io thread before onNext
        // runs, so it is complete when handed to the view.
        val fansList = arrayListOf<Int>()
        val map = HashMap<String, String>()
        map["user_id"] = LoginManager.getInstance().loginInfo.user_id
        map["dest_uid"] = LoginManager.getInstance().loginInfo.user_id
        map["token"] = LoginManager.getInstance().loginInfo.userToken
        map["version"] = "1.0"
        map["reg_mac"] = DeviceUtils.getMacAddress()
        map["pid"] = 101.toString()
        map["qid"] = Constants.channel1
        map["tstamp"] = TimeUtils.getTimestamp()
        // Signed fields in order: user_id, literal, dest_uid, version, token, reg_mac, tstamp.
        // dest_uid is the user's own id, so the request is for their own fans.
        val sign = map["user_id"] + "get_fans_list_wuta" + map["dest_uid"] + map["version"] +
                map["token"] + map["reg_mac"] + map["tstamp"]
        map["sign"] = Md5Utils.md5(sign)

        ApiServiceFactory.getSecondService().getFansList(map)
                .flatMap(FansListMapper(fansList))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(object : Observer<HttpResult<List<AllUserInfoEntity>>> {
                    // This flow never shows a progress dialog, so neither terminal callback closes
                    // one.
                    override fun onComplete() {

                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(t: HttpResult<List<AllUserInfoEntity>>) {
                        if (t.code == 1) {
                            mView.showFansList(t.data, fansList)
                        } else {
                            ToastUtils.show("出错了，请重试！")
                        }
                    }

                    override fun onError(e: Throwable) {
                        // "Empty" covers both a non-zero first-call code and an empty fans_list
                        // and shows the empty view; any other error is only logged.
                        if ("Empty" == e.message) {
                            mView.showEmptyView()
                        }
                        LogUtils.printDebug("error")
                    }

                })
    }

    override fun getFollowList() {
        // This list is filled by FollowListMapper with every followed id, not just the first page.
        val followList = arrayListOf<Int>()
        val map = HashMap<String, String>()
        map["dest_uid"] = LoginManager.getInstance().loginInfo.user_id
        map["user_id"] = LoginManager.getInstance().loginInfo.user_id
        map["token"] = LoginManager.getInstance().loginInfo.userToken
        map["version"] = "1.1.6"
        map["reg_mac"] = DeviceUtils.getMacAddress()
        map["pid"] = 101.toString()
        map["qid"] = Constants.channel1
        map["tstamp"] = TimeUtils.getTimestamp()
        // This endpoint uses version 1.1.6 and a different field order from the other two signs:
        // dest_uid, version, tstamp, token, literal, reg_mac.
        val sign = map["dest_uid"] + map["version"] + map["tstamp"] + map["token"] + "personal_page_follow_wuta" + map["reg_mac"]
        map["sign"] = Md5Utils.md5(sign)
        ApiServiceFactory.getSecondService().getPersonalPageFollowList(map)
                .flatMap(FollowListMapper(followList))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(object : Observer<HttpResult<List<AllUserInfoEntity>>> {
                    override fun onComplete() {

                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(t: HttpResult<List<AllUserInfoEntity>>) {
                        if (t.code == 1) {
                            mView.showFollowList(t.data, followList)
                        } else {
                            ToastUtils.show("服务异常请稍后重试！")
                        }
                    }

                    override fun onError(e: Throwable) {
                        // FollowListMapper throws "Empty" only for an empty follow_list, because
                        // it does not check code. Other failures show a toast.
                        mView.dismissProgressDialog()
                        if ("Empty" == e.message) {
                            mView.showEmptyView()
                        } else {
                            ToastUtils.show("获取已关注列表失败！")
                        }
                    }
                })
    }

    /**
     * Copies every followed id into the caller's list, then requests profiles for the first 50
     * only. For example, 120 follows put 120 ids in the list and send 50 to getAllUserInfo.
     */
    class FollowListMapper(private val list: ArrayList<Int>) : Function<FollowAndFansListEntity, Observable<HttpResult<List<AllUserInfoEntity>>>> {
        override fun apply(t: FollowAndFansListEntity): Observable<HttpResult<List<AllUserInfoEntity>>> {
            if (t.follow_list.size == 0) {
                throw RuntimeException("Empty")
            }
            // The list is appended to, not cleared; getFollowList passes a new list each call.
            list.addAll(t.follow_list)

            val map = HashMap<String, String>()
            map["user_id"] = LoginManager.getInstance().loginInfo.user_id
            map["userToken"] = LoginManager.getInstance().loginInfo.userToken
            map["from"] = 101.toString()
            map["mac"] = DeviceUtils.getMacAddress()
            val ids = StringBuffer()

            // take(50) caps the page size; ids 4 and 8 give ",4,8", which is trimmed below to
            // "4,8".
            t.follow_list.take(50).map {
                ids.append(",")
                ids.append(it)
            }
            // drop the leading separator
            map["ids"] = ids.toString().replaceFirst(",", "")
            return ApiServiceFactory.getService().getAllUserInfo(map)
        }
    }

    /**
     * Same flow as FollowListMapper, but it first throws "Empty" for a non-zero code, so a server
     * error also leads the fans screen to its empty view.
     */
    class FansListMapper(private val list: ArrayList<Int>) : Function<FollowAndFansListEntity, Observable<HttpResult<List<AllUserInfoEntity>>>> {
        override fun apply(t: FollowAndFansListEntity): Observable<HttpResult<List<AllUserInfoEntity>>> {
            if (t.code != 0) {
                throw RuntimeException("Empty")
            }
            if (t.fans_list.size == 0) {
                throw RuntimeException("Empty")
            }
            // Every fan id is kept for later paging, while only the first 50 are sent below.
            list.addAll(t.fans_list)

            val map = HashMap<String, String>()
            map["user_id"] = LoginManager.getInstance().loginInfo.user_id
            map["userToken"] = LoginManager.getInstance().loginInfo.userToken
            map["from"] = 101.toString()
            map["mac"] = DeviceUtils.getMacAddress()
            val ids = StringBuffer()

            t.fans_list.take(50).map {
                ids.append(",")
                ids.append(it)
            }
            // drop the leading separator
            map["ids"] = ids.toString().replaceFirst(",", "")
            return ApiServiceFactory.getService().getAllUserInfo(map)
        }
    }
}
