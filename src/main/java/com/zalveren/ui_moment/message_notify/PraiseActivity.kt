/*
 * Shows a pull-to-refresh, pageable list of received praise entries and a total count. Refresh and
 * load-more gestures call the presenter, which answers through getPraiseListSuccess,
 * getPraiseListFailed and getPraiseNum. Those callbacks change mThumbupListBeans in place and then
 * close the refresh or load-more indicator. The list is shared with the adapter, so every change
 * must be followed by an adapter notify call. initListener dereferences praiseAdapter, so initView
 * must run before it.
 */
package com.zalveren.ui_moment.message_notify

import android.graphics.Color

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
import com.zalveren.library.commonlibrary.widget.divider.WeightDividerItemDecoration
import com.zalveren.library.model.PraiseListResult
import com.zalveren.ui_moment.R
import com.zalveren.ui_moment.message_notify.adapter.PraiseAdapter
import com.zalveren.ui_moment.message_notify.contract.IPraiseView
import com.zalveren.ui_moment.message_notify.contract.PraisePresenter
import com.zalveren.ui_moment.report.ReportNavigator
import kotlinx.android.synthetic.main.moment_activity_praise_layout.*

@Route(path = "/moment/PraiseActivity")
class PraiseActivity : WuTaToolbarActivity<PraisePresenter>(), IPraiseView {

    // Assigned in initView; any earlier access throws because it is lateinit.
    private lateinit var praiseAdapter: PraiseAdapter
    // The same instance is handed to the adapter, so it is only cleared and appended, never
    // reassigned; click positions index straight into it.
    private val mThumbupListBeans = mutableListOf<PraiseListResult.ThumbupListBean>()

    override fun setToolbar(builder: WuTaPageHeader.Builder): WuTaPageHeader.Builder {
        return builder
                .setTitle("我收到的赞")
                .setRightTitleColor2(Color.parseColor("#FF8692AA"))
    }

    override fun initData() {
        // Starts the refresh indicator and fires the refresh listener, so the first load also goes
        // through refresh().
        fresh_praise.autoRefresh()
    }

    override fun initLayoutId(): Int {
        return R.layout.moment_activity_praise_layout
    }

    override fun initListener() {
        fresh_praise.setOnRefreshListener(OnRefreshListener {
            refresh()
        })

        fresh_praise.setOnLoadMoreListener(OnLoadMoreListener {
            loadMore()
        })

        praiseAdapter.setOnItemClickListener { _, _, position ->
            val thumbupListBean = mThumbupListBeans[position]
            // Opens the detail page only when the callback reports a pass; otherwise it toasts the
            // message that the callback supplies.
            ReportNavigator.describeAuditStatus(thumbupListBean.getStatus()) { pass, stateMsg ->
                if (pass) {
                    ARouter.getInstance().build("/moment/DetailActivity")
                            .withString("momentId", thumbupListBean.getC_id().toString())
                            .navigation()
                } else {
                    ToastUtils.showToast(stateMsg)
                }
            }
        }
        // Child clicks are acted on only for the avatar view; other child ids are ignored.
        praiseAdapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.userHeadImg) {
                ARouter.getInstance().build("/mine/OtherUserInfoActivity")
                        .withString("otherUserId", mThumbupListBeans[position].user_id.toString())
                        .navigation()
            }
        }
    }


    override fun initView() {
        rv_praise.layoutManager = LinearLayoutManager(this,
            LinearLayoutManager.VERTICAL, false)
        rv_praise.addItemDecoration(
            WeightDividerItemDecoration(mActivity, 1)
                .setWeight(0.81299996f)
                )
        praiseAdapter = PraiseAdapter(R.layout.moment_praise_item, mThumbupListBeans)
        rv_praise.adapter = praiseAdapter
        tv_total_count.setInvisible()
        // Load-more stays off until a refresh returns at least one item.
        fresh_praise.setEnableLoadMore(false)
    }

    override fun initPresenter(): PraisePresenter {
        return PraisePresenter(this)
    }


    // The flag picks which indicator to stop, marking it as failed.
    override fun getPraiseListFailed(fresh: Boolean) {
        if (fresh) {
            fresh_praise.finishRefresh(false)
        } else {
            fresh_praise.finishLoadMore(false)
        }
    }

    override fun getPraiseListSuccess(praiseList: List<PraiseListResult.ThumbupListBean>, newSize: Int, oldSize: Int, refresh: Boolean) {


        if (refresh) {
            // The list is cleared and refilled rather than replaced, so the adapter keeps seeing
            // the same list.
            mThumbupListBeans.clear()

            mThumbupListBeans.addAll(praiseList)

            praiseAdapter.notifyDataSetChanged()

            fresh_praise.finishRefresh()

            // When newSize is 0, load-more is disabled and an empty view is installed. The null
            // check creates that view only once across repeated empty refreshes.
            if (newSize > 0) {
                fresh_praise.setEnableLoadMore(true)
            } else {
                fresh_praise.setEnableLoadMore(false)
                if (praiseAdapter.emptyView == null) {
                    val mEmptyLayout = EmptyLayout(mActivity)
                    mEmptyLayout.setEmpetMessage("空空如也~")
                    praiseAdapter.emptyView = mEmptyLayout
                }
            }


        } else {
            if (newSize > 0) {
                mThumbupListBeans.addAll(praiseList)

                // Expects oldSize to equal the list length before addAll. For example, oldSize 20
                // and newSize 10 notifies positions 20 to 29.
                praiseAdapter.notifyItemRangeInserted(oldSize, newSize)

                fresh_praise.finishLoadMore()
            } else {

                // A page with no new items ends paging, and the footer shows that there is no more
                // data.
                fresh_praise.finishLoadMoreWithNoMoreData()


            }

        }
    }

    override fun getPraiseNum(count: Int) {
        // The count view stays invisible from initView until this first result arrives.
        tv_total_count.setVisible()
        tv_total_count.text = getString(R.string.moment__praise_total_count, count)
    }

    private fun refresh() {
        // Each refresh requests both the count and the first page.
        mPresenter.getPraiseNum()
        mPresenter.getPraiseList()

    }

    private fun loadMore() {
        // Passing false routes the result to the append branch of getPraiseListSuccess.
        mPresenter.getPraiseList(false)
    }
}
