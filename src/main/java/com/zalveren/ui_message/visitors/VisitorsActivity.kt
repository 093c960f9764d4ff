/*
 * Shows the current user's recent visitors in a pull-to-refresh list and opens a profile or a P2P
 * chat when an item's avatar or action icon is tapped. The presenter calls getVisitorsList with
 * refresh set to true or false and answers through getVisitorsListSuccess or
 * getVisitorsListFailed. A refresh replaces the shared mFriendAccounts list, and a load-more
 * appends to it. When limitShowMore is set, the adapter gets only the first MAX_SHOW_COUNT rows
 * plus a footer that counts the hidden visitors and links to a member web page.
 */
package com.zalveren.ui_message.visitors

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.netease.nim.uikit.refactor.inm.observer.NimMsgObserver
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.zalveren.library.commonlibrary.base.view.WuTaToolbarActivity
import com.zalveren.library.commonlibrary.utils.ToastUtils
import com.zalveren.library.commonlibrary.utils_kotlin.checkLogin
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.playLikeAnimation
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.setGone
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.setTextColorful
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.setVisible
import com.zalveren.library.commonlibrary.utils_kotlin.deviceId as myDeviceId
import com.zalveren.library.commonlibrary.utils_kotlin.loginEntity
import com.zalveren.library.commonlibrary.utils_kotlin.userId as myUserId
import com.zalveren.library.commonlibrary.utils_kotlin.userToken2
import com.zalveren.library.commonlibrary.utils_kotlin.map.toUrl
import com.zalveren.library.commonlibrary.widget.EmptyLayout
import com.zalveren.library.commonlibrary.widget.WuTaPageHeader
import com.zalveren.library.commonlibrary.widget.divider.SuperDividerItemDecoration
import com.zalveren.library.model.RecentVisitorResult
import com.zalveren.ui_message.R
import com.zalveren.ui_message.msg.getVisitorsAccount
import kotlinx.android.synthetic.main.message_activity_visitors.*

/**
 * 显示访问 Activity
 */
@Route(path = "/message/VisitorsActivity")
class VisitorsActivity : WuTaToolbarActivity<VisitorsPresenter>(), VisitorsConstant.PresenterView {

    companion object {
        /**
         * 最多显示最近访客数量
         */
        private const val MAX_SHOW_COUNT = 3
    }

    // Null while no footer is attached; showFooterView creates it once and removeFooterView resets
    // it.
    private var footerView: View? = null

    /***
     * 是否限制显示多条
     */
    private var limitShowMore: Boolean = false

    // Backing list handed to the adapter in initView, so item click positions index straight into
    // it.
    private val mFriendAccounts = arrayListOf<RecentVisitorResult.DataBean.VisitorBean>()

    // Built once when the activity is constructed, from the login id, token and device id current
    // at that moment.
    private val webUrl = hashMapOf<String, String>(
        "user_id" to myUserId,
        "token" to userToken2,
        "mac" to myDeviceId,
        "pid" to "101"
    ).toUrl("https://app.example/pay/vip.html?").toString()


    // Assigned in initView; initListener registers item clicks on it, so initView has to run
    // first.
    private lateinit var mVisitorsAdapter: VisitorsAdapter

    override fun setToolbar(builder: WuTaPageHeader.Builder): WuTaPageHeader.Builder {
        return builder.setTitle("最近访客")
    }

    override fun initData() {

        // The first load goes through the refresh path, so it also clears the unread count and
        // decides whether to limit the list.
        mPresenter.getVisitorsList(true)
    }

    override fun initLayoutId(): Int {
        return R.layout.message_activity_visitors
    }

