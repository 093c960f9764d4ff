/*
 * Shows a pull-to-refresh list of people to befriend and keeps it in step with presenter results.
 * Pull-to-refresh and load-more both call presenter.getMakeFriendList with a flag that comes back
 * as isRefresh or refreshEnd. That flag tells the callbacks whether to replace or append to the
 * list and which loading state to finish. makeFriends is the adapter's backing list, so every
 * change to it is followed by a notify call. initView must run before initListener or any
 * callback, because it creates the adapter they use. An account change clears the list and starts
 * a fresh refresh.
 */
package com.zalveren.ui_moment.make_friend

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.baidu.location.BDLocation
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.zalveren.library.commonlibrary.adapter.MakeFriendAdapter
import com.zalveren.library.commonlibrary.base.view.MvpBaseFragment
import com.zalveren.library.commonlibrary.bean.event.ChangeLiveFragmentEvent
import com.zalveren.library.commonlibrary.service.BaseLocationListener
import com.zalveren.library.commonlibrary.service.LocationService
import com.zalveren.library.commonlibrary.utils.LoginType
import com.zalveren.library.commonlibrary.utils.OnAccountChangeCallback
import com.zalveren.library.commonlibrary.utils.PermissionUtils
import com.zalveren.library.commonlibrary.utils.ToastUtils
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.setGone
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.setVisible
import com.zalveren.library.commonlibrary.utils_kotlin.getUserId
import com.zalveren.library.commonlibrary.widget.EmptyLayout
import app.user.UserProfile as ImplMakeFriend
import com.zalveren.library.model.MakeFriendsListResult
import com.zalveren.library.orm_library.db_utils.LikeRelationDbUtils
import com.zalveren.ui_moment.R
import com.zalveren.ui_moment.make_friend.presenter.MakeFriendConstant
import com.zalveren.ui_moment.make_friend.presenter.MakeFriendPresenter
import com.zalveren.ui_moment.service.FilterMakeFriendService
import kotlinx.android.synthetic.main.moment_fragment_make_friend.*
import org.greenrobot.eventbus.EventBus

/**
 * 交友fragment
 */
@Route(path = "/moment/MakeFriendFragment")
class MakeFriendFragment : MvpBaseFragment<MakeFriendConstant.Presenter>(), MakeFriendConstant.PresenterView, OnAccountChangeCallback {

    /**
     * Assigned in initView; any use before that throws UninitializedPropertyAccessException.
     */
    private lateinit var makeFriendAdapter: MakeFriendAdapter
    //列表数据
    private val makeFriends = arrayListOf<ImplMakeFriend>()

    /**
     * 加载更多
     */
    private fun loadMore() {
        // false marks a load-more; it returns as isRefresh or refreshEnd so the callbacks finish
        // load-more rather than refresh.
        presenter.getMakeFriendList(false)
    }

    /**
     * 下拉刷新与第一次加载
     */
    private fun refresh() {
        presenter.getMakeFriendList(true)
    }

    override fun initData() {
        // autoRefresh fires the refresh listener set in initListener, so the first load goes
        // through refresh() like a manual pull.
        refresh_make_friend.autoRefresh()
    }

    override fun initLayoutId(): Int = R.layout.moment_fragment_make_friend

    override fun initListener() {

        // Sticky events stay posted, so a subscriber registered later still receives the latest
        // one.
        iv_xiang_qin_jiao_you.setOnClickListener { EventBus.getDefault().postSticky(ChangeLiveFragmentEvent(0)) }
        iv_duo_ren_jiao_you.setOnClickListener { EventBus.getDefault().postSticky(ChangeLiveFragmentEvent(1)) }
        iv_make_friend_title.setOnClickListener { rv_make_friend.smoothScrollToPosition(0) }
        tv_notice_on_location.setOnClickListener {
            PermissionUtils.showLocationServiceDialog(mActivity, object : PermissionUtils.PermissionCallback {
                override fun onGranted() {
                }

                override fun onFailed() {
                }

            })
        }
        makeFriendAdapter.setOnItemChildClickListener(ItemChildClickListener(this))
        iv_menu_filter.setOnClickListener(FilterMenuClickListener(this))

        // A pull calls refresh(); reaching the bottom calls loadMore() once load-more has been
        // enabled.
        refresh_make_friend.setOnRefreshListener(OnRefreshListener { refresh() })
        refresh_make_friend.setOnLoadMoreListener(OnLoadMoreListener { loadMore() })
    }

    override fun initView() {

        makeFriendAdapter = MakeFriendAdapter(R.layout.item_make_friend_layout, makeFriends)
        //设置列表属性
        rv_make_friend.layoutManager = LinearLayoutManager(mActivity)
        // Load-more stays off until a refresh returns data; finishRefreshAndShowEmpty turns it on.
        refresh_make_friend.setEnableLoadMore(false)
        refresh_make_friend.setEnableLoadMoreWhenContentNotFull(false)
        rv_make_friend.adapter = makeFriendAdapter
        //设置位置信息
        ll_location_enable.setGone()
    }

    /**
     * 刷新完毕
     */
    private fun finishRefreshAndShowEmpty(newSize: Int) {
        refresh_make_friend.finishRefresh()
        // With newSize 10, load-more is enabled; with newSize 0 it is disabled and the empty view
        // is shown.
        if (newSize > 0) {
            refresh_make_friend.setEnableLoadMore(true)
        } else {
            refresh_make_friend.setEnableLoadMore(false)
            // The null check creates the EmptyLayout only once, however many empty refreshes
            // follow.
            if (makeFriendAdapter.emptyView == null) {
                makeFriendAdapter.emptyView = EmptyLayout(mActivity).apply { setEmpetMessage("空空如也~") }
            }
        }
    }

