/*
 * Serves NIM friend and team counts through ARouter to whichever callback the latest request
 * registered. Each request resets the shared fields, stores its callback and then starts its
 * lookups. The team count comes from a blocking TeamService query on the calling thread. The
 * friend count comes from an Rx stream subscribed on the io scheduler and observed on the main
 * thread. Both paths write into the count fields and call dispatchResults, which forwards every
 * count that is no longer -1.
 */
package com.zalveren.ui_message.server

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.alibaba.android.arouter.facade.annotation.Route
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.team.TeamService
import com.zalveren.library.commonlibrary.route.server.ARouterGetNimContactServer
import com.zalveren.library.commonlibrary.route.server.GetBothNimContactServerCallback
import com.zalveren.library.commonlibrary.route.server.GetFriendsCountNimContactServerCallback
import com.zalveren.library.commonlibrary.route.server.GetTeamCountNimContactServerCallback
import com.zalveren.library.commonlibrary.utils_kotlin.getFriendList
import com.zalveren.library.model.FriendListResult
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

@Route(path = "/message/server/ARouterGetNimContactServerImpl")
class ARouterGetNimContactServerImpl : ARouterGetNimContactServer {

    /**
     * -1 means the count is not known yet, and dispatchResults skips it.
     */
    private var friendsCount = -1
    private var teamCount = -1

    private var bothCallback: GetBothNimContactServerCallback? = null
    private var friendsCountCallback: GetFriendsCountNimContactServerCallback? = null
    private var teamCountCallback: GetTeamCountNimContactServerCallback? = null

    override fun init(context: Context?) {

    }

    private fun queryTeamCount() {
        val service: TeamService? = NIMClient.getService(TeamService::class.java)
        // A null service yields 0 rather than -1, so the caller is still answered.
        teamCount = service?.queryTeamCountBlock() ?: 0
        dispatchResults()

    }

    override fun addLifecycleObserver(lifecycleOwner: LifecycleOwner): ARouterGetNimContactServer {
        lifecycleOwner.lifecycle.addObserver(MyObserver())
        return this
    }

    /**
     * As an inner class it reaches the outer fields, so ON_DESTROY clears the counts and
     * callbacks.
     */
    inner class MyObserver : LifecycleObserver {

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            resetState()
        }
    }

    /**
     * fetchFriendsCount only subscribes and returns, so the team count is set and dispatched
     * before the friend result is delivered.
     */
    override fun requestBoth(callback: GetBothNimContactServerCallback) {
        resetState()
        bothCallback = callback
        fetchFriendsCount()
        queryTeamCount()

    }

    override fun requestFriendsCount(callback: GetFriendsCountNimContactServerCallback) {
        resetState()
        friendsCountCallback = callback
        fetchFriendsCount()
    }

    override fun requestTeamCount(callback: GetTeamCountNimContactServerCallback) {
        resetState()
        teamCountCallback = callback
        queryTeamCount()
    }

    /**
     * After this runs on destroy, a late friend result finds every callback null, and
     * dispatchResults drops it.
     */
    private fun resetState() {
        friendsCount = -1
        teamCount = -1
        bothCallback = null
        teamCountCallback = null
        friendsCountCallback = null
    }

    private fun fetchFriendsCount() {
        getFriendList().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
        subscribe(object : Observer<FriendListResult> {

            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(t: FriendListResult) {

                // A non-zero code or null info counts as 0 friends. For example, code 0 with 12
                // entries gives 12. The value is dispatched in onComplete, not here.
                friendsCount = if (t.code == 0) {
                    t.info?.size ?: 0
                } else {
                    0
                }
            }

            // An error still sets 0, so the waiting callback gets an answer.
            override fun onError(e: Throwable) {
                e.printStackTrace()
                friendsCount = 0
                dispatchResults()
            }

            override fun onComplete() {
                dispatchResults()
            }
        })
    }

    /**
     * Every call re-sends all known counts. With requestBoth, the team count sent first is sent
     * again when the friend count arrives.
     */
    private fun dispatchResults() {
        if (friendsCount >= 0) {
            bothCallback?.friendsCountCallback(friendsCount)
            friendsCountCallback?.friendsCountCallback(friendsCount)
        }
        if (teamCount >= 0) {

            bothCallback?.teamCountCallback(teamCount)
            teamCountCallback?.teamCountCallback(teamCount)
        }
    }


}
