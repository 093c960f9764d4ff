package com.zalveren.ui_message.contact.add_contact.presenter

import com.netease.nimlib.sdk.team.model.Team
import com.zalveren.library.commonlibrary.base.presenter.BasePresenter
import com.zalveren.library.commonlibrary.base.presenter.ProgressView
import com.zalveren.library.model.MakeFriendsListResult
import com.zalveren.library.model.NearbyGroupListResult

/**
 * Contract between the add-contact screen (find people, find groups) and its presenter.
 */
interface AddContactConstant {
    interface PresenterView : ProgressView {
        /** Locates the device; the callback gets longitude first, then latitude. */
        fun initLocation(callback: (longitude: Double, latitude: Double) -> Unit)

        fun getNearbyGroupListResult(nearbyTeamList: List<NearbyGroupListResult.GroupListBean>)

        fun getMyCreateTeamCountSuccess(myTeamcount: Int)

        /** msg is the failure's message; a success passes none. */
        fun friendsLikeResult(isSuccess: Boolean, beanOne: MakeFriendsListResult.InfoBean, msg: String = "")

        fun onGetMakeFriendListSuccess(makeFriendsList: List<MakeFriendsListResult.InfoBean>)

        fun joinTeamSuccess(cid: String)

        fun notifyTeamList(team: Team)

        fun showRechargeDialog()
    }

    interface Presenter : BasePresenter {
        fun getNearbyTeamList()

        fun getMyCreateTeamCountThenGoCreate()

        fun getMakeFriendsServer()

        /** successCallback gets true when the user was liked before. */
        fun friendsListLike(info: MakeFriendsListResult.InfoBean, successCallback: ((Boolean) -> Unit))

        fun joinTeam(group: NearbyGroupListResult.GroupListBean)
    }
}
