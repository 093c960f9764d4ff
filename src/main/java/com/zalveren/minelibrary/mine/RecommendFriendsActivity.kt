/*
 * Shows two pages in a ViewPager, recommended friends and nearby groups, and fills both from the
 * device location. initData asks LocationService for a position. The location callback asks the
 * presenter for the first friends page and for group page 1. The presenter answers through
 * showRecommendFriend and showTeamList, which change the lists the adapters wrap and then refresh
 * them. Tab styling follows both tab clicks (onClick) and swipes (the page listener in initView).
 * Group click listeners are set only when the pager builds page 1.
 */
package com.zalveren.minelibrary.mine

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.baidu.location.BDLocation
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalveren.library.commonlibrary.adapter.MakeFriendAdapter
import com.zalveren.library.commonlibrary.bean.event.TeamChangeEvent
import com.zalveren.library.commonlibrary.bean.event.WutaConEvent
import com.zalveren.library.commonlibrary.dialog.BDialog
import com.zalveren.library.commonlibrary.service.BaseLocationListener
import com.zalveren.library.commonlibrary.service.LocationService
import com.zalveren.library.commonlibrary.utils.PermissionUtils
import com.zalveren.library.commonlibrary.utils.ToastUtils
import com.zalveren.library.commonlibrary.utils_kotlin.commonShowRechargeDialog
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.loadWithCircle
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.playLikeAnimation
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.setGone
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.setOnClickListenerSafe
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.setTextDecode
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.setVisible
import com.zalveren.library.commonlibrary.utils_kotlin.userId as currentUserId
import app.user.UserProfile as ImplMakeFriend
import com.zalveren.library.model.MakeFriendsListResult
import com.zalveren.library.model.NearbyGroupListResult
import com.zalveren.library.orm_library.db_utils.LikeRelationDbUtils
import com.zalveren.minelibrary.MineBaseActivity
import com.zalveren.minelibrary.R
import com.zalveren.minelibrary.mine.contract.TeamRecommendView
import com.zalveren.minelibrary.mine.contract.RecommendFriendsPresenter
import kotlinx.android.synthetic.main.activity_recommend_friends.*
import kotlinx.android.synthetic.main.item_recommend_team.view.*
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

@Route(path = "/mine/RecommendFriendsActivity")
class RecommendFriendsActivity : MineBaseActivity<RecommendFriendsPresenter>(), TeamRecommendView, View.OnClickListener {

    /**
     * The next friends page to request. showRecommendFriend clears the list while this is 1, then
     * increments it. The first response therefore replaces the list and moves this to 2, and each
     * later response is appended.
     */
    var pagerNum = 1
    /**
     * Stays a blank BDLocation until a location callback replaces it.
     */
    var bdLocation = BDLocation()
    val allFriendList = ArrayList<ImplMakeFriend>()    //推荐好友
    private val mNearbyTeamList = ArrayList<NearbyGroupListResult.GroupListBean>()   //附近群组
    /**
     * The adapter wraps this same allFriendList instance, so the list is changed in place and then
     * notifyDataSetChanged is called. The list is never reassigned.
     */
    private var mMakeFriendsAdapter = MakeFriendAdapter(R.layout.item_make_friend_layout, allFriendList)
    /**
     * Wraps mNearbyTeamList in the same way. Item clicks are attached later by
     * registerTeamListener.
     */
    private var mTempAdapter = RecommendTeamAdapter(R.layout.item_recommend_team, mNearbyTeamList)

    override fun initLayoutId(): Int {
        return R.layout.activity_recommend_friends
    }

    override fun initTitle(): String {
        return "推荐好友"
    }

