package com.zalveren.ui_message.chat.presenter

import com.zalveren.library.commonlibrary.base.presenter.BasePresenter
import com.zalveren.library.commonlibrary.base.presenter.ProgressView
import com.zalveren.library.model.UserInfoAllResult

interface ChatConstant {
    interface PresenterView : ProgressView {
        /**
         * The chat partner's profile, with whether the partner is a friend on the IM.
         */
        fun onGetChatUserInfo(userInfoBean: UserInfoAllResult.UserInfoBean, isFriend: Boolean)

        fun showRechargeDialog()

        fun addFriendByServerSuccess()

        /**
         * The free messages to non-friends still left today.
         */
        fun isCanSendMsgNotFriends(canUseNum: Int)
    }

    interface Presenter : BasePresenter {
        fun getUserInfo(account: String)

        fun unBindCp(account: String)

        fun addFriend(account: String, nickName: String, msg: String)

        fun requestCanSendCount()

        fun reduceSendCount()
    }
}
