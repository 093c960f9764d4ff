/*
 * Shows the user's fans with paged loading over their ids, plus a list of recommended users.
 * initData asks the presenter for both lists; showFansList resets paging and stores the first
 * users and every fan id, then each load-more sends the next batch of up to 50 ids and
 * onLoadMoreSuccess appends the returned users. Tapping an avatar opens that user's page; tapping
 * elsewhere follows at once, or unfollows after a confirm popup. The follow result reloads both
 * lists and posts a FollowChangeEvent tagged with this screen, and updateFollowChangeEvent applies
 * only events from other screens.
 */
package com.zalveren.minelibrary.mine

import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.zalveren.library.commonlibrary.bean.event.FollowChangeEvent
import com.zalveren.library.commonlibrary.popwindow.CommonPopupWindow
import com.zalveren.library.commonlibrary.utils.ToastUtils
import com.zalveren.library.commonlibrary.widget.divider.LinerItemDecoration
import com.zalveren.library.model.AllUserInfoEntity
import com.zalveren.minelibrary.MineBaseActivity
import com.zalveren.minelibrary.R
import com.zalveren.minelibrary.mine.contract.FocusPresenter
import com.zalveren.minelibrary.mine.contract.FollowListView

import kotlinx.android.synthetic.main.layout_activity_focus.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 功能描述：粉丝列表
 *
 */

@Route(path = "/mine/FansActivity")
class FansActivity : MineBaseActivity<FocusPresenter>(), FollowListView, View.OnClickListener {

    /**
     * Holds every fan id from the last full load; getQueryList reads load-more batches from it.
     */
    val fansIdsList: ArrayList<Int> = arrayListOf()//粉丝ID列表，用于加载更多
    val fansUserList: ArrayList<AllUserInfoEntity> = arrayListOf()//粉丝列表
    /**
     * Starts at 51, so the first load-more batch begins at index 50, right after the first 50 ids;
     * each successful batch adds 50.
     */
    var currPager = 51//下一批数据的起始位置，从1开始计数
    /**
     * Set just before each addOrCancelFollow call and read later in addOrCancelFollowResult to
     * fill the event, so it holds only the most recent request's direction.
     */
    private var lastFollowAdded = true

    /**
     * Builds the comma-separated id list for the next load-more batch. With 120 ids and currPager
     * 51: start 50, end 100, so the ids at indices 50..99 are joined as "a,b,c...". An empty
     * string means no ids remain.
     */
    private fun getQueryList(): String {
        val start = currPager - 1
        var end = currPager + 49
        // Once every id has been requested, the empty result makes the load-more listener show the
        // no-more toast.
        if (start >= fansIdsList.size) return ""
        // Clamps the final batch, e.g. 70 ids with currPager 51 gives start 50, end 70, so 20 ids
        // are sent.
        if(end > fansIdsList.size){
            end = fansIdsList.size
        }

        if (start == end){
            return fansIdsList[start].toString()
        }else{
            val buffer = StringBuffer()
            val subIdsList = fansIdsList.subList(start, end)
            for(i in subIdsList){
                buffer.append(",").append(i)
            }
            // Each id was written with a leading comma, so only the first comma is dropped.
            return buffer.toString().replaceFirst(",","")
        }
    }

    /**
     * Runs again after every follow change, so both lists are fetched afresh and showFansList
     * resets paging.
     */
    override fun initData() {
        showProgressDialog()
        mPresenter.getFansList()
        mPresenter.getRecommendFollowList()
    }

    override fun initTitle(): String {
        return "粉丝"
    }

    override fun initLayoutId(): Int {
        return com.zalveren.minelibrary.R.layout.layout_activity_focus
    }

    override fun initListener() {
        toRecommend.setOnClickListener {
            ARouter.getInstance().build("/mine/RecommendFriendsActivity").navigation(this)
        }

        // Each load-more ends in finishLoadMore, either here on the empty case or in
        // onLoadMoreSuccess or onResponse after the request.
        focusRefresh.setOnLoadMoreListener(OnLoadMoreListener {
            //加载更多
            val queryList = getQueryList()
            if (queryList.isEmpty()){
                ToastUtils.showToast("没有更多了！")
                focusRefresh.finishLoadMore()
            }else{
                mPresenter.getMoreUserInfo(queryList)
            }

        })
    }

    override fun onLoadMoreSuccess(moreList: List<AllUserInfoEntity>) {
        // Advanced before appending, e.g. 51 becomes 101, so the next batch starts at index 100.
        currPager += 50
        focusRefresh.finishLoadMore()
        fansUserList.addAll(moreList)
        focusList.adapter!!.notifyDataSetChanged()
    }

    override fun showFollowList(data: List<AllUserInfoEntity>, followIds: ArrayList<Int>) {

    }