    override fun initListener() {

        refresh_visitors.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                mPresenter.getVisitorsList(false)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                mPresenter.getVisitorsList(true)
            }
        })

        // Positions stay valid under the limit too, because the limited list is a prefix of
        // mFriendAccounts.
        mVisitorsAdapter.setOnItemChildClickListener { _, v, position ->

            val info = mFriendAccounts[position]
            when (v.id) {

                R.id.iv_user_icon_make_visitor -> {
                    //点击头像
                    ARouter.getInstance()
                        .build("/mine/OtherUserInfoActivity")
                        .withString("otherUserId", info.visitor_id)
                        .navigation(this)
                }
                R.id.iv_interact_type -> {
                    checkLogin(supportFragmentManager) {
                        // A visitor already liked goes straight to chat; otherwise the like
                        // request runs first.
                        if (info.isMyLike) {
                            ARouter.getInstance().build("/message/P2PChatActivity")
                                .withString("account", info.visitor_id)
                                .navigation(this)
                        } else if (!info.isMyLike && v is ImageView) {

                            // Once the presenter reports haveLike, the icon animates and chat then
                            // opens with sendLike as its negation, so haveLike=false asks the chat
                            // to send a like.
                            mPresenter.friendsListLike(info) { haveLike ->
                                v.playLikeAnimation {

                                    ARouter.getInstance()
                                        .build("/message/P2PChatActivity")
                                        .withString("account", info.visitor_id)
                                        .withBoolean("sendLike", !haveLike)
                                        .navigation()
                                }
                            }
                        }
                    }
                }
                R.id.iv_user_icon_make_friend -> {

                    ARouter.getInstance()
                        .build("/mine/OtherUserInfoActivity")
                        .withString("otherUserId", info.visitor_id)
                        .navigation()
                }
            }
        }


    }

    // Second presenter callback for a like request: on success it opens chat without animation,
    // and on failure it only shows a toast with the server message.
    override fun friendsLikeResult(
        success: Boolean,
        info: RecentVisitorResult.DataBean.VisitorBean,
        message: String
    ) {
        if (success) {
            ARouter.getInstance()
                .build("/message/P2PChatActivity")
                .withString("account", info.visitor_id)
                .navigation(this)
        } else {
            ToastUtils.showShort("关注失败$message")
        }
    }

    override fun initView() {
        rv_recent_visitors.layoutManager = LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false)
        mVisitorsAdapter = VisitorsAdapter(R.layout.message_item_visitor_layout, mFriendAccounts)
        rv_recent_visitors.adapter = mVisitorsAdapter

        // Draws 1 px dividers in the line colour; setWeight(0.752f) is passed to the decoration as
        // is.
        rv_recent_visitors.addItemDecoration(
            SuperDividerItemDecoration(mActivity, RecyclerView.VERTICAL) {
                it.intrinsicHeight = 1

                it.paint.apply {
                    color = resources.getColor(R.color.line_F0F0F0)
                }
            }.apply {
                setWeight(0.752f)
            }
        )

        // Load-more stays off until a refresh returns at least one visitor while the list is not
        // limited.
        refresh_visitors.setEnableLoadMore(false)
    }


    override fun getVisitorsListFailed(refresh: Boolean, message: String) {
        if (refresh) {
            refresh_visitors.finishRefresh(false)

            // The empty view is created only once, so repeated failed refreshes reuse the same
            // EmptyLayout.
            if (mVisitorsAdapter.emptyView == null) {
                mVisitorsAdapter.emptyView = EmptyLayout(mActivity).apply {
                    setEmpetMessage("您暂时还没有最近访客~")
                }
            }

        } else {
            refresh_visitors.finishLoadMore(false)
        }
        // The toast shows for both refresh and load-more failures, after the matching finish call.
        ToastUtils.showLong("获取访问列表失败:$message")
    }


    /**
     * 获取最近访客列表 成功
     * @param totalCount 本次数据共有多少条
     */
    override fun getVisitorsListSuccess(
        totalCount: Int,
        vip: Int,
        lists: List<RecentVisitorResult.DataBean.VisitorBean>,
        refresh: Boolean
    ) {

        if (refresh) {
            // Clears unread counts for the visitors session only on refresh, not on load-more.
            NimMsgObserver.clearUnreadCount(getVisitorsAccount(), SessionTypeEnum.P2P)
        }

        // Taken before addAll so the insert notification starts at the first new row; with 20 rows
        // and 10 new ones it notifies positions 20 to 29.
        val innerStartIndex = mFriendAccounts.size
        val innerListSize = lists.size

        if (!refresh) {
            //触发了加载更新

            if (innerListSize > 0) {
                mFriendAccounts.addAll(lists)
                mVisitorsAdapter.notifyItemRangeInserted(innerStartIndex, innerListSize)
                refresh_visitors.finishLoadMore()
            } else {
                // An empty page ends paging through finishLoadMoreWithNoMoreData instead of a
                // normal finish.
                refresh_visitors.finishLoadMoreWithNoMoreData()
            }
        } else {
            //触发初始化刷新,或者重试按钮
            mFriendAccounts.clear()
            mFriendAccounts.addAll(lists)

            // The limit turns on only when the login info has vip 0, gender "1" and at least three
            // visitors. Nothing in this class sets it back to false.
            if (loginEntity.info?.vip == 0 && mFriendAccounts.size >= MAX_SHOW_COUNT && "1" == loginEntity.info?.base?.gender) {
                limitShowMore = true
            }

            // Ends the refresh animation with a 500 ms delay.
            refresh_visitors.finishRefresh(500)

            if (innerListSize > 0) {
                // Paging is allowed only for a non-empty, unlimited list.
                refresh_visitors.setEnableLoadMore(!limitShowMore)
            } else {
                refresh_visitors.setEnableLoadMore(false)
            }
            checkLimitShowMore(totalCount)
        }
    }

    private fun checkLimitShowMore(totalCount: Int) {

        //检查是否触发限制显示逻辑

        if (limitShowMore)  //触发了限制显示逻辑
        {
            // Caps the visible rows at MAX_SHOW_COUNT; with 5 visitors this gives 3, and with 2 it
            // gives 2.
            val limitListEndIndex = if (mFriendAccounts.size > MAX_SHOW_COUNT) MAX_SHOW_COUNT else mFriendAccounts.size
            val limitRealList = mFriendAccounts.subList(0, limitListEndIndex)

            // The count of hidden visitors comes from the server total, not the loaded list; a
            // total of 10 gives 7, and a total of 3 or less gives 0, which removes the footer.
            val mockAddCount = if (totalCount > MAX_SHOW_COUNT) totalCount - MAX_SHOW_COUNT else 0


            mVisitorsAdapter.setNewData(limitRealList)
            showFooterView(mockAddCount)
        } else {
            // A refresh replaced the whole list, so a full rebind is used here rather than a range
            // notification.
            mVisitorsAdapter.notifyDataSetChanged()
        }

    }


    // Inflated against the RecyclerView without attaching, so it gets the list's layout params
    // while the adapter adds it as a footer.
    private fun createFooterView(): View {
        return LayoutInflater.from(mActivity)
            .inflate(R.layout.message_limit_show_more_user, rv_recent_visitors, false)
    }

    private fun showFooterView(unShowCount: Int) {

        if (unShowCount > 0) {
            // The footer and its click listener are set up only on first use; later calls only
            // update the placeholder views and text.
            if (footerView == null) {

                footerView = createFooterView()

                mVisitorsAdapter.addFooterView(footerView!!)

                footerView?.apply {
                    findViewById<ImageView>(R.id.iv_show_more_user_message)?.run {
                        setOnClickListener {

                            ARouter.getInstance().build("/base/WebViewActivity")
                                .withString("url", webUrl)
                                .withString("title", "会员中心")
                                .navigation()
                        }
                    }
                }
            }


            // Shows one placeholder per hidden visitor, right-aligned. With unShowCount 1,
            // children 0 and 1 are gone and child 2 is visible; with 2, only child 0 is gone.
            if (unShowCount < 3) {
                //有一些假人隐藏,少于三个的时候
                for (i in 0 until 3) {

                    footerView?.apply {
                        findViewById<LinearLayout>(R.id.ll_mock_user)?.run {
                            getChildAt(i)?.run q@{
                                if (i < 3 - unShowCount) this@q.setGone() else this@q.setVisible()
                            }
                        }
                    }
                }
            } else {  //否则全部显示

                // Three or more hidden visitors show every child of the placeholder row.
                footerView?.apply {
                    findViewById<LinearLayout>(R.id.ll_mock_user)?.run {
                        children.forEach {
                            it.setVisible()
                        }
                    }
                }
            }


            footerView?.run {
                findViewById<TextView>(R.id.tv_show_more_user_message)
                    ?.run q@{
                        // Both strings are formatted with the hidden count, and the action phrase
                        // inside the full text is coloured through the span map.
                        val fullText = getString(R.string.message__show_more_user_message, unShowCount)

                        val actionText = getString(R.string.message__show_more_user, unShowCount)

                        val spanWords: Map<String, Int> = mapOf(actionText to this@VisitorsActivity.resources.getColor(R.color.color_FF0470))

                        this@q.setTextColorful(fullText, spanWords)
                    }
            }
        } else {
            //否则不显示footer
            if (footerView != null) {
                // Removing and nulling the footer means a later call with a positive count
                // inflates a fresh one.
                mVisitorsAdapter.removeFooterView(footerView!!)
                footerView = null
            }
        }
    }

    // The presenter gets this activity as its view and reports results through the callbacks
    // above.
    override fun initPresenter(): VisitorsPresenter {
        return VisitorsPresenter(this)
    }


}
