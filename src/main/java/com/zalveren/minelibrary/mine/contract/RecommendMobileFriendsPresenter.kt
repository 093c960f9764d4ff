/*
 * Matches device contacts against registered users and sends likes to them, reporting to an
 * IRecommendMobileFriendsView. getMobileFriends joins every contact phone into one comma-separated
 * parameter. likeFriends sends a signed request built by getLikeObserver to a second service, and
 * on success it marks the user in place. Both requests run on the io scheduler, deliver on the
 * main thread, stop at ON_DESTROY and are wrapped in the view's progress dialog.
 */
package com.zalveren.minelibrary.mine.contract

import androidx.lifecycle.Lifecycle
import com.zalveren.library.commonlibrary.base.presenter.MvpBasePresenter
import com.zalveren.library.commonlibrary.bean.ContactInfoBean
import com.zalveren.library.commonlibrary.utils.DeviceUtils
import com.zalveren.library.commonlibrary.utils.LoginManager
import com.zalveren.library.commonlibrary.utils.ToastUtils
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.getErrorMessage
import com.zalveren.library.commonlibrary.utils_kotlin.getProductId
import com.zalveren.library.commonlibrary.utils_kotlin.getTimestamp
import com.zalveren.library.commonlibrary.utils_kotlin.getUserId
import com.zalveren.library.commonlibrary.utils_kotlin.getUserToken2
import com.zalveren.library.http.ApiServiceFactory
import com.zalveren.library.http.HttpMD5
import com.zalveren.library.httplibrary.HttpResult
import com.zalveren.library.model.FriendsListLikeResult
import com.zalveren.library.model.MobileUserInfo
import com.zalveren.library.observer.Observer_C
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class RecommendMobileFriendsPresenter(mview: IRecommendMobileFriendsView) : MvpBasePresenter<IRecommendMobileFriendsView>(mview), IRecommendMobileFriendsPresenter {

    /**
     * 获取手机好友
     */
    override fun getMobileFriends(allContact: List<ContactInfoBean>) {
        //列表循环拼接phones
        val phoneStr = StringBuffer()
        // Every phone is prefixed with a comma, so the string starts with one extra comma, which
        // is removed when the phones parameter is set.
        allContact.forEach {
            phoneStr.append(",")
            phoneStr.append(it.telPhone)
        }
        val params = hashMapOf<String, String>()
        params["user_id"] = LoginManager.getInstance().loginInfo.user_id
        params["userToken"] = LoginManager.getInstance().loginInfo.userToken
        params["from"] = "101"
        params["mac"] = DeviceUtils.getMac()
        // Trace: contacts "12 34" and "56" build ",12 34,56". replaceFirst drops the leading comma
        // and replace removes the spaces, leaving "1234,56". No contacts give an empty string.
        params["phones"] = phoneStr.toString().replaceFirst(",", "").replace(" ", "")
        ApiServiceFactory.getService().getUserInfoByPhone(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(object : Observer<HttpResult<List<MobileUserInfo>>> {
                    override fun onSubscribe(d: Disposable) {
                        view.showProgressDialog()
                    }

                    override fun onNext(t: HttpResult<List<MobileUserInfo>>) {
                        // Code 1 passes the returned user list to the view. Any other code reports
                        // 2000.
                        if (t.code == 1) {
                            view.showMobileFriend(t.data)
                        } else {
                            view.onResponse(2000)
                            ToastUtils.show("服务异常请重试！")
                        }
                    }

                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        ToastUtils.show(e.getErrorMessage())
                        view.dismissProgressDialog()
                        // Errors also report 2000, so the view gets the same failure code whether
                        // the server refused or the call itself failed.
                        view.onResponse(2000)
                    }

                    override fun onComplete() {
                        view.dismissProgressDialog()
                    }
                })
    }

    /**
     * 喜欢朋友
     */
    override fun likeFriends(user: MobileUserInfo) {
        // The dialog is shown before subscribing, because this Observer_C subscriber does not
        // override onSubscribe.
        view.showProgressDialog()
        getLikeObserver(user.user_id).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe(object : Observer_C<FriendsListLikeResult>() {
                    override fun onNext(result: FriendsListLikeResult) {
                        // Codes 0 and 1 both count as success. The boolean passed to onResponse is
                        // true only for code 1.
                        if (result.code == 0 || result.code == 1) {
                            // This changes the caller's MobileUserInfo object in place, so any
                            // holder of it sees friendStatus 1.
                            user.friendStatus = 1
                            view.onResponse(1000, result.code == 1)
                        } else {
                            ToastUtils.show("出错了请重试！")
                        }
                    }

                    override fun onComplete() {
                        view.dismissProgressDialog()
                    }

                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        ToastUtils.show(e.getErrorMessage())
                        view.dismissProgressDialog()
                    }
                })
    }

    /**
     * Unlike getMobileFriends, this uses the getUserId and getUserToken2 helpers under the keys
     * uid and token, together with pid and a timestamp.
     */
    private fun getLikeObserver(friendsId: String): Observable<FriendsListLikeResult> {
        val paramsMap: MutableMap<String, Any?> = HashMap()
        paramsMap["uid"] = getUserId()
        paramsMap["to_like_id"] = friendsId
        paramsMap["pid"] = getProductId()
        paramsMap["token"] = getUserToken2()
        paramsMap["time"] = getTimestamp()
        // The sign is computed over the map before it is added, so every other parameter must
        // already be set here.
        paramsMap["sign"] = HttpMD5.getSign_C(paramsMap)
        return ApiServiceFactory.getServiceC().friendsListLike(paramsMap)
    }

}
