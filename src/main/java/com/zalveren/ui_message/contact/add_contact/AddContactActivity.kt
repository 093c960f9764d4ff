/*
 * Hosts a two-page screen for finding people and finding groups, with a one-row grid of share
 * targets above it. initData starts both list requests, and the PresenterView overrides below take
 * the results into the two backing lists that the adapters read. The pager gets its adapter only
 * in onGetMakeFriendListSuccess, so both pages wait on the friend list. selectTab keeps the tab
 * strip, the pager and the two header groups in step, and both the tab listener and the page
 * listener call it. Likes, joins, location and shares go through the presenter or helper libraries
 * and end in the callbacks here.
 */
package com.zalveren.ui_message.contact.add_contact

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.baidu.location.BDLocation
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.netease.nimlib.sdk.team.model.Team
import com.shareutil.ShareUtil
import com.shareutil.share.ShareListener
import com.zalveren.library.commonlibrary.adapter.MakeFriendAdapter
import com.zalveren.library.commonlibrary.base.view.MvpBaseActivity
import com.zalveren.library.commonlibrary.bean.TabEntityBean
import com.zalveren.library.commonlibrary.bean.event.TeamChangeEvent
import com.zalveren.library.commonlibrary.bean.event.WutaConEvent
import com.zalveren.library.commonlibrary.dialog.BDialog
import com.zalveren.library.commonlibrary.service.BaseLocationListener
import com.zalveren.library.commonlibrary.service.LocationService
import com.zalveren.library.commonlibrary.utils.ContactUtils
import com.zalveren.library.commonlibrary.utils.ToastUtils
import com.zalveren.library.commonlibrary.utils_kotlin.commonShowRechargeDialog
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.playLikeAnimation
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.toErrorMessage
import com.zalveren.library.commonlibrary.widget.SpaceItemDecoration
import com.zalveren.library.commonlibrary.widget.divider.WeightDividerItemDecoration
import app.user.UserProfile as ImplMakeFriend
import com.zalveren.library.model.MakeFriendsListResult.InfoBean
import com.zalveren.library.model.MakeFriendsListResult.RecposAnchor
import com.zalveren.library.model.NearbyGroupListResult.GroupListBean
import com.zalveren.ui_message.R
import com.zalveren.ui_message.common.goCreateTeam
import com.zalveren.ui_message.contact.add_contact.adapter.InvitationFriendAdapter
import com.zalveren.ui_message.contact.add_contact.adapter.NearTeamAdapter
import com.zalveren.ui_message.contact.add_contact.presenter.AddContactConstant
import com.zalveren.ui_message.contact.add_contact.presenter.AddContactPresenter
import kotlinx.android.synthetic.main.message_activity_search_contact.*
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

@Route(path = "/message/AddContactActivity")
class AddContactActivity : MvpBaseActivity<AddContactPresenter>(), AddContactConstant.PresenterView {
    /**
     * Filled by ARouter.inject in initView from the extra of the same name; 0 shows the people
     * page and any other value the group page, as selectTab decides.
     */
    @Autowired
    @JvmField
    var searchType = 0

    /**
     * Filled with four icons in initView; their count is also the grid's span count, so every
     * share target sits in one row.
     */
    private val invitationTabIcons = mutableListOf<Int>()
    /**
     * Order matches the pager pages: index 0 is people and index 1 is groups.
     */
    private val tabTitles by lazy { arrayOf("找人", "找群") }
    /**
     * Backs makeFriendsAdapter and holds InfoBean and RecposAnchor entries alike; the click
     * handlers index it by adapter position.
     */
    private val makeFriendsAdapterList = ArrayList<ImplMakeFriend>()
    /**
     * Backs nearTeamAdapter and only grows, through getNearbyGroupListResult.
     */
    private val nearbyTeamList = ArrayList<GroupListBean>()

    /**
     * Assigned in initView; initListener registers on it, so it must be set before the listeners
     * are wired.
     */
    private lateinit var invitationFriendAdapter: InvitationFriendAdapter

    /**
     * The share cell currently drawn as selected; it stays unset until the first share request,
     * hence the isInitialized check.
     */
    private lateinit var selectedView: View

    /**
     * Matched in onActivityResult to recognise a picked contact.
     */
    private val contactRequestCode = 1001