    override fun initView() {
        focusRefresh.setEnableRefresh(false)
        fcousText.text = "我的粉丝"

        focusList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        focusList.addItemDecoration(
                LinerItemDecoration(LinerItemDecoration.Builder(this, LinearLayoutManager.VERTICAL).apply {
                    setMargins(R.dimen.dp_70, R.dimen.dp_0, R.dimen.dp_0, R.dimen.dp_0)
                    setShowLastDivider(true)
                })
        )
        // fansUserList is the list that showFansList later clears and refills and
        // onLoadMoreSuccess extends.
        focusList.adapter = FocusActivity.FocusListAdapter(
                this@FansActivity,
                1,
                R.layout.common_focus_item,
                fansUserList
        )
    }

    override fun onClick(view: View?) {
        // Each clicked view must carry its AllUserInfoEntity under R.id.tag_first; a null view or
        // a missing tag throws here.
        val userInfo = view!!.getTag(R.id.tag_first) as AllUserInfoEntity
        if (view is ImageView) {
            ARouter.getInstance().build("/mine/OtherUserInfoActivity")
                .withString("otherUserId", userInfo.user_id).navigation(this)
        } else {
            // A user not yet followed, isFollow 0, is followed at once with "1"; otherwise
            // unfollowing with "2" waits for the popup's confirm.
            if (userInfo.isFollow == 0) {
                lastFollowAdded = true
                mPresenter.addOrCancelFollow("1", userInfo)
            } else {
                val popupWindow = CommonPopupWindow(this)
                popupWindow.title.text = "取消关注"
                popupWindow.content.text = "是否取消对当前用户的关注"
                popupWindow.setCancelClickListener(DismissClickListener(popupWindow))
                popupWindow.setConfirmClickListener {
                    popupWindow.dismiss()
                    // Set only on confirm, so cancelling the popup leaves the flag and the follow
                    // state untouched.
                    lastFollowAdded = false
                    mPresenter.addOrCancelFollow("2", userInfo)
                }
                popupWindow.showPopupWindow()
            }
        }
    }

    override fun addOrCancelFollowResult(code: Int, userId: String) {
        focusRefresh.finishLoadMore()
        // Reloading replaces the rows, so the changed follow state comes from the server rather
        // than a local edit.
        initData()
        // 发送通知
        EventBus.getDefault().post(FollowChangeEvent(userId, lastFollowAdded, FollowChangeEvent.FollowTag.FansActivity))
    }

    override fun initPresenter(): FocusPresenter = FocusPresenter(this)

    override fun showFansList(data: List<AllUserInfoEntity>, fansIds: ArrayList<Int>) {
        dismissProgressDialog()
        // setEnableLoadMore(false) is called only when fewer than 50 fan ids came back.
        if (fansIds.size < 50 ) focusRefresh.setEnableLoadMore(false)
        // Clears and resets before adding, so a reload never duplicates rows or continues paging
        // from an old position.
        fansUserList.clear()//每次刷新都清空
        fansIdsList.clear()
        currPager = 51//重新读取后会重新分页
        fansUserList.addAll(data)
        focusList.adapter!!.notifyDataSetChanged()
        fansIdsList.addAll(fansIds)
    }

    override fun showRecommendFollowList(data: List<AllUserInfoEntity>) {
        dismissProgressDialog()
        recommendList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // This runs on every reload, and the count check keeps a second divider from stacking on
        // the list.
        if (recommendList.itemDecorationCount == 0) recommendList.addItemDecoration(
            LinerItemDecoration(LinerItemDecoration.Builder(this, LinearLayoutManager.VERTICAL).apply {
                setMargins(R.dimen.dp_70, R.dimen.dp_0, R.dimen.dp_0, R.dimen.dp_0)
                setShowLastDivider(true)
            })
        )
        // A new adapter is built over each fresh result.
        recommendList.adapter = FocusActivity.FocusListAdapter(
            this@FansActivity,
            0,
            R.layout.common_focus_item,
            data
        )
    }

    override fun onResponse(code: Int) {
        focusRefresh.finishLoadMore()
    }

    override fun showEmptyView() {
        dismissProgressDialog()
        // With no fans, the content area is hidden and only the empty layout with its tip text
        // shows.
        emptylayout.visibility = View.VISIBLE
        tipsText.text = "哎呀，还没有粉丝哦，\n快去关注更多的好友吧！\n多多关注更多好友，才会有粉丝哦！"
        contentLayout.visibility = View.GONE
    }

    override fun registerEventBus(): Boolean = true

    /**
     * 用以更新关注对象的变化
     * @param followChangeEvent Event 发生后更新本页面关注人的状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateFollowChangeEvent(followChangeEvent: FollowChangeEvent) {
        var needNotifyChange = false
        // Events posted by this screen are skipped, since addOrCancelFollowResult already reloads
        // the list.
        if (FollowChangeEvent.FollowTag.FansActivity !== followChangeEvent.followTag) {
            for (fans in fansUserList) {
                if (followChangeEvent.userId == fans.user_id) {
                    // Every row with that user id is updated, to 1 when followed and 0 otherwise,
                    // and the list redraws only if at least one matched.
                    fans.isFollow = if (followChangeEvent.isFollowed) 1 else 0
                    needNotifyChange = true
                }
            }
            if (needNotifyChange) {
                focusList.adapter?.notifyDataSetChanged()
            }
        }
    }

}
