/*
 * Shows a two-tab contact screen, with friends on one tab and teams on the other, each in its own
 * RecyclerView with a sticky-header decoration, a side index bar and a divider. initView builds
 * the adapters and decorations over two mutable lists the activity owns. initData then asks the
 * presenter for both lists and selects the tab given by the route. The presenter's result
 * callbacks refill those same lists in place and notify the adapters, so adapter, decoration and
 * index bar stay in step. Taps route to chat, profile or team pages, and a team-change event
 * schedules a delayed team reload.
 */
package com.zalveren.ui_message.contact.contact_list

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.mcxtzhang.indexlib.suspension.SuspensionDecoration
import com.zalveren.library.commonlibrary.base.view.MvpBaseActivity
import com.zalveren.library.commonlibrary.bean.TabEntityBean
import com.zalveren.library.commonlibrary.bean.event.TeamChangeEvent
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.setGone
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.setVisible
import com.zalveren.library.commonlibrary.widget.EmptyLayout
import com.zalveren.library.commonlibrary.widget.SwipeItemLayout
import com.zalveren.library.commonlibrary.widget.divider.WeightDividerItemDecoration
import com.zalveren.ui_message.R
import com.zalveren.ui_message.contact.contact_list.adapter.ContactAdapter
import com.zalveren.ui_message.contact.contact_list.adapter.ContactGroupAdapter
import com.zalveren.ui_message.contact.contact_list.presenter.ContactConstant
import com.zalveren.ui_message.contact.contact_list.presenter.ContactPresenter
import com.zalveren.ui_message.model.ContactTeam
import kotlinx.android.synthetic.main.message_activity_contact.*
import kotlin.jvm.JvmField
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

// 定义路由注解，将该Kotlin类标识为一个ARouter页面，并指定路由路径
@Route(path = "/message/ContactActivity")
class ContactActivity : MvpBaseActivity<ContactPresenter>(), ContactConstant.PresenterView {
    // 定义一些成员变量
    private lateinit var contactAdapter: ContactAdapter
    private lateinit var contactGroupAdapter: ContactGroupAdapter

    /**
     * Filled by ARouter injection in initView from the "selectTab" extra; 0 shows friends, and
     * updateTabSelection treats any other value as the team tab.
     */
    @Autowired(name = "selectTab")
    @JvmField
    var selectTab: Int = 0

    private lateinit var decoration: SuspensionDecoration
    private lateinit var teamDecoration: SuspensionDecoration
    private lateinit var friendLayoutManager: LinearLayoutManager
    private lateinit var teamLayoutManager: LinearLayoutManager
    /**
     * Order matters: index 0 must be the friends title because updateTabSelection shows the friend
     * views only for position 0.
     */
    private val tabTitles = arrayOf("好友", "群组")

    /**
     * Backing list shared by contactAdapter, decoration and indexBar, so it is cleared and
     * refilled rather than reassigned; a new list object would leave them drawing stale data.
     */
    private val friendContacts = mutableListOf<UserInfoBeanProxy>()
    private val teamList = mutableListOf<ContactTeam>()


    /**
     * Replaces the friend list contents, then redraws the index bar and adapter from the same
     * list.
     */
    override fun onGetMyFriedListResult(friendList: List<UserInfoBeanProxy>) {
        // 清空好友列表并重新填充
        friendContacts.clear()
        friendContacts.addAll(friendList)

        // 设置索引栏数据列表
        indexBar.setmSourceDatas(friendContacts)
        indexBar.invalidate()

        // 通知联系人适配器数据已更改
        contactAdapter.notifyDataSetChanged()

        // 如果没有绑定到空视图，则创建一个空视图
        if (contactAdapter.emptyViewCount == 0) {
            createFriendEmpty()
        }
    }

    /**
     * On failure the friends tab shows the same empty layout as an empty result; this path has no
     * emptyViewCount guard, so each failure sets a fresh layout.
     */
    override fun onGetMyFriedListResultfailed() {
        createFriendEmpty()
    }

    /**
     * The parameter shadows the field, which is why the field is reached through this.teamList.
     */
    override fun onGetTeamListResult(teamList: List<ContactTeam>) {
        // 清空群组列表并重新填充
        this.teamList.clear()
        this.teamList.addAll(teamList)

        // 设置索引栏数据列表
        indexBar_team.setmSourceDatas(this.teamList)
        indexBar_team.invalidate()

        // 通知群组联系人适配器数据已更改
        contactGroupAdapter.notifyDataSetChanged()

        // 如果没有绑定到空视图，则创建一个空视图
        if (contactGroupAdapter.emptyViewCount == 0) {
            val emptyLayout = EmptyLayout(mActivity)
            emptyLayout.setEmpetMessage("您暂时还没有加入群，快去看看附近感兴趣的小伙伴们吧~")
            emptyLayout.setButtonMessage("查看附近的群")
            emptyLayout.setEmpetButtonClickListener {
                // searchType 1 is the same value tab_function.currentTab holds on the team tab,
                // matching what ll_notice passes from there.
                ARouter.getInstance().build("/message/AddContactActivity")
                    .withInt("searchType", 1).navigation()
            }
            contactGroupAdapter.setEmptyView(emptyLayout)
        }
    }