    /**
     * The last like button disabled while a like request runs, so friendsLikeResult can enable it
     * again on failure; only the latest tapped button is kept.
     */
    private var likingView: View? = null
    /**
     * Setting currentItem fires onPageSelected, which calls back here with the same position;
     * ViewPager skips a change to the item it already shows, so the round trip stops after one
     * pass. While the pager has no adapter the item change is dropped and only the header groups
     * switch.
     */
    private fun selectTab(position: Int) {
        view_pager.currentItem = position
        if (position == 0) {//当点找人
            group_person.visibility = View.VISIBLE
            group_team.visibility = View.GONE
        } else {//当点找群
            group_person.visibility = View.GONE
            group_team.visibility = View.VISIBLE
        }
    }

    override fun initData() {
        mPresenter.getMakeFriendsServer()
        mPresenter.getNearbyTeamList()
    }

    override fun initLayoutId(): Int {
        return R.layout.message_activity_search_contact
    }

    override fun initListener() {

        iv_search_contact.setOnClickListener {
            // Passes the current tab index as searchType, so the search screen opens in the same
            // mode.
            ARouter.getInstance().build("/message/SearchContactActivity").withInt("searchType", tab_function.currentTab).navigation()
        }

        ic_create_team.setOnClickListener {
            mPresenter.getMyCreateTeamCountThenGoCreate()
        }

        //喜欢 点击
        makeFriendsAdapter.setOnItemChildClickListener { _, view, position ->
            val infoBean = makeFriendsAdapterList[position]
            // For an InfoBean already liked the icon opens a chat, otherwise it sends a like; for
            // a RecposAnchor it posts an event carrying the anchor id instead.
            when (view.id) {//关注
                R.id.iv_interact_type -> {
                    if (infoBean is InfoBean) {
                        if (infoBean.isMyLike) {
                            ARouter.getInstance().build("/message/P2PChatActivity").withString("account", infoBean.userId).navigation()
                        } else if (!infoBean.isMyLike && view is ImageView) {
                            // Blocks repeat taps until the like call settles; on success it stays
                            // disabled.
                            view.isEnabled = false
                            likingView = view
                            mPresenter.friendsListLike(infoBean) { haveLike ->
                                view.playLikeAnimation {
                                    // Opens the chat after the animation, with sendLike true when
                                    // the presenter's callback reports haveLike as false.
                                    ARouter.getInstance().build("/message/P2PChatActivity")
                                        .withString("account", infoBean.userId)
                                        .withBoolean("sendLike", !haveLike)
                                        .navigation()
                                }
                            }
                        }
                    } else if (infoBean is RecposAnchor) {
                        // The event carries this JSON text, for example {"anchorId": "<userId>"},
                        // with the flag true and the code 1003.
                        val jsonObject = JSONObject()
                        jsonObject.put("anchorId", infoBean.userId)
                        WutaConEvent(true, 1003, jsonObject.toString()).postEventMsg()
                    }
                }
                //跳转用户主页
                R.id.iv_user_icon_make_friend -> {
                    ARouter.getInstance().build("/mine/OtherUserInfoActivity").withString("otherUserId", infoBean.userId).navigation()
                }
            }
        }
        //邀请朋友 分享
        invitationFriendAdapter.setOnItemClickListener { _, view, position ->
            showProgressDialog()
            val type: Int
            // Maps the tapped cell to the type code handed to ShareUtil: positions 1, 2 and 3 give
            // 3, 5 and 4, and any other position gives 0.
            when (position) {
                1 -> type = 3
                2 -> type = 5
                3 -> type = 4
                // Opens the contact recommendation screen and returns without sharing; the
                // progress dialog shown above stays up until onPause closes it.
                0 -> {
                    //邀请通讯录好友
                    ARouter.getInstance().build("/mine/RecommendMobileFriendsActivity").navigation()
                    return@setOnItemClickListener
                }
                else -> type = 0
            }
            // Title, text, link and thumbnail are fixed. The listener closes the progress dialog
            // on cancel and on failure; on success it only shows a toast and leaves the dialog to
            // onPause.
            ShareUtil.shareMedia(mActivity, type, "心动派", "用心动派,邂逅属于你的爱,快来相亲,交友,谈恋爱吧http://www.share-app.example/", "http://www.share-app.example/", R.mipmap.ic_launcher, object : ShareListener() {

                override fun shareSuccess() {
                    ToastUtils.showMessage("分享成功")
                }

                override fun shareCancel() {
                    dismissProgressDialog()
                    ToastUtils.showMessage("分享取消")
                }

                override fun shareFailure(throwable: Exception?) {
                    throwable?.printStackTrace()
                    dismissProgressDialog()
                    ToastUtils.showMessage(throwable?.toErrorMessage())
                }

                // Moves the selected highlight from the previous cell to the tapped one.
                override fun shareRequest() {
                    if (::selectedView.isInitialized) selectedView.isSelected = false
                    selectedView = view
                    selectedView.isSelected = true
                }
            })
        }

        // A tab tap moves the pager and the header groups; tapping the current tab again does
        // nothing.
        tab_function.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                selectTab(position)
            }

