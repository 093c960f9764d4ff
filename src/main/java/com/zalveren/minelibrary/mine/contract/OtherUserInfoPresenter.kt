package com.zalveren.minelibrary.mine.contract

import androidx.lifecycle.Lifecycle
import com.zalveren.library.commonlibrary.Constants
import com.zalveren.library.commonlibrary.base.presenter.MvpBasePresenter
import com.zalveren.library.commonlibrary.base.presenter.ProgressView
import com.zalveren.library.commonlibrary.utils.DeviceUtils
import com.zalveren.library.commonlibrary.utils.LoginManager
import com.zalveren.library.commonlibrary.utils.Md5Utils
import com.zalveren.library.commonlibrary.utils.TimeUtils
import com.zalveren.library.commonlibrary.utils.ToastUtils
import com.zalveren.library.http.ApiServiceFactory
import com.zalveren.library.httplibrary.HttpResult
import com.zalveren.library.model.FollowAndFansListEntity
import com.zalveren.library.model.OtherUserInfoEntity
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/** The profile screen's view: the user's card and whether I follow them. */
interface IOtherUserInfoView : ProgressView {
    fun showOtherUserInfo(entity: OtherUserInfoEntity)
    fun showFollowState(following: Boolean, changed: Boolean)
}

/**
 * A user's profile (userinfo/otherfull), whether I follow them (my follow list), and follow or
 * unfollow them (add_follow_wuta, signed as FocusPresenter signs it).
 */
class OtherUserInfoPresenter(view: IOtherUserInfoView) : MvpBasePresenter<IOtherUserInfoView>(view) {

    fun getOtherUserInfo(otherUserId: String) {
        val map = HashMap<String, String>()
        map["user_id"] = LoginManager.getInstance().loginInfo.user_id
        map["userToken"] = LoginManager.getInstance().loginInfo.userToken
        map["fromoid"] = otherUserId
        map["mac"] = DeviceUtils.getMacAddress()
        ApiServiceFactory.getService().getOtherUserInfo(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(bindUntilEvent(Lifecycle.Event.ON_DESTROY))
            .subscribe(object : Observer<HttpResult<OtherUserInfoEntity>> {
                override fun onSubscribe(d: Disposable) {}

                override fun onNext(t: HttpResult<OtherUserInfoEntity>) {
                    if (t.code == 1) view.showOtherUserInfo(t.data) else ToastUtils.show(t.msg)
                }

                override fun onError(e: Throwable) {
                    ToastUtils.show("网络异常请稍后重试！")
                }

                override fun onComplete() {}
            })
    }

    /** Records my visit to the user's profile (visitor/index), which their visitors page lists. */
    fun recordVisitor(otherUserId: String) {
        val map = HashMap<String, String>()
        map["user_id"] = otherUserId
        map["visitor_id"] = LoginManager.getInstance().loginInfo.user_id
        map["userToken"] = LoginManager.getInstance().loginInfo.userToken
        ApiServiceFactory.getService().recordVisitor(map)
            .subscribeOn(Schedulers.io())
            .`as`(bindUntilEvent(Lifecycle.Event.ON_DESTROY))
            .subscribe({}, { it.printStackTrace() })
    }

    fun getFollowState(otherUserId: String) {
        val map = HashMap<String, String>()
        map["dest_uid"] = LoginManager.getInstance().loginInfo.user_id
        map["user_id"] = LoginManager.getInstance().loginInfo.user_id
        map["token"] = LoginManager.getInstance().loginInfo.userToken
        map["version"] = "1.1.6"
        map["reg_mac"] = DeviceUtils.getMacAddress()
        map["pid"] = 101.toString()
        map["qid"] = Constants.channel1
        map["tstamp"] = TimeUtils.getTimestamp()
        map["sign"] = Md5Utils.md5(map["dest_uid"] + map["version"] + map["tstamp"] + map["token"] + "personal_page_follow_wuta" + map["reg_mac"])
        ApiServiceFactory.getSecondService().getPersonalPageFollowList(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(bindUntilEvent(Lifecycle.Event.ON_DESTROY))
            .subscribe(object : Observer<FollowAndFansListEntity> {
                override fun onSubscribe(d: Disposable) {}

                override fun onNext(t: FollowAndFansListEntity) {
                    view.showFollowState(t.follow_list?.any { it.toString() == otherUserId } == true, false)
                }

                override fun onError(e: Throwable) {}

                override fun onComplete() {}
            })
    }

    /** action "1" follows, "2" unfollows. */
    fun addOrCancelFollow(action: String, otherUserId: String) {
        val map = HashMap<String, String>()
        map["op_type"] = action
        map["user_id"] = LoginManager.getInstance().loginInfo.user_id
        map["follow_uid"] = otherUserId
        map["token"] = LoginManager.getInstance().loginInfo.userToken
        map["version"] = "1.0"
        map["reg_mac"] = DeviceUtils.getMacAddress()
        map["pid"] = 101.toString()
        map["qid"] = Constants.channel1
        map["tstamp"] = TimeUtils.getTimestamp()
        map["sign"] = Md5Utils.md5(map["user_id"] + "add_follow_wuta" + map["follow_uid"] + map["version"] +
                map["token"] + map["reg_mac"] + map["tstamp"])
        ApiServiceFactory.getSecondService().addFollow(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(bindUntilEvent(Lifecycle.Event.ON_DESTROY))
            .subscribe(object : Observer<HttpResult<Any>> {
                override fun onSubscribe(d: Disposable) {
                    view.showProgressDialog()
                }

                override fun onNext(t: HttpResult<Any>) {
                    if (t.code == 0) {
                        ToastUtils.show(if ("1" == action) "添加关注成功" else "取消关注成功")
                        view.showFollowState("1" == action, true)
                    } else {
                        ToastUtils.show("服务异常请稍后重试！")
                    }
                }

                override fun onError(e: Throwable) {
                    view.dismissProgressDialog()
                }

                override fun onComplete() {
                    view.dismissProgressDialog()
                }
            })
    }
}
