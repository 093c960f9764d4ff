package com.zalveren.ui_moment.make_friend.presenter

import app.user.UserProfile as ImplMakeFriend
import com.zalveren.library.commonlibrary.base.presenter.BasePresenter
import com.zalveren.library.commonlibrary.base.presenter.ProgressView
import com.zalveren.library.model.AnchorInfoResult
import com.zalveren.library.model.MakeFriendsListResult

interface MakeFriendConstant {

    interface PresenterView : ProgressView {
        /** Asks for the device's location; the callback gets longitude, then latitude. */
        fun getLocation(callback: (Double, Double) -> Unit)

        fun onGetMakeFriendListSuccess(makeFriendsList: List<MakeFriendsListResult.InfoBean>, recposAnchors: List<MakeFriendsListResult.RecposAnchor>?, newSize: Int, refreshEnd: Boolean)

        fun onGetMakeFriendFailed(code: Int, message: String, isRefresh: Boolean)

        fun friendsLikeResult(success: Boolean, message: String = "")
    }

    interface Presenter : BasePresenter {
        fun getMakeFriendList(refresh: Boolean)

        fun checkLive(anchorid: String, callback: (AnchorInfoResult) -> Unit)

        fun friendsListLike(info: ImplMakeFriend, successCallback: (Boolean) -> Unit)
    }
}