    /**
     * remove matches by the proxy's equals; if nothing matches, the list is unchanged but the
     * adapter is still notified.
     */
    override fun deleteFriendSuccess(userInfoBeanProxy: UserInfoBeanProxy) {
        // 删除成功后，从好友列表中移除该好友
        friendContacts.remove(userInfoBeanProxy)
        contactAdapter.notifyDataSetChanged()
    }

    // 群组变化时延迟刷新群组列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshData(event: TeamChangeEvent) {
        // Posting on rv_contact_group runs the reload on the main thread after 800 ms; several
        // events inside that window each schedule their own getTeamList call.
        rv_contact_group.postDelayed({ mPresenter.getTeamList() }, 800)

    }

    // 更新选定的选项卡并调整UI元素的可见性
    private fun updateTabSelection(position: Int) {
        // Keeps selectTab equal to the visible tab after user taps, not just the routed start
        // value.
        this.selectTab = position
        updateTabTextSize(position)
        if (position == 0) {
            // 显示联系人好友列表和索引栏，隐藏联系人群组列表和第二个索引栏
            rv_contact_friend.setVisible()
            rv_contact_group.setGone()
            indexBar.setVisible()
            indexBar_team.setGone()
        } else {
            // 隐藏联系人好友列表和索引栏，显示联系人群组列表和第二个索引栏
            rv_contact_friend.setGone()
            rv_contact_group.setVisible()
            indexBar.setGone()
            indexBar_team.setVisible()

        }
    }

    /**
     * Loops over all tabs so the previously selected one is reset; with two tabs and position 1,
     * tab 0 gets 18f and tab 1 gets 23f.
     */
    private fun updateTabTextSize(position: Int) {
        for (i in 0 until tab_function.tabCount) {
            if (i == position) {
                // 选中的选项卡使用较大字号
                tab_function.getTitleView(i).setTextSize(23f)
            }else{
                tab_function.getTitleView(i).setTextSize(18f)
            }
        }

    }

    // 创建一个空视图，当没有好友时显示
    private fun createFriendEmpty() {
        val emptyLayout = EmptyLayout(mActivity)
        emptyLayout.setEmpetMessage("您暂时还没有好友，快去交更多的朋友吧~")
        emptyLayout.setButtonMessage("查看附近的人")
        emptyLayout.setEmpetButtonClickListener {
            ARouter.getInstance().build("/mine/RecommendFriendsActivity").navigation()
        }
        contactAdapter.setEmptyView(emptyLayout)
    }

    /**
     * Both lists load asynchronously through the presenter callbacks; the tab is chosen right
     * away, so the selected list may briefly be empty.
     */
    override fun initData() {
        // 调用presenter获取好友列表和团队列表
        mPresenter.getMyFriendList()
        mPresenter.getTeamList()

        // 根据传入的selectTab选中对应的选项卡
        tab_function.currentTab = selectTab
        // Called directly so list visibility, index bar and text sizes match selectTab from the
        // start.
        updateTabSelection(selectTab)
    }

    override fun initLayoutId(): Int {
        return R.layout.message_activity_contact
    }

    /**
     * Both entry points forward tab_function.currentTab as searchType, 0 for friends and 1 for
     * teams.
     */
    override fun initListener() {
        // 设置添加朋友通知的点击监听器
        ll_notice.setOnClickListener(View.OnClickListener { view: View? ->
            ARouter.getInstance().build("/message/AddContactActivity").withInt(
                "searchType",
                tab_function.currentTab
            )
                .navigation()
        })
        // 设置搜索图标的点击监听器
        iv_search.setOnClickListener(View.OnClickListener { view: View? ->
            // 当搜索图标被点击时，导航到SearchContactActivity，并传递当前选项卡的位置作为参数
            ARouter.getInstance().build("/message/SearchContactActivity")
                .withInt("searchType", tab_function.currentTab)
                .navigation()
        })
        tab_function.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                updateTabSelection(position)
            }

            override fun onTabReselect(position: Int) {
                // 选项卡被重新选择
            }
        })

        // 设置联系人适配器的项目点击监听器
        contactAdapter.setOnItemClickListener { adapter, view, i ->
            // 当项目被点击时，导航到P2PChatActivity，并传递好友的ID作为参数
            val userId =
                friendContacts[i].value.user_id
            // i indexes friendContacts directly, relying on the adapter being built over that same
            // list.
            ARouter.getInstance().build("/message/P2PChatActivity")
                .withString("account", userId)
                .navigation()
        }
        // Avatar taps open the friend's profile; delete taps go to the presenter, whose success
        // callback removes the item here.
        contactAdapter.setOnItemChildClickListener { adapter, view, i ->
            val item = friendContacts[i]
            when (view.id) {
                R.id.iv_user_icon_contact -> {
                    // 当用户头像被点击时，导航到OtherUserInfoActivity，并传递好友的ID作为参数
                    ARouter.getInstance().build("/mine/OtherUserInfoActivity")
                        .withString(
                            "otherUserId",
                            item.value.user_id
                        )
                        .navigation()
                }
                R.id.tv_delete -> {
                    // 当删除按钮被点击时，调用presenter删除好友
                    mPresenter.deleteFriend(item)
                }
            }
        }

        // 设置群组联系人适配器的项目点击监听器
        contactGroupAdapter.setOnItemClickListener { adapter, view, position ->
            // 当项目被点击时，导航到TeamChatActivity，并传递群组的ID作为参数
            val teamId = teamList[position].id
            // The team id is passed as "account", the same key P2PChatActivity receives for a user
            // id.
            ARouter.getInstance().build("/message/TeamChatActivity")
                .withString("account", teamId)
                .navigation()
        }
        // Only the avatar child view is handled for teams; other child clicks are ignored.
        contactGroupAdapter.setOnItemChildClickListener { adapter, view, i ->
            val item = teamList[i]
            if (view.id == R.id.iv_user_icon_contact) {
                // 当群组头像被点击时，导航到TeamPageActivity，并传递群组的ID作为参数
                ARouter.getInstance().build("/message/login/TeamPageActivity")
                    .withString("teamId", item.id).navigation()
            }
        }
    }

    override fun initView() {
        // Injection must run before selectTab is read, or the routed tab is lost and 0 is used.
        ARouter.getInstance().inject(this)
        friendLayoutManager = LinearLayoutManager(mActivity)
        contactAdapter = ContactAdapter(R.layout.message_item_contact_friend_layout, friendContacts)
        rv_contact_friend.setLayoutManager(friendLayoutManager)
        // The decoration is given the same list instance the adapter uses, so header positions
        // follow list changes without rewiring.
        decoration = SuspensionDecoration(
            ContactActivity@ this,
            friendContacts
        )
        rv_contact_friend.addItemDecoration(decoration)
        //如果add两个，那么按照先后顺序，依次渲染。
        rv_contact_friend.addItemDecoration(WeightDividerItemDecoration(mActivity, 1))
        rv_contact_friend.adapter = contactAdapter
        rv_contact_friend.addOnItemTouchListener(SwipeItemLayout.OnSwipeItemTouchListener(mActivity))
        teamLayoutManager = LinearLayoutManager(mActivity)
        contactGroupAdapter =
            ContactGroupAdapter(R.layout.message_item_contact_team_layout, teamList)
        teamDecoration = SuspensionDecoration(
            ContactActivity@ this,
            teamList
        )
        // Here the suspension decoration is added before the divider as on the friend list, so
        // headers render first and the divider on top.
        rv_contact_group.addItemDecoration(teamDecoration)
        rv_contact_group.setLayoutManager(teamLayoutManager)
        rv_contact_group.addItemDecoration(WeightDividerItemDecoration(mActivity, 1))
        rv_contact_group.adapter = contactGroupAdapter
        // Both index bars share one hint TextView; only one bar is visible at a time, so they
        // never compete for it.
        indexBar.setmPressedShowTextView(tvSideBarHint)
            .setmLayoutManager(friendLayoutManager)
            .setNeedRealIndex(false)
        indexBar_team.setmPressedShowTextView(tvSideBarHint)
            .setmLayoutManager(teamLayoutManager)
            .setNeedRealIndex(false)
        // Re-binds each decoration to the same list objects passed to its constructor.
        decoration.setmDatas(friendContacts)
        teamDecoration.setmDatas(teamList)
        val tabEntities = ArrayList<CustomTabEntity>()
        tabEntities.add(TabEntityBean(tabTitles[0]))
        tabEntities.add(TabEntityBean(tabTitles[1]))
        // The tab count becomes 2 here, which bounds the loop in updateTabTextSize.
        tab_function.setTabData(tabEntities)
    }

    /**
     * Returning true opts this activity into EventBus registration, which onRefreshData needs to
     * receive TeamChangeEvent.
     */
    override fun registerEventBus(): Boolean {
        return true
    }

    override fun initPresenter(): ContactPresenter {
        // The activity itself is the presenter's view, so presenter results arrive through the
        // override callbacks above.
        return ContactPresenter(ContactActivity@ this)
    }
}
