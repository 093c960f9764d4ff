/*
 * Shows two pages of comments, received ones and the user's own published ones, each in a
 * pull-to-refresh list that loads data page by page through the presenter. A tab bar and a
 * ViewPager are kept in step by listeners in both directions, and updateTabSelection enlarges the
 * chosen title and shows that tab's cached total. TabViewPagerAdapter builds each page when the
 * pager asks for it, stores its list and refresh views in the activity's fields, registers
 * listeners and starts a refresh. The presenter answers through the CommentView callbacks, which
 * fill the shared lists and close the refresh or load-more state.
 */
package com.zalveren.ui_moment.message_notify

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.flyco.tablayout.listener.OnTabSelectListener
import com.flyco.tablayout.listener.CustomTabEntity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.zalveren.library.commonlibrary.base.view.MvpBaseActivity
import com.zalveren.library.commonlibrary.bean.TabEntityBean
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.setInvisible
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.setVisible
import com.zalveren.library.commonlibrary.widget.EmptyLayout
import com.zalveren.library.commonlibrary.widget.MomentRefreshHeader
import com.zalveren.library.commonlibrary.widget.divider.WeightDividerItemDecoration
import com.zalveren.library.model.ReceivedCommentListResult
import com.zalveren.library.model.SelfPublishedCommentListResult
import com.zalveren.ui_moment.R
import com.zalveren.ui_moment.message_notify.adapter.PublishCommentAdapter
import com.zalveren.ui_moment.message_notify.adapter.ReceivedCommentAdapter
import com.zalveren.ui_moment.message_notify.contract.CommentPresenter
import com.zalveren.ui_moment.message_notify.contract.CommentView
import kotlinx.android.synthetic.main.moment_activity_comment.*

@Route(path = "/moment/CommentActivity")
class CommentActivity : MvpBaseActivity<CommentPresenter>(),CommentView {

    // Null until the pager instantiates page 1; every use goes through a safe call, so those calls
    // do nothing before the page exists.
    var publishListView:RecyclerView ?=null
    var publishRefreshLayout:SmartRefreshLayout ?=null

    var receivedListView: RecyclerView? = null
    var receivedRefreshLayout:SmartRefreshLayout ?= null

    // Totals cached from the presenter's count callbacks; they start at 0 and are shown whenever
    // the matching tab becomes current.
    private var selfPublishedCommentListNum=0
    private var selfReceivedCommentNums=0

    // Assigned only in instantiateItem, so the register methods and any callback that touches them
    // must run after that page has been built.
    private lateinit var mReceivedCommentAdapter: ReceivedCommentAdapter
    private lateinit var mPublishCommentAdapter: PublishCommentAdapter

    // Order is fixed: index 0 is the received tab and index 1 the published tab, matching both the
    // pager positions and the currentTab checks below.
    private val tabTitles = arrayOf("收到评论", "发表评论")

    // The callbacks mutate these lists and then notify the adapters, and the avatar click handlers
    // index into them by adapter position, so list order must match the rows shown.
    private val mReceivedCommentList = mutableListOf<ReceivedCommentListResult.CommentListBean>()
    private val mPublishCommentList= mutableListOf<SelfPublishedCommentListResult.CommentListBean>()

    // The selected title gets 23 and every other title 18. The count text then follows
    // tab_function.currentTab rather than position, so it is correct only if currentTab has
    // already been updated; onPageSelected sets it first.
    private fun updateTabSelection(position: Int) {
        val textCount = tab_function.tabCount
        for (i in 0 until textCount) {
            if (i == position) {
                tab_function.getTitleView(i).setTextSize(23F)
            } else {
                tab_function.getTitleView(i).setTextSize(18F)
            }
        }
        // Reveals the counter that initView hid; a current tab other than 0 or 1 would leave the
        // old text in place.
        tv_count.setVisible()
        if(tab_function.currentTab==1){
            tv_count.text=getString(R.string.moment__praise_total_count,selfPublishedCommentListNum)
        }else if(tab_function.currentTab==0){
            tv_count.text=getString(R.string.moment__praise_total_count,selfReceivedCommentNums)
        }
    }

