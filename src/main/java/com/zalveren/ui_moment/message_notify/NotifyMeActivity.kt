/*
 * Shows a pull-to-refresh, paged list of entries in which the user was @-mentioned, driven by
 * NotifyMePresenter. initView binds the RecyclerView to a NotifyMeAdapter over mAtList, and
 * initData starts an automatic refresh. The refresh and load-more listeners ask the presenter for
 * pages, and it answers through getNotifyMeListSuccess, getNotifyMeListFailed and
 * onGetSelfReceivedAtNums. Those callbacks change mAtList in place and then notify the adapter and
 * the refresh layout. Tapping an item checks its audit status before opening the moment detail,
 * and tapping the avatar opens the mentioning user's profile.
 */
package com.zalveren.ui_moment.message_notify

import android.graphics.Color

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.zalveren.library.commonlibrary.base.view.WuTaToolbarActivity
import com.zalveren.library.commonlibrary.utils.ToastUtils
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.setInvisible
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.setVisible
import com.zalveren.library.commonlibrary.widget.EmptyLayout
import com.zalveren.library.commonlibrary.widget.WuTaPageHeader
import com.zalveren.library.model.NotifyMeResult
import com.zalveren.ui_moment.R
import com.zalveren.ui_moment.message_notify.adapter.NotifyMeAdapter
import com.zalveren.ui_moment.message_notify.contract.NotifyMeView
import com.zalveren.ui_moment.message_notify.contract.NotifyMePresenter
import com.zalveren.ui_moment.report.ReportNavigator

import kotlinx.android.synthetic.main.moment_activity_notify_me.*

/**
 * 通知@我
 */
@Route(path = "/moment/NotifyMeActivity")
class NotifyMeActivity : WuTaToolbarActivity<NotifyMePresenter>(), NotifyMeView {

    private lateinit var notifyMeAdapter : NotifyMeAdapter
    // The adapter holds this same list instance, so it is only cleared or appended to, never
    // reassigned, and click positions index straight into it.
    private val mAtList = mutableListOf<NotifyMeResult.AtListBean>()

    override fun setToolbar(builder: WuTaPageHeader.Builder): WuTaPageHeader.Builder {
        return builder.setTitle("@我的").
            setRightTitleColor2(Color.parseColor("#FF8692AA") )
    }

    override fun initData() {
        refresh_notify_me.autoRefresh()
    }

    override fun initLayoutId() = R.layout.moment_activity_notify_me

    // The adapter casts below assume initView has already set a NotifyMeAdapter on rv_notify_me.
    override fun initListener() {

        //下拉刷新
        refresh_notify_me!!.setOnRefreshListener(OnRefreshListener {
            refresh()
        })
        //加载更多
        refresh_notify_me!!.setOnLoadMoreListener(OnLoadMoreListener { loadMore() })

        (rv_notify_me!!.adapter as NotifyMeAdapter).setOnItemClickListener{_, _, position->
            val bean = mAtList[position]
            // The detail page opens with c_id as momentId only when the callback reports success;
            // otherwise stateMsg is shown as a toast.
            ReportNavigator.describeAuditStatus(bean.status) { success, stateMsg ->
                if (success) {
                    ARouter.getInstance().build("/moment/DetailActivity").withString("momentId",bean.c_id.toString()).navigation()
                } else {
                    ToastUtils.show(stateMsg)
                }
            }
        }

        (rv_notify_me!!.adapter as NotifyMeAdapter).setOnItemChildClickListener{_, view, position->
            if (view.id == R.id.userHeadImg) {//点击@人
                ARouter.getInstance().build("/mine/OtherUserInfoActivity")
                        .withString("otherUserId",mAtList[position].transmit_uid.toString())
                        .navigation()
            }
        }
    }

    private fun loadMore() {
        // refresh = false makes the success callback append the page instead of replacing the
        // list.
        presenter.getNotifyMeList(refresh = false)
    }

    private fun refresh() {
        // A refresh also reloads the mention count shown in tv_count, while the list request uses
        // the presenter's default flag.
        presenter.getNum()
        presenter.getNotifyMeList()
    }


    override fun initView() {
        rv_notify_me!!.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rv_notify_me!!.addItemDecoration(DividerItemDecoration(this,DividerItemDecoration.VERTICAL))
        notifyMeAdapter = NotifyMeAdapter(R.layout.moment_notify_me_item, mAtList)
        rv_notify_me!!.adapter = notifyMeAdapter
        // Load-more stays off until a refresh returns items, so paging cannot begin before a first
        // page exists.
        refresh_notify_me!!.setEnableLoadMore(false)
        // tv_count stays hidden until onGetSelfReceivedAtNums supplies a count.
        tv_count.setInvisible()
    }


    override fun initPresenter(): NotifyMePresenter = NotifyMePresenter(this)
    override fun getNotifyMeListSuccess(atList: List<NotifyMeResult.AtListBean>, newSize: Int, oldSize: Int, refresh: Boolean) {
        if (refresh) {
            mAtList.clear()
            mAtList.addAll(atList)
            rv_notify_me!!.adapter?.notifyDataSetChanged()
            refresh_notify_me!!.finishRefresh()
            // For example, a first page of 10 items turns load-more on, while 0 items turns it off
            // and shows the empty view.
            if (newSize > 0) {
                refresh_notify_me.setEnableLoadMore(true)
            } else {
                refresh_notify_me.setEnableLoadMore(false)
                // The empty view is created once and kept, so later empty refreshes reuse it.
                if (notifyMeAdapter.emptyView == null) {
                    val emptyLayout = EmptyLayout(mActivity)
                    emptyLayout.setEmpetMessage( "空空如也~")
                    notifyMeAdapter.emptyView = emptyLayout
                }
            }
        } else {
            if (newSize > 0) {
                mAtList.addAll(atList)
                // oldSize must be the list size before the append. With oldSize 20 and newSize 10,
                // positions 20 to 29 are inserted.
                rv_notify_me!!.adapter?.notifyItemRangeInserted(oldSize, newSize)
                refresh_notify_me!!.finishLoadMore()
            } else {
                // An empty page marks the end of the data and stops further load-more requests.
                refresh_notify_me!!.finishLoadMoreWithNoMoreData()
            }
        }
    }

    override fun getNotifyMeListFailed(fresh: Boolean) {
        // A failed refresh keeps the rows already shown. It adds an empty view with its own
        // message only if none exists yet.
        if (fresh) {
            val adapter = rv_notify_me!!.adapter
            if (adapter is NotifyMeAdapter) {
                if (adapter.emptyView == null) {
                    val emptyLayout = EmptyLayout(mActivity)
                    emptyLayout.setEmpetMessage( "没有人@我")
                    adapter.emptyView = emptyLayout
                }
            }
            // Passing false ends the refresh animation in its failed state.
            refresh_notify_me!!.finishRefresh(false)
        } else {
            refresh_notify_me!!.finishLoadMore(false)
        }    }

    override fun onGetSelfReceivedAtNums(count: Int) {
        tv_count.setVisible()
        tv_count.text = getString(R.string.moment__praise_total_count,count)
    }


}
