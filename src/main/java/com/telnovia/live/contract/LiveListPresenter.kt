/*
 * Loads the room list and banners for one live tab and hands them to the view. The tab's
 * source_path decides between the blind-date and making-friend endpoints. Requests run on the IO
 * scheduler, deliver on the main thread and are disposed at ON_DESTROY. The list request is
 * MD5-signed and tracks paging in mPage, which a refresh resets and a load-more advances.
 */
package com.telnovia.live.contract

import androidx.lifecycle.Lifecycle
import com.zalveren.library.commonlibrary.base.presenter.MvpBasePresenter
import com.zalveren.library.commonlibrary.utils.JsonUtils
import com.brirovio.sina.libcommon.utils.MultiLanguageUtil
import com.zalveren.library.commonlibrary.utils.ToastUtils
import com.zalveren.library.commonlibrary.utils_kotlin.getChannelId
import com.zalveren.library.commonlibrary.utils_kotlin.getDeviceId
import com.zalveren.library.commonlibrary.utils_kotlin.getTimestamp
import com.zalveren.library.commonlibrary.utils_kotlin.getUserId
import com.zalveren.library.commonlibrary.utils_kotlin.getUserToken2
import com.zalveren.library.commonlibrary.utils_kotlin.getVersionName
import com.zalveren.library.http.ApiServiceFactory
import com.zalveren.library.http.HttpMD5
import com.zalveren.library.model.AnchorInfo
import com.zalveren.library.model.BannerInfo
import com.zalveren.library.model.LiveListResult
import com.telnovia.live.entity.LiveTabEntity
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

class LiveListPresenter(mLiveListView: LiveListContract.LiveListView) :
    MvpBasePresenter<LiveListContract.LiveListView>(mLiveListView), LiveListContract.Presenter {
    /**
     * Holds the page of the most recent live-list request, less one after a failed load-more. Starts at 1.
     */
    var mPage = 1

    override fun getBannerList(tabEntity: LiveTabEntity?) {
        val map = hashMapOf<String, Any?>(
            "user_id" to getUserId(),
            "version" to getVersionName(),
            "qid" to getChannelId(),
            "type" to "0",
            "pid" to "101"
        )
        // The tab parameter comes from the source path: a path containing blinddate_room_list.fcgi
        // sends "date", one containing making_friend_room_list.fcgi sends "friends", and a null
        // entity or any other path sends no tab key.
        if (tabEntity?.source_path?.contains("blinddate_room_list.fcgi") == true) {
            map["tab"] = "date"
        } else if (tabEntity?.source_path?.contains("making_friend_room_list.fcgi") == true) {
            map["tab"] = "friends"
        }

        ApiServiceFactory.getService().getBannerList(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(bindUntilEvent(Lifecycle.Event.ON_DESTROY))
            .subscribe(object : Observer<String> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                }

                // Only a non-empty body whose code is 0 and whose data array has at least one item
                // reaches showBannerList; malformed JSON is swallowed by the catch, so the view
                // gets no call.
                override fun onNext(t: String) {
                    if (t.isNotEmpty()) {
                        try {
                            val jsonObject = JSONObject(t)
                            if (jsonObject.has("code")) {
                                if (jsonObject.optInt("code") == 0) {
                                    if (jsonObject.has("data")) {
                                        val jsonArray = jsonObject.optJSONArray("data")
                                        if (jsonArray != null && jsonArray.length() != 0) {
                                            val bannerInfos =
                                                JsonUtils.fromJsonArray(jsonArray.toString(), BannerInfo::class.java)
                                            view!!.showBannerList(bannerInfos)
                                        }
                                    }
                                }
                            }
                        }catch (e: Exception){}
                    }

                }

                override fun onError(e: Throwable) {

                }
            })
    }

    /**
     * Builds the signed parameter map for the current page, picks the endpoint from the tab, and
     * reports success or failure to the view with the same isRefresh flag it was called with.
     */
    override fun getLiveList(isRefresh: Boolean, tabEntity: LiveTabEntity?) {
        // mPage changes before the request is sent, and a failed load-more moves it back. For example, two
        // load-mores after a refresh request pages 2 and 3.
        if (isRefresh) {
            mPage = 1
        } else {
            ++mPage
        }
        // tstamp is read once here and taken back from the map for the sign, so the signed
        // timestamp and the sent timestamp are the same value.
        val map = hashMapOf<String, Any?>(
            "user_id" to getUserId(),
            "page" to mPage,
            "token" to getUserToken2(),
            "version" to getVersionName(),
            "reg_mac" to getDeviceId(),
            "pid" to "101",
            "qid" to getChannelId(),
            "tstamp" to getTimestamp(),
            "languageCode" to MultiLanguageUtil.getInstance().getLanguageTag(),
            "regionCode" to MultiLanguageUtil.getInstance().getCountryOrDefault()
        )
        val observable =
            if (tabEntity?.source_path?.contains("blinddate_room_list.fcgi") == true) {
                // The sign is the MD5 of user id, version, timestamp, token, a fixed string, page
                // and device id joined in that order; changing the order or any of these values
                // changes the sign.
                val sign =
                    HttpMD5.getMD5(getUserId() + getVersionName() + map["tstamp"] + getUserToken2() + "YOUR_BLINDDATE_SIGN_SECRET" + mPage + getDeviceId())
                map["sign"] = sign
                ApiServiceFactory.getServiceC().blinddateRoomList(map)
            } else if (tabEntity?.source_path?.contains("making_friend_room_list.fcgi") == true) {
                val sign =
                    HttpMD5.getMD5(getUserId() + getVersionName() + map["tstamp"] + getUserToken2() + "YOUR_FRIENDS_SIGN_SECRET" + mPage + getDeviceId())
                map["sign"] = sign
                ApiServiceFactory.getServiceC().makingFriendRoomList(map)
            } else {
                // A tab matching neither path makes no request and gives the view no callback,
                // while mPage has already been reset or advanced above.
                null
            }
        observable?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.`as`(bindUntilEvent(Lifecycle.Event.ON_DESTROY))
            ?.subscribe(object : Observer<LiveListResult> {
                override fun onSubscribe(disposable: Disposable) {

                }

                override fun onNext(result: LiveListResult) {
                    when (result.code) {
                        // Codes 1 and 0 both count as success, and info goes to the view as it is,
                        // null included.
                        1, 0 -> view!!.showLiveList(result.info as ArrayList<AnchorInfo>?, isRefresh, true)
                        else -> {
                            // Five known negative codes show a specific toast; any other failure
                            // code shows none but still takes the failure path below.
                            when (result.code) {
                                -3 -> ToastUtils.showShort("获取交友房间列表失败")
                                -2 -> ToastUtils.showShort("签名验证失败")
                                -1 -> ToastUtils.showShort("缺少参数")
                                -1000 -> ToastUtils.showShort("token 验证失败")
                                -1001 -> ToastUtils.showShort("token 验证超时")
                            }
                            // Undoing the increment lets the next load-more ask for the same page
                            // again: a refresh gives 1, a load-more asks for 2 and fails, mPage
                            // returns to 1, and the next load-more requests 2 again.
                            if (!isRefresh) --mPage
                            view!!.showLiveList(null, isRefresh, false)
                        }
                    }
                }

                // Transport or parsing errors follow the same failure path as a bad code, after a
                // generic toast.
                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    ToastUtils.showShort("出错了，请重试！")
                    if (!isRefresh) --mPage
                    view!!.showLiveList(null, isRefresh, false)
                }

                override fun onComplete() {

                }
            })
    }


}