    override fun initPresenter(): RecommendFriendsPresenter {
        return RecommendFriendsPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ARouter.getInstance().inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        view_pager.adapter = TabViewPagerAdapter()
        view_pager.currentItem = 0
        // Keeps the tab labels in step when the user swipes, just as onClick does when a label is
        // tapped.
        view_pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                changeTextSelect(position == 0, friendsText)
                changeTextSelect(position == 1, teamText)
            }
        })
    }

    override fun initData() {
        // Both overrides do the same work, so either callback starts both requests. Friends use
        // the current pagerNum, while groups always ask for page 1.
        val baseLocationListener: BaseLocationListener = object : BaseLocationListener() {
            override fun handleLocation(defLocation: BDLocation) {
                bdLocation = defLocation
                mPresenter.getMakeFriendListForNet(pagerNum, 0.0, defLocation.longitude, defLocation.latitude)
                mPresenter.getTeamListForNet(1, 0.0, defLocation.longitude, defLocation.latitude)
            }

            override fun onReceiveLocation(location: BDLocation) {
                bdLocation = location
                mPresenter.getMakeFriendListForNet(pagerNum, 0.0, location.longitude, location.latitude)
                mPresenter.getTeamListForNet(1, 0.0, location.longitude, location.latitude)
            }
        }

        // The activity is passed as the first argument together with the listener.
        LocationService.requestLocation(this, baseLocationListener)
    }

    override fun onResponse(code: Int) {

    }

    override fun initListener() {
        // Opens the phone-contacts screen only after READ_CONTACTS is granted. If it is refused,
        // only a toast is shown.
        mobileFind.setOnClickListenerSafe {
            val permissionCallback = object : PermissionUtils.PermissionCallback {
                override fun onGranted() {
                    ARouter.getInstance().build("/mine/RecommendMobileFriendsActivity").navigation()
                }

                override fun onFailed() {
                    ToastUtils.showToast("请授予通讯录权限！")
                }
            }
            PermissionUtils.requestPermissionsWithRationale(
                this,
                arrayOf(Manifest.permission.READ_CONTACTS),
                "需要读取联系人权限！",
                permissionCallback
            )
        }
        friendsText.setOnClickListener(this)
        teamText.setOnClickListener(this)
        // The position indexes allFriendList directly, because it is the adapter's own data list.
        mMakeFriendsAdapter.setOnItemChildClickListener { adapter, view, position ->
            val data = allFriendList[position]
            when (view.id) {
                R.id.iv_interact_type -> {
                    //喜欢
                    if (data is MakeFriendsListResult.InfoBean) {
                        // If the user is already liked, the tap opens the chat. Otherwise the
                        // presenter sends the like and reports haveLike, the like animation plays,
                        // and then the chat opens with sendLike set to the inverse of haveLike.
                        if (data.isMyLike) {
                            //查看回复
                            ARouter.getInstance().build("/message/P2PChatActivity").withString("account", data.userId).navigation()
                        } else if (!data.isMyLike && view is ImageView) {
                            //喜欢对方
                            this@RecommendFriendsActivity.mPresenter.likeFriends(data) { haveLike ->
                                view.playLikeAnimation {
                                    //跳转聊天界面
                                    ARouter.getInstance().build("/message/P2PChatActivity").withString(
                                        "account",
                                        data.userId
                                    ).withBoolean("sendLike", !haveLike).navigation()
                                }
                            }
                        }
                    } else if (data is MakeFriendsListResult.RecposAnchor) {
                        // Anchor entries do not navigate. They post a WutaConEvent with code 1003
                        // whose payload is JSON holding only anchorId.
                        val jsonObject = JSONObject()
                        jsonObject.put("anchorId", data.userId)
                        WutaConEvent(true, 1003, jsonObject.toString()).postEventMsg()
                    }
                }
                // Tapping the avatar opens that user's profile, keyed by userId.
                R.id.iv_user_icon_make_friend -> {
                    //头像
                    ARouter.getInstance().build("/mine/OtherUserInfoActivity").withString("otherUserId", data.userId).navigation()
                }
            }
        }
    }

    override fun showRechargeDialog() {
        commonShowRechargeDialog(this, supportFragmentManager)
    }

    /**
     * Example: with pagerNum 1 and 10 results, the list is cleared and ends with 10 items, and
     * pagerNum becomes 2. A following response of 10 makes 20 items and pagerNum 3. An empty
     * response still advances pagerNum.
     */
    override fun showRecommendFriend(friendList: List<MakeFriendsListResult.InfoBean>) {
        if (pagerNum == 1) {
            allFriendList.clear()
        }
        pagerNum++
        friendList.forEach {
            // Each item's like flag is taken from the local like-relation table for the current
            // user, not from the server value.
            it.isMyLike = LikeRelationDbUtils.isMyLike(currentUserId, it.uid)
        }
        allFriendList.addAll(friendList)
        mMakeFriendsAdapter.notifyDataSetChanged()
    }


    override fun showTeamList(teamList: List<NearbyGroupListResult.GroupListBean>) {
        // Team results are always requested from page 1, so they replace the current list.
        mNearbyTeamList.clear()
        mNearbyTeamList.addAll(teamList)
        mTempAdapter.notifyDataSetChanged()
    }

    /**
     * Broadcasts TeamChangeEvent to EventBus subscribers and refreshes the group rows. It then
     * opens the group chat with CLEAR_TOP and NEW_TASK flags.
     */
    override fun joinTeamSuccess(teamId: String) {
        EventBus.getDefault().post(TeamChangeEvent())
        mTempAdapter.notifyDataSetChanged()
        ARouter.getInstance().build("/message/TeamChatActivity").withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .withString("account", teamId).navigation()
    }

    /**
     * view is nullable. A null view matches neither branch, so nothing happens.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.friendsText -> {
                changeTextSelect(true, friendsText)
                changeTextSelect(false, teamText)
                view_pager.currentItem = 0
            }
            R.id.teamText -> {
                changeTextSelect(true, teamText)
                changeTextSelect(false, friendsText)
                view_pager.currentItem = 1
            }
        }
    }

    /**
     * The selected label is drawn at 20sp in color_604FFF, and the unselected one at 15sp in
     * color_BDC3CF.
     */
    fun changeTextSelect(isSelect: Boolean, tv: TextView) {
        if (isSelect) {
            tv.setTextColor(resources.getColor(R.color.color_604FFF))
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f)
        } else {
            tv.setTextColor(resources.getColor(R.color.color_BDC3CF))
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f)
        }
    }


    /**
     * Called from instantiateItem for page 1. If that page is built again, the call sets the
     * listeners again on the same adapter.
     */
    private fun registerTeamListener() {
        mTempAdapter.setOnItemClickListener { adapter, _, position ->
            val bean = mNearbyTeamList[position]
            ARouter.getInstance().build("/message/login/TeamPageActivity").withString("teamId", bean.group_id.toString())
                .navigation()
        }
        // Child clicks arrive here only for views the adapter registered, which is joinTeam in
        // convert.
        mTempAdapter.setOnItemChildClickListener { adapter, view, position ->
            val bean = mNearbyTeamList[position]
            if (view.id == R.id.joinTeam) {
                // Asks for confirmation before joining. The positive button calls toJoinTeam, and
                // success comes back through joinTeamSuccess.
                val builder = BDialog.Builder()
                    .setContent("仅需1爱心即可加入群聊，是否立即加入?")
                    .setNegativeButton("残忍拒绝")
                    .setPositiveButton("立即加入") { mPresenter.toJoinTeam(bean) }
                builder.show(supportFragmentManager, "JoinTeamDialog")
            }
        }
    }

    inner class TabViewPagerAdapter : PagerAdapter() {

        /**
         * The page object is the RecyclerView itself, as returned by instantiateItem, so an
         * identity comparison is enough.
         */
        override fun isViewFromObject(view: View, `object`: Any) = view == `object`


        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }

        /**
         * Each call builds a new RecyclerView, but it reuses the shared adapters, so the list data
         * survives when a page is destroyed.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val rv = RecyclerView(mActivity)
            // Only positions 0 and 1 exist, because getCount returns 2. Any other position would
            // add a RecyclerView with no adapter.
            when (position) {
                0 -> {
                    rv.layoutManager = LinearLayoutManager(mActivity)
                    rv.adapter = mMakeFriendsAdapter
                }
                1 -> {
                    rv.layoutManager = LinearLayoutManager(mActivity)
                    rv.adapter = mTempAdapter
                    registerTeamListener()
                }
            }
            // The view is added to the container and also returned, which is what isViewFromObject
            // and destroyItem expect.
            container.addView(rv)
            return rv
        }

        override fun getCount(): Int {
            return 2
        }

    }

    class RecommendTeamAdapter(layoutResId: Int, data: List<NearbyGroupListResult.GroupListBean>) :
        BaseQuickAdapter<NearbyGroupListResult.GroupListBean, BaseViewHolder>(layoutResId, data) {

        /**
         * Binds one group row. convert runs again for every bind, so joinTeam visibility is set in
         * both branches. Without that, a reused row could keep a stale state.
         */
        override fun convert(helper: BaseViewHolder, item: NearbyGroupListResult.GroupListBean) {
            helper.itemView.apply {
                teamName.setTextDecode(item.group_nkname)
                // Groups the user already belongs to hide the join button.
                if (item.isMyTeam) {
                    joinTeam.setGone()
                } else {
                    joinTeam.setVisible()
                }
                tv_member_count.text = item.numbers.toString()
                // A null icon is passed as the literal string "empty". The placeholder and error
                // drawables cover loading and failure.
                teamImg.loadWithCircle(item.teamIcon ?: "empty") { options ->
                    options.placeholder(R.drawable.message_team_default_icon)
                    options.error(R.drawable.message_team_default_icon)
                }
                tv_owner.text = item.ownerNickName
                tv_location.text = item.teamCity
            }
            // Registers joinTeam for child clicks so the listener in registerTeamListener receives
            // its taps.
            helper.addOnClickListener(R.id.joinTeam)
        }
    }


}