    /**********************网络请求回调**************************/

    /**
     * 请求失败
     */
    override fun onGetMakeFriendFailed(code: Int, message: String, isRefresh: Boolean) {
        // finish(false) ends the spinner as failed; the list already shown is left unchanged.
        if (isRefresh) {
            refresh_make_friend.finishRefresh(false)
        } else {
            refresh_make_friend.finishLoadMore(false)
        }
    }

    override fun initPresenter() = MakeFriendPresenter(this)

    override fun getLocation(callback: (Double, Double) -> Unit) {
        LocationService.startLocation(this, object : BaseLocationListener() {
            override fun handleLocation(defLocation: BDLocation) {
                // Coordinates go to the callback as longitude first, then latitude.
                callback(defLocation.longitude, defLocation.latitude)
            }

            override fun onReceiveLocation(location: BDLocation) {
                callback(location.longitude, location.latitude)
            }

            override fun onLocationStateChanged(enabled: Boolean) {
                // The location banner is shown only while location is reported as disabled.
                if (enabled) {
                    ll_location_enable.setGone()
                } else {
                    ll_location_enable.setVisible()
                }
            }
        })
    }

    /**
     * 关注结果
     */
    override fun friendsLikeResult(success: Boolean, message: String) {
        // Only failure is reported to the user; a successful like shows nothing.
        if (!success) {
            ToastUtils.show("关注失败$message")
        }
    }

    /**
     * 获取交友列表
     */
    override fun onGetMakeFriendListSuccess(makeFriendsList: List<MakeFriendsListResult.InfoBean>, recposAnchors: List<MakeFriendsListResult.RecposAnchor>?, newSize: Int, refreshEnd: Boolean) {
        // A non-null recposAnchors means anchors must be placed into the list at fixed positions
        // after the page is merged.
        if (recposAnchors != null) {//通过推荐位接口
            if (refreshEnd) {
                makeFriends.clear()
            }
            makeFriends.addAll(makeFriendsList)
            // Anchors are handled in ascending index order, so an insert at a higher position
            // never moves an anchor already placed at a lower one.
            recposAnchors.sortedBy { it.index }.forEach {
                val indexOf = makeFriends.indexOfFirst { bean ->
                    bean.userId == it.anchorid
                }
                // index is 1-based: index 3 targets position 2. An anchor already at position 2 is
                // left alone; one found at position 5 is removed and reinserted at 2.
                if (indexOf != it.index - 1) {
                    if (indexOf >= 0) {
                        makeFriends.removeAt(indexOf)
                    }
                    // With 1 item and index 3, position 2 is past the end, so the anchor is
                    // appended instead.
                    if (makeFriends.size >= it.index) {
                        makeFriends.add(it.index - 1, it)
                    } else {
                        makeFriends.add(it)
                    }
                }
            }
            // Removals and inserts shift positions, so the whole list is redrawn rather than a
            // range.
            makeFriendAdapter.notifyDataSetChanged()
            if (refreshEnd) {
                finishRefreshAndShowEmpty(newSize)
            } else if (newSize > 0) {
                refresh_make_friend.finishLoadMore()
            } else {
                refresh_make_friend.finishLoadMoreWithNoMoreData()
            }
        } else {//不通过推荐位接口
            if (refreshEnd) {
                makeFriends.clear()
                makeFriends.addAll(makeFriendsList)
                makeFriendAdapter.notifyDataSetChanged()
                finishRefreshAndShowEmpty(newSize)
            } else if (newSize > 0) {
                makeFriends.addAll(makeFriendsList)
                // The new items start at the old size: with 20 items and 10 added, the range
                // starts at 20 with count 10.
                makeFriendAdapter.notifyItemRangeInserted(makeFriends.size - makeFriendsList.size, makeFriendsList.size)
                refresh_make_friend.finishLoadMore()
            } else {
                // newSize 0 on load-more appends nothing and marks the list as having no more
                // data.
                refresh_make_friend.finishLoadMoreWithNoMoreData()
            }
        }
    }

    override fun onAccountChangeCallback(loginType: LoginType) {
        // Runs only when dataLoaded is true. The list and filter model are reset and any pending
        // refresh or load-more is closed before a new refresh is posted 500 ms later.
        if (dataLoaded) {
            makeFriends.clear()
            makeFriendAdapter.notifyDataSetChanged()
            FilterMakeFriendService.resetMakeFriendsModel()
            refresh_make_friend.finishRefresh()
            refresh_make_friend.finishLoadMore()
            rv_make_friend.postDelayed({ refresh_make_friend.autoRefresh() }, 500)
        }
    }

    private fun replaceAnchor(anchor: MakeFriendsListResult.RecposAnchor) {
        // The like state is read from the local like-relation store for the current user and this
        // anchor.
        anchor.isMyLike = LikeRelationDbUtils.isMyLike(getUserId(), anchor.userId)

        // Only the first entry with the same userId is replaced, in place. If none matches, the
        // list is unchanged but still redrawn.
        makeFriends.firstOrNull {
            it.userId == anchor.userId
        }?.let {
            val indexOf = makeFriends.indexOf(it)
            makeFriends[indexOf] = anchor
        }

        makeFriendAdapter.notifyDataSetChanged()
    }

    override fun getLazyEnable(): Boolean = false
}
