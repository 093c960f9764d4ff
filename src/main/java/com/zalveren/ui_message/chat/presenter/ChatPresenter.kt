package com.zalveren.ui_message.chat.presenter

import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.friend.FriendService
import com.zalveren.library.commonlibrary.base.presenter.MvpBasePresenter
import com.zalveren.library.commonlibrary.utils.ToastUtils
import com.zalveren.library.commonlibrary.utils_kotlin.fetchUserInfos
import com.zalveren.library.commonlibrary.utils_kotlin.productId
import com.zalveren.library.commonlibrary.utils_kotlin.timestamp
import com.zalveren.library.commonlibrary.utils_kotlin.userId
import com.zalveren.library.commonlibrary.utils_kotlin.userToken2
import com.zalveren.library.http.ApiServiceFactory
import com.zalveren.library.http.HttpMD5
import com.zalveren.library.httplibrary.HttpResult
import com.zalveren.library.model.IsCanSendMsgNotFriendsResult
import com.zalveren.library.model.UserInfoAllResult
import common.core.app.observer.BaseObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ChatPresenter(view: ChatConstant.PresenterView) : MvpBasePresenter<ChatConstant.PresenterView>(view),
    ChatConstant.Presenter {

    private fun signedMap(): HashMap<String, Any> {
        val generalMap = hashMapOf<String, Any>()
        generalMap["uid"] = userId
        generalMap["pid"] = productId
        generalMap["token"] = userToken2
        generalMap["time"] = timestamp
        return generalMap
    }

    private fun HashMap<String, Any>.signed(): HashMap<String, Any> {
        this["sign"] = HttpMD5.getSign_C(this)
        return this
    }

    /**
     * 获取聊天对象的资料，好友关系取自云信
     */
    override fun getUserInfo(account: String) {
        fetchUserInfos(setOf(account))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(bindUntilDestroy())
            .subscribe(object : BaseObserver<UserInfoAllResult>() {
                override fun onNext(result: UserInfoAllResult) {
                    if (result.code == 1) {
                        result.data?.firstOrNull { it.user_id == account }?.let {
                            view.onGetChatUserInfo(
                                it,
                                NIMClient.getService(FriendService::class.java).isMyFriend(account)
                            )
                        }
                    }
                }
            })
    }

    /**
     * 解除 CP 关系
     */
    override fun unBindCp(account: String) {
        val map = signedMap()
        map["other_id"] = account
        ApiServiceFactory.getServiceC().unBindCp(map.signed())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(bindUntilDestroy())
            .subscribe(object : BaseObserver<HttpResult<String>>() {
                override fun onNext(result: HttpResult<String>) {
                    ToastUtils.show(if (result.code == 0) "已解除关系" else result.msg)
                }
            })
    }

    /**
     * 通过服务器加好友，服务器同步到云信
     */
    override fun addFriend(account: String, nickName: String, msg: String) {
        val map = signedMap()
        map["friend_id"] = account
        map["msg"] = msg
        view.showProgressDialog()
        ApiServiceFactory.getServiceC().addFriend(map.signed())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(bindUntilDestroy())
            .subscribe(object : BaseObserver<HttpResult<String>>() {
                override fun onNext(result: HttpResult<String>) {
                    view.dismissProgressDialog()
                    when (result.code) {
                        0 -> view.addFriendByServerSuccess()
                        -4 -> view.showRechargeDialog()
                        else -> ToastUtils.show(result.msg)
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    view.dismissProgressDialog()
                }
            })
    }

    /**
     * 查询还可以给非好友发送的免费消息数
     */
    override fun requestCanSendCount() {
        ApiServiceFactory.getServiceC().isCanSendMsgNotFriends(signedMap().signed())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(bindUntilDestroy())
            .subscribe(object : BaseObserver<IsCanSendMsgNotFriendsResult>() {
                override fun onNext(result: IsCanSendMsgNotFriendsResult) {
                    if (result.isSuccess) {
                        view.isCanSendMsgNotFriends((result.data as? Number)?.toInt() ?: 0)
                    }
                }
            })
    }

    /**
     * 使用一次免费消息
     */
    override fun reduceSendCount() {
        ApiServiceFactory.getServiceC().increaseMsgNumsNotFriends(signedMap().signed())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(bindUntilDestroy())
            .subscribe(object : BaseObserver<HttpResult<String>>() {
                override fun onNext(result: HttpResult<String>) {}
            })
    }
}