            override fun onTabReselect(position: Int) {

            }

        })
        // A swipe also has to update the tab strip, so this listener sets currentTab, which the
        // tab listener does not need to do.
        view_pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                tab_function.currentTab = position
                selectTab(position)
            }
        })
    }

    /**
     * 关注返回接口
     */
    override fun friendsLikeResult(isSuccess: Boolean, beanOne: InfoBean, msg: String) {
        // Only failure is handled here: the message goes after the fixed toast text and the last
        // like button becomes tappable again. Success is handled by the lambda passed to
        // friendsListLike.
        if (!isSuccess) {
            ToastUtils.showFailMessage("关注失败" + msg)
            likingView?.isEnabled = true
        }
    }

    override fun initView() {
        // Must come first so searchType is filled before selectTab reads it.
        ARouter.getInstance().inject(this)
        invitationTabIcons.add(R.drawable.message_invitation_friend_tx)
        invitationTabIcons.add(R.drawable.message_invitation_friend_wx)
        invitationTabIcons.add(R.drawable.message_invitation_friend_wb)
        invitationTabIcons.add(R.drawable.message_invitation_friend_pyq)

        // Wraps each title in a TabEntityBean for the tab strip.
        val tabList = tabTitles.mapTo(ArrayList<CustomTabEntity>()) { TabEntityBean(it) }
        tab_function.setTabData(tabList)

        invitationFriendAdapter = InvitationFriendAdapter(R.layout.message_item_invitation_friend_layout, invitationTabIcons)
        rv_invitation_friend.adapter = invitationFriendAdapter
        rv_invitation_friend.layoutManager = GridLayoutManager(mActivity, invitationTabIcons.size, GridLayoutManager.VERTICAL, false)
        rv_invitation_friend.addItemDecoration(SpaceItemDecoration(mActivity).setItemSpacing(20f))

        // Starts on the people header; selectTab then switches it if searchType asks for groups,
        // while the pager part waits for its adapter.
        group_person.visibility = View.VISIBLE
        group_team.visibility = View.GONE
        selectTab(searchType)
    }

    override fun getMyCreateTeamCountSuccess(myTeamcount: Int) {
        goCreateTeam(supportFragmentManager, myTeamcount)
    }

    override fun getNearbyGroupListResult(nearbyTeamList: List<GroupListBean>) {
        // Appends, so a second call adds to the earlier rows rather than replacing them; the
        // parameter shadows the field, hence this.
        this.nearbyTeamList.addAll(nearbyTeamList)
        nearTeamAdapter.notifyDataSetChanged()
    }

    /**
     * Adapts the location listener to a plain lambda; both the fallback location and a received
     * fix are passed on as longitude first, then latitude.
     */
    class LocationCallback(private val callback: (longitude: Double, latitude: Double) -> Unit) : BaseLocationListener() {
        override fun handleLocation(defLocation: BDLocation) {
            callback(defLocation.longitude, defLocation.latitude)
        }

        override fun onReceiveLocation(location: BDLocation) {
            callback(location.longitude, location.latitude)
        }
    }

    override fun initLocation(callback: (longitude: Double, latitude: Double) -> Unit) {
        // The people and the groups each locate at start: each request is tagged by its callback's
        // class, so the second does not replace the first (a repeat of one replaces only itself).
        LocationService.startLocation(this, LocationCallback(callback), callback.javaClass.name)
    }

    override fun joinTeamSuccess(cid: String) {
        // Lets TeamChangeEvent subscribers know the user's groups changed, then redraws the rows
        // and opens the group chat for cid.
        EventBus.getDefault().post(TeamChangeEvent())
        nearTeamAdapter.notifyDataSetChanged()
        ARouter.getInstance().build("/message/TeamChatActivity").withString("account", cid).navigation()
    }

    override fun notifyTeamList(team: Team) {
        nearTeamAdapter.notifyDataSetChanged()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Acts only on RESULT_OK with non-null data and the contact request code; the picked
        // contact's number gets an SMS draft.
        if (Activity.RESULT_OK == resultCode) {
            if (data != null)
            //回调请求类型判断是否为选择联系人
                when (requestCode) {
                    contactRequestCode -> {
                        val contact = ContactUtils(this).getContactByUri(data.data)
                        sendSmsWithBody(contact.telPhone, "测试邀请")
                    }
                }
        }
    }

    fun sendSmsWithBody(number: String, body: String) {
        // ACTION_SENDTO with an smsto: URI opens a messaging app addressed to number with sms_body
        // prefilled; the user still sends it.
        val newIntent = Intent(Intent.ACTION_SENDTO)
        newIntent.data = Uri.parse("smsto:$number")
        newIntent.putExtra("sms_body", body)
        startActivity(newIntent)
    }

    override fun onGetMakeFriendListSuccess(makeFriendsList: List<InfoBean>) {
        makeFriendsAdapterList.addAll(makeFriendsList)
        // A new pager adapter is built on each call. Afterwards the tab and page are set from
        // searchType, which the pager dropped while it had no adapter.
        view_pager.adapter = TabViewPagerAdapter()
        tab_function.currentTab = searchType
        selectTab(searchType)
    }

    override fun showRechargeDialog() {
        commonShowRechargeDialog(this, supportFragmentManager)
    }

    /**
     * Declared after the list fields, and property initializers run in declaration order, so the
     * list already exists here.
     */
    private var makeFriendsAdapter = MakeFriendAdapter(R.layout.item_make_friend_layout, makeFriendsAdapterList)

    private var nearTeamAdapter = NearTeamAdapter(R.layout.message_item_nearby_team, nearbyTeamList)

    /**
     * Two fixed pages, each a new RecyclerView; the page object is the view itself, so
     * isViewFromObject compares the two directly.
     */
    inner class TabViewPagerAdapter : PagerAdapter() {

        override fun getCount(): Int {
            return 2
        }

        override fun isViewFromObject(view: View, o: Any): Boolean {
            return view == o
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val recyclerView = RecyclerView(mActivity)
            when (position) {
                0 -> {
                    recyclerView.layoutManager = LinearLayoutManager(mActivity)
                    recyclerView.adapter = makeFriendsAdapter
                    // Row taps are wired only when the page is built, so before that a tap does
                    // nothing.
                    initMakeFriendItemClick()
                }
                1 -> {
                    recyclerView.layoutManager = LinearLayoutManager(mActivity)
                    // Only the group page gets dividers.
                    recyclerView.addItemDecoration(WeightDividerItemDecoration(mActivity))
                    recyclerView.adapter = nearTeamAdapter

                    initNearTeamItemClick()
                }
            }
            container.addView(recyclerView)
            return recyclerView
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // Removes the view added in instantiateItem; the adapters are kept and reused when the
            // page is built again.
            container.removeView(`object` as View)
        }
    }

    //私聊
    private fun initMakeFriendItemClick() {
        // A row tap opens a private chat with the user at that position; the like and avatar
        // buttons go through the child listener set in initListener.
        makeFriendsAdapter.setOnItemClickListener { _, _, position ->
            ARouter.getInstance()
                    .build("/message/P2PChatActivity")
                    .withString("account", makeFriendsAdapterList[position].userId)
                    .navigation()
        }
    }

    private fun initNearTeamItemClick() {
        nearTeamAdapter.setOnItemClickListener { _, _, position ->
            val team = nearbyTeamList[position]
            // group_id is sent as a string extra.
            ARouter.getInstance().build("/message/login/TeamPageActivity").withString("teamId", team.group_id.toString()).navigation()
        }
        nearTeamAdapter.setOnItemChildClickListener { _, view, position ->
            val team = nearbyTeamList[position]
            when (view.id) {
                R.id.tv_join_team -> {
                    // The join runs only from the dialog's positive button.
                    BDialog.Builder().setContent("仅需1爱心即可加入群聊，是否立即加入?")
                            .setNegativeButton("残忍拒绝")
                            .setPositiveButton("立即加入") {
                                mPresenter.joinTeam(team)
                            }
                            .show(supportFragmentManager, "JoinTeamDialog")
                }
            }
        }
    }

    override fun initPresenter(): AddContactPresenter {
        // The presenter gets this activity as its PresenterView.
        return AddContactPresenter(this)
    }

    override fun onPause() {
        super.onPause()
        // Closes any progress dialog the share flow left showing once the screen loses focus.
        dismissProgressDialog()
    }
}
