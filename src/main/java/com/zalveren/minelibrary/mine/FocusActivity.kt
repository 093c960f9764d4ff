/*
 * Shows the users the current user follows, plus a list of recommended users, and lets them
 * follow, unfollow or open a profile. initData asks FocusPresenter for both lists, and the
 * presenter answers through showFollowList, which stores the first users and all followed ids, and
 * through showRecommendFollowList. Loading more sends the next 50 stored ids, cut out by queryList
 * from currPager, to getMoreUserInfo, and onLoadMoreSuccess appends the users and advances
 * currPager. After a follow or unfollow the whole screen is fetched again and a FollowChangeEvent
 * is posted. Events from other screens that report an unfollow remove that user from the list.
 */
package com.zalveren.minelibrary.mine

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalveren.library.commonlibrary.AppProxy
import com.zalveren.library.commonlibrary.base.view.WuTaToolbarActivity
import com.zalveren.library.commonlibrary.bean.event.FollowChangeEvent
import com.zalveren.library.commonlibrary.popwindow.CommonPopupWindow
import com.zalveren.library.commonlibrary.utils.TimeUtils
import com.zalveren.library.commonlibrary.utils.ToastUtils
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.setGone as gone
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.loadWithCircle
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.setVisible as visible
import com.zalveren.library.commonlibrary.widget.WuTaPageHeader
import com.zalveren.library.commonlibrary.widget.divider.LinerItemDecoration
import com.zalveren.library.model.AllUserInfoEntity
import com.zalveren.minelibrary.R
import com.zalveren.minelibrary.mine.contract.FocusPresenter
import com.zalveren.minelibrary.mine.contract.FollowListView
import kotlinx.android.synthetic.main.layout_activity_focus.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/mine/FocusActivity", extras = -200)
class FocusActivity : WuTaToolbarActivity<FocusPresenter>(), FollowListView, View.OnClickListener {


    /**
     * Rows of focusList. The adapter holds this same list, so it is refilled in place and then
     * notified rather than replaced.
     */
    val followUserList = ArrayList<AllUserInfoEntity>()

    /**
     * All followed ids from the last showFollowList call, in the order received. queryList slices
     * load-more pages out of this list.
     */
    val followIdsList = ArrayList<Int>()

    /**
     * One-based position of the first id the next load-more asks for. At 51 the first request
     * starts at index 50, and each success adds 50.
     */
    var currPager = 51

    // Users whose unfollow request is still waiting for its result.
    private val pendingUnfollows = HashSet<String?>()

    /**
     * Binds one user row: nickname, an age badge styled by gender, the follow button and a round
     * head image. type 1 turns on the mutual-follow label and the isOldman visibility rule, but
     * both lists here pass 0.
     */
    class FocusListAdapter(val listener: View.OnClickListener, val type: Int, resid: Int, datas: List<AllUserInfoEntity>) :
        BaseQuickAdapter<AllUserInfoEntity, BaseViewHolder>(resid, datas) {
        override fun convert(helper: BaseViewHolder?, item: AllUserInfoEntity) {
            val focusUserNick = helper!!.getView<TextView>(R.id.userNickName)
            val sexText = helper.getView<TextView>(R.id.sexText)
            focusUserNick.text = item.nick_nm

            // The badge shows the age worked out from user_birth. Gender "1" picks the boy style,
            // and any other value, null included, gets the girl style.
            val age = TimeUtils.getAge(item.user_birth)
            helper.setText(R.id.sexText, age.toString())
            if ("1" == item.gender) {
                sexText.setBackgroundResource(R.drawable.bg_common_boy)
                sexText.setCompoundDrawablesWithIntrinsicBounds(AppProxy.getApp().resources.getDrawable(com.zalveren.library.commonlibrary.R.drawable.icon_boy), null, null, null)

            } else {
                sexText.setBackgroundResource(R.drawable.bg_common_girl)
                sexText.setCompoundDrawablesWithIntrinsicBounds(AppProxy.getApp().resources.getDrawable(com.zalveren.library.commonlibrary.R.drawable.icon_girl), null, null, null)
            }
            val focusOnBtn = helper.getView<TextView>(R.id.focusOnBtn)
            // With type 0, as both lists in this activity use, a nonzero isFollow switches the
            // button to the followed style; the type 1 branches below do not run here. Any other
            // row gets the layout's plain 关注 button back, as a reused row may show another user's.
            if (item.isFollow != 0 && type != 1) {
                focusOnBtn?.setTextColor(focusOnBtn.resources!!.getColor(R.color.color_BDC3CF))
                focusOnBtn?.text = "已关注"
                focusOnBtn?.setBackgroundResource(R.drawable.shape_bg_yiguanzhu)
            } else {
                focusOnBtn?.setTextColor(Color.parseColor("#FF5A7E"))
                focusOnBtn?.text = "关注"
                focusOnBtn?.background = null
            }
            // The button and the head image both carry the row's user under tag_first, which
            // onClick reads back. The activity is the listener shared by all rows.
            focusOnBtn.setTag(R.id.tag_first, item)
            focusOnBtn.setOnClickListener(listener)
            if (item.isFollow == 1 && item.isFollowed == 1 && type == 1) {


                focusOnBtn?.text = "相互关注"
                focusOnBtn?.setTextColor(focusOnBtn.resources!!.getColor(R.color.color_BDC3CF))
                focusOnBtn?.setBackgroundResource(R.drawable.shape_bg_yiguanzhu)


            }
            if (item.isOldman == 1 && type == 1) {
                focusOnBtn.visible()

            }
            if (item.isOldman == 0 && type == 1) {
                focusOnBtn.gone()
            }


            val headImg = helper.getView<ImageView>(R.id.userHeadImg)
            headImg.setTag(R.id.tag_first, item)
            headImg.setOnClickListener(listener)
            headImg.loadWithCircle(item.user_id, item.fileseed)
        }
    }