    // Pull down calls loadPublishedCommentList(true) to reload, pull up calls it with false to
    // append. The same flag comes back in onSelfPublishedCommentListSuccess or Failed to choose
    // between replacing and appending.
    private fun registerPublishListener() {
        publishRefreshLayout?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                mPresenter.loadPublishedCommentList(false)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                mPresenter.loadPublishedCommentList(true)
            }
        })

        mPublishCommentAdapter.onItemClickListener = PublishItemClickListener(this)

        mPublishCommentAdapter.setOnItemChildClickListener(object :
            BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                                          view: View, position: Int) {

                // Only taps on the avatar navigate; the row's user_id is passed as a string extra
                // named otherUserId.
                if (view.id == R.id.iv_user_icon) {
                    ARouter.getInstance().build("/mine/OtherUserInfoActivity")
                        .withString(
                            "otherUserId",
                            mPublishCommentList[position].user_id.toString()
                        )
                        .navigation()
                }

            }
        })
    }

    // Mirrors the published wiring for page 0, but the avatar view id here is userHeadImg, and
    // results return through onPersonalPageCommentListSuccess or Failed.
    private fun registerReceivedListener() {

        mReceivedCommentAdapter.setOnItemClickListener(ReceivedItemClickListener(this))

        mReceivedCommentAdapter.setOnItemChildClickListener(object :
            BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                if (view.id == R.id.userHeadImg) {
                    ARouter.getInstance().build("/mine/OtherUserInfoActivity")
                        .withString(
                            "otherUserId",
                            mReceivedCommentList[position].user_id.toString()
                        )
                        .navigation()
                }
            }
        })

        receivedRefreshLayout?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                mPresenter.loadReceivedCommentList(false)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                mPresenter.loadReceivedCommentList(true)
            }
        })

    }

    // Only the presenter's initial load starts here; list contents come from each page's
    // autoRefresh when the page is built.
    override fun initData() {
        mPresenter.loadData()
    }

    override fun initLayoutId(): Int {
        return R.layout.moment_activity_comment
    }

    override fun initListener() {
        // Tapping a tab moves the pager, which fires onPageSelected below; updateTabSelection
        // therefore runs twice for one tap, with the same result.
        tab_function.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                updateTabSelection(position)
                mViewPager.currentItem = position
            }

            // Tapping the current tab again does nothing.
            override fun onTabReselect(position: Int) {
            }
        })

        // Swipes update the tab bar: currentTab is set before updateTabSelection so the count text
        // matches the new page.
        mViewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                tab_function.currentTab = position
                updateTabSelection(position)
            }
        })

    }

    override fun initView() {
        // Tab entries are built from tabTitles, so the bar and the pager (whose count also comes
        // from tabTitles) always have the same number of items.
        mViewPager.adapter = TabViewPagerAdapter()

        val mTabEntities = arrayListOf<CustomTabEntity>()

        for (i in tabTitles.indices) {
            mTabEntities.add(TabEntityBean(tabTitles[i]))
        }

        tab_function.setTabData(mTabEntities)
        // Hidden until a count arrives or a tab is styled.
        tv_count.setInvisible()

        // Posted so it runs after the tab layout has processed the new tab data and its title
        // views exist.
        tab_function.post {
            updateTabSelection(0)
            tab_function.currentTab=0
        }
    }

    // Always stores the total and reveals the counter, but rewrites the text only when the
    // published tab is current; otherwise the value waits for the next tab switch.
    override fun onGetSelfPublishedCommentListNum(count: Int) {
        selfPublishedCommentListNum=count
        tv_count.setVisible()
        if (tab_function.currentTab==1){
            tv_count.text=getString(R.string.moment__praise_total_count,selfPublishedCommentListNum)
        }
    }

    override fun onGetSelfReceivedCommentNums(count: Int) {
        selfReceivedCommentNums=count
        tv_count.setVisible()
        if (tab_function.currentTab==0){
            tv_count.text=getString(R.string.moment__praise_total_count,selfReceivedCommentNums)
        }
    }

    // Only ends the refresh or load-more animation as failed; the list and its rows are left
    // unchanged.
    override fun onPersonalPageCommentListFailed(code: Int,message: String,refresh: Boolean) {
        if (refresh){
            receivedRefreshLayout?.finishRefresh(false)
        }else{
            receivedRefreshLayout?.finishLoadMore(false)
        }
    }

    // On refresh the list is replaced and load-more is enabled only if rows came back. On
    // load-more, rows are appended and newSize rows are announced from oldSize; for example
    // oldSize 20 and newSize 10 inserts rows 20 to 29. An empty page ends paging with the
    // no-more-data state.
    override fun onPersonalPageCommentListSuccess(praiseList: List<ReceivedCommentListResult.CommentListBean>,
                                                  newSize: Int,oldSize: Int,refresh: Boolean) {
        if (refresh){
            mReceivedCommentList.clear()
            mReceivedCommentList.addAll(praiseList)
            receivedListView?.adapter?.notifyDataSetChanged()
            receivedRefreshLayout?.finishRefresh()
            if (newSize>0){
                receivedRefreshLayout?.setEnableLoadMore(true)
            }else{
                receivedRefreshLayout?.setEnableLoadMore(false)
                // The empty view is created once and kept, so later empty refreshes reuse it.
                if (mReceivedCommentAdapter.emptyView == null) {
                    val emptyView =
                        EmptyLayout(mActivity)
                    emptyView.setEmpetMessage("空空如也~")
                    mReceivedCommentAdapter.setEmptyView(emptyView)
                }
            }
        }else{
            if (newSize>0){
                mReceivedCommentList.addAll(praiseList)
                receivedListView?.adapter?.notifyItemRangeInserted(oldSize, newSize)
                receivedRefreshLayout?.finishLoadMore()
            }else{
                receivedRefreshLayout?.finishLoadMoreWithNoMoreData()
            }
        }
    }

    override fun onSelfPublishedCommentListFailed(code: Int,message: String,refresh: Boolean) {
        if (refresh){
            publishRefreshLayout?.finishRefresh(false)
        }else{
            publishRefreshLayout?.finishLoadMore(false)
        }
    }

    // Same steps as the received callback, applied to the published list, its adapter and its
    // refresh layout.
    override fun onSelfPublishedCommentListSuccess(publishList: List<SelfPublishedCommentListResult.CommentListBean>,
                                                   newSize: Int,oldSize: Int,refresh: Boolean) {
        if (refresh){
            mPublishCommentList.clear()
            mPublishCommentList.addAll(publishList)
            mPublishCommentAdapter.notifyDataSetChanged()
            publishRefreshLayout?.finishRefresh()
            if (newSize>0){
                publishRefreshLayout?.setEnableLoadMore(true)
            }else{
                publishRefreshLayout?.setEnableLoadMore(false)
                if (mPublishCommentAdapter.emptyView == null) {
                    val emptyView =
                        EmptyLayout(mActivity)
                    emptyView.setEmpetMessage("空空如也~")
                    mPublishCommentAdapter.setEmptyView(emptyView)
                }
            }
        }else{
            if (newSize>0){
                mPublishCommentList.addAll(publishList)
                mPublishCommentAdapter.notifyItemRangeInserted(oldSize, newSize)
                publishRefreshLayout?.finishLoadMore()
            }else{
                publishRefreshLayout?.finishLoadMoreWithNoMoreData()
            }
        }

    }


    // Builds a page from scratch each time one is instantiated; destroyItem only removes the view,
    // so the activity fields keep pointing at the last page built for each position.
    inner class TabViewPagerAdapter : PagerAdapter() {

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }

        // Page 0 shows received comments, page 1 the user's own published comments.
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // One refresh layout per page, wrapping a new RecyclerView; the same object is
            // returned as the page key.
            val refreshLayout = SmartRefreshLayout(mActivity)
            // SmartRefreshLayout 2 has no default header: without one a refresh never starts
            refreshLayout.setRefreshHeader(MomentRefreshHeader(mActivity))
            val recyclerView = RecyclerView(mActivity)
            // Position 0 is the received page and any other position the published page.
            if (position==0){
                mReceivedCommentAdapter = ReceivedCommentAdapter(
                    R.layout.moment_comment_my_moment_item,
                    mReceivedCommentList
                )
                recyclerView.addItemDecoration(WeightDividerItemDecoration(mActivity, DividerItemDecoration.VERTICAL).setWeight(1F))
                recyclerView.layoutManager = LinearLayoutManager(mActivity)
                recyclerView.adapter = mReceivedCommentAdapter

                receivedListView = recyclerView
                receivedRefreshLayout = refreshLayout

                // Load-more stays off until the first refresh returns rows.
                receivedRefreshLayout?.setEnableLoadMore(false)
                // The adapter is assigned above and the listener registered here, both before
                // autoRefresh, so the triggered onRefresh reaches the presenter and the lateinit
                // adapter is already set.
                registerReceivedListener()
                receivedRefreshLayout?.autoRefresh()
            }else{
                mPublishCommentAdapter = PublishCommentAdapter(
                    R.layout.moment_item_publish_comment_layout,
                    mPublishCommentList
                )

                recyclerView.addItemDecoration(
                    WeightDividerItemDecoration(
                        mActivity,
                        DividerItemDecoration.VERTICAL
                    ).setWeight(1f)
                )
                recyclerView.layoutManager = LinearLayoutManager(mActivity)
                recyclerView.adapter = mPublishCommentAdapter

                publishListView = recyclerView
                publishRefreshLayout = refreshLayout

                publishRefreshLayout?.setEnableLoadMore(false)
                registerPublishListener()
                publishRefreshLayout?.autoRefresh()
            }

            // Content is added to the refresh layout before the layout goes into the container,
            // and both fill their parent.
            refreshLayout.addView(recyclerView,
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            )

            container.addView(refreshLayout,
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            )

            return refreshLayout
        }

        /**
         * The page object is the refresh layout view itself, so identity comparison is enough.
         */
        override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj

        /**
         * Two pages, one per title.
         */
        override fun getCount(): Int = tabTitles.size

    }

    // The presenter gets this activity as its view, so its results return through the CommentView
    // callbacks above.
    override fun initPresenter(): CommentPresenter {
        return CommentPresenter(this)
    }

}