    override fun setToolbar(builder: WuTaPageHeader.Builder): WuTaPageHeader.Builder {
        return builder.setTitle("关注")
    }

    /**
     * This also runs again after every follow change, so both lists are fetched afresh.
     */
    override fun initData() {
        showProgressDialog()
        mPresenter.getFollowList()
        mPresenter.getRecommendFollowList()
    }

    override fun initLayoutId(): Int {
        return R.layout.layout_activity_focus
    }

    override fun initListener() {
        toRecommend.setOnClickListener { ARouter.getInstance().build("/mine/RecommendFriendsActivity").navigation() }

        // An empty queryList means every stored id has already been requested, so load more just
        // ends with a toast.
        focusRefresh.setOnLoadMoreListener { refreshLayout ->
            val queryStr = queryList
            if (queryStr.isEmpty()) {
                ToastUtils.showToast("没有更多了！")
                focusRefresh.finishLoadMore()
                return@setOnLoadMoreListener
            }
            mPresenter.getMoreUserInfo(queryStr)
        }
    }

    override fun initView() {
        focusRefresh.setEnableRefresh(false)
        focusList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        val builder = LinerItemDecoration.Builder(this, LinearLayoutManager.VERTICAL)
        builder.setMargins(R.dimen.dp_70, R.dimen.dp_0, R.dimen.dp_0, R.dimen.dp_0)
        builder.setShowLastDivider(true)
        focusList.addItemDecoration(LinerItemDecoration(builder))

        focusList.adapter = FocusListAdapter(this, 0, R.layout.common_focus_item, followUserList)

    }

    override fun initPresenter(): FocusPresenter {
        return FocusPresenter(this)
    }

    /**
     * This replaces the lists rather than appending to them. The lists and currPager are reset
     * because this runs again after each follow change, and fewer than 50 ids switches load more
     * off.
     */
    override fun showFollowList(data: List<AllUserInfoEntity>, followIds: ArrayList<Int>) {
        dismissProgressDialog()
        if (followIds.size < 50) {
            focusRefresh.setEnableLoadMore(false)
        }
        followUserList.clear()
        followIdsList.clear()
        currPager = 51
        followUserList.addAll(data)
        focusList.adapter!!.notifyDataSetChanged()
        followIdsList.addAll(followIds)
    }

    override fun showFansList(data: List<AllUserInfoEntity>, fansIds: ArrayList<Int>) {

    }

    // Comma-separated ids of the next page of followed users, or "" when there are no more
    private val queryList: String
        get() {
            // Example with 120 ids and currPager 51: startIndex 50, endIndex 100,
            // so the ids at 50 to 99 are sent.
            val startIndex = currPager -1
            val endIndex = currPager + 49
            if (startIndex >= followIdsList.size){
                return ""
            }

            var targetEndInex = endIndex
            if (endIndex > followIdsList.size){
                targetEndInex = followIdsList.size
            }

            if (startIndex == targetEndInex){
                return followIdsList[startIndex].toString()
            }

            val builder = StringBuffer()
            for (integer in followIdsList.subList(startIndex,targetEndInex)) {
                builder.append(",").append(integer)
            }
            val withComma = builder.toString()

            return withComma.replaceFirst(",","")
        }

    override fun onLoadMoreSuccess(moreList: List<AllUserInfoEntity>) {
        // Moves to the next slice: 51 becomes 101, so the following request covers indices 100 to
        // 149.
        currPager+=50
        focusRefresh.finishLoadMore()
        followUserList.addAll(moreList)
        focusList.adapter!!.notifyDataSetChanged()
    }

    /**
     * Ends the load-more spinner whatever the result code is.
     */
    override fun onResponse(code: Int) {
        focusRefresh.finishLoadMore()
    }

    override fun addOrCancelFollowResult(code: Int, userId: String) {
        focusRefresh.finishLoadMore()
        initData()
      // remove returns true only for a user unfollowed through the dialog. That makes isFollowed
      // false for an unfollow and true for a follow, and the pending entry is cleared in both
      // cases.
      EventBus.getDefault().post(FollowChangeEvent(userId,!pendingUnfollows.remove(userId),FollowChangeEvent.FollowTag.FocusActivity))
    }

    override fun showEmptyView() {
        emptylayout.visibility = View.VISIBLE
        contentLayout.visibility = View.GONE
    }

    override fun onClick(v: View) {
        // Both the head image and the follow button carry a tag. The head image is the only
        // ImageView, so that case opens the profile.
        val user = v.getTag(R.id.tag_first) as AllUserInfoEntity

        if (v is ImageView) {
            ARouter.getInstance().build("/mine/OtherUserInfoActivity").withString("otherUserId", user.user_id).navigation()
            return
        }
        // A follow is sent at once with "1". An unfollow waits for the dialog, and the user is
        // added to pendingUnfollows before "2" is sent so the result can be told apart.
        if (user.isFollow == 0) {
            mPresenter.addOrCancelFollow("1", user)
        } else {
            val popWindow = CommonPopupWindow(this)
            popWindow.title.text = "取消关注"
            popWindow.content.text = "是否取消对当前用户的关注"
            popWindow.setCancelClickListener { popWindow.dismissPopup() }
            popWindow.setConfirmClickListener {
                popWindow.dismissPopup()
                pendingUnfollows.add(user.user_id)
                mPresenter.addOrCancelFollow("2", user)
            }
            popWindow.showPopup()
        }
    }


    override fun showRecommendFollowList(data: List<AllUserInfoEntity>) {

        recommendList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        val builder = LinerItemDecoration.Builder(this, LinearLayoutManager.VERTICAL)
        builder.setMargins(R.dimen.dp_70, R.dimen.dp_0, R.dimen.dp_0, R.dimen.dp_0)
        builder.setShowLastDivider(true)
        // The check stops a second divider from stacking up when this runs again after a reload.
        // The adapter is built anew each time with the new data.
        if (recommendList.itemDecorationCount == 0) {
            recommendList.addItemDecoration(LinerItemDecoration(builder))
        }

        recommendList.adapter = FocusListAdapter(this, 0, R.layout.common_focus_item, data)

    }

    override fun registerEventBus(): Boolean {
        return true
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateFollowChangeEvent(followChangeEvent: FollowChangeEvent) {
        // Events this screen posted itself are skipped, since addOrCancelFollowResult already
        // reloads. Only unfollows from elsewhere change the list, and follows are ignored.
        if (FollowChangeEvent.FollowTag.FocusActivity != followChangeEvent.followTag) {
            if (!followChangeEvent.isFollowed) {
                // Removal goes through the iterator so the list can shrink while it is being
                // walked, and every row with a matching user_id is dropped.
                val iterator = followUserList.iterator()
                while (iterator.hasNext()) {
                    val userInfoHide = iterator.next()
                    if (followChangeEvent.getUserId() == userInfoHide.user_id) {
                        iterator.remove()
                    }

                }

                focusList.adapter?.notifyDataSetChanged()
            }


        }
    }

}
