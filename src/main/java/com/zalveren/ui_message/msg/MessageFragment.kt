/*
 * Shows the signed-in user's recent conversations in a list and routes taps on each row to the
 * matching chat, visitor, like-list or profile screen; the avatar, pin and delete buttons act on
 * the same rows. The presenter fetches and sorts the contacts and hands them back through
 * onRecentContactsSorted, which refills recentContacts in place, because the adapter was built on
 * that exact list. The comment, like and link-me dots are stored in DiskCache under per-user keys:
 * custom notifications set them, and tapping the matching row clears them. A login change
 * recomputes those keys, empties every list and reloads after a short delay.
 */
package com.zalveren.ui_message.msg

import android.content.Context
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.NotificationManagerCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.material.appbar.AppBarLayout
import com.netease.nim.uikit.common.TopMsgUtil
import com.netease.nim.uikit.refactor.inm.observer.NimContactObserver
import com.netease.nim.uikit.refactor.inm.observer.NimGlobalMsgReceicerObserver
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.RecentContact
import com.zalveren.library.commonlibrary.base.view.MvpBaseFragment
import com.zalveren.library.commonlibrary.bean.event.AddFriendSuccessEvent
import com.zalveren.library.commonlibrary.bean.event.ReceiveCustomNotificationEvent
import com.zalveren.library.commonlibrary.route.server.CustomNotifyType
import com.zalveren.library.commonlibrary.utils.AppUtils
import com.zalveren.library.commonlibrary.utils.DiskCache
import com.zalveren.library.commonlibrary.utils.LoginManager
import com.zalveren.library.commonlibrary.utils.LoginType
import com.zalveren.library.commonlibrary.utils.LoginTypeListener
import com.zalveren.library.commonlibrary.utils.ToastUtils
import com.zalveren.library.commonlibrary.utils_kotlin.getUserId
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.setInvisible
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.setOnClickListenerSafe
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.setVisible
import com.zalveren.library.commonlibrary.widget.SwipeItemLayout
import com.zalveren.library.commonlibrary.widget.behavior.AppBarLayoutStateChangeListener
import com.zalveren.library.commonlibrary.widget.behavior.AppBarLayoutStateChangeListener.OnAppBarLayoutStateChangeListener
import com.zalveren.library.commonlibrary.widget.divider.SuperDividerItemDecoration
import com.zalveren.library.commonlibrary.widget.lifecycle.UnreadCountObserver
import com.zalveren.ui_message.R
import com.zalveren.ui_message.model.CustomRecentContact
import com.zalveren.ui_message.model.RecentContactProxy
import com.zalveren.ui_message.model.RefreshLikePageList
import com.zalveren.ui_message.msg.presenter.MsgContract
import com.zalveren.ui_message.msg.presenter.MsgPresenter
import com.zalveren.ui_message.sub_msg.adapter.RecentContactAdapter
import java.util.ArrayList
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 聊天消息Fragment
 */

@Route(path = "/message/MessageFragment")
class MessageFragment : MvpBaseFragment<MsgContract.Presenter>(), MsgContract.PresenterView, LoginTypeListener {
    override fun initPresenter(): MsgContract.Presenter = MsgPresenter(this)
    /**
     * Assigned in initViews; initListeners registers click handlers on it, so it must run after
     * initViews or the lateinit access throws.
     */
    private lateinit var recentContactAdapter: RecentContactAdapter
    /**
     * Set only when the host context implements UnreadCountObserver; otherwise it stays null and
     * showError2 does nothing.
     */
    private var msgUnreadCountChangedObserver: UnreadCountObserver? = null
    /**
     * A val so the reference never changes: the adapter holds this same list, so every update must
     * clear and refill it rather than replace it.
     */
    private val recentContacts = ArrayList<RecentContactProxy>()
    /**
     * Sent as the "list" extra to LikeActivity with followType 2 when the custom row of type 2 is
     * tapped.
     */
    private var myLikeRecentContacts = ArrayList<RecentContactProxy>()
    /**
     * Sent as the "list" extra to LikeActivity with followType 1 when the custom row of type 1 is
     * tapped.
     */
    private var likeMeRecentContacts = ArrayList<RecentContactProxy>()
    /**
     * Built from the user id at construction; refreshSPKey rebuilds the same strings so a
     * different account reads and writes its own dot state.
     */
    private var spKeyLike = "state_like" + getUserId()
    private var spKeyComment = "state_comment" + getUserId()
    private var spKeyLinkMe = "state_link_me" + getUserId()

    override fun getLayoutId(): Int = R.layout.message_fragment_msg_layout

    override fun initListeners() {
        view!!.findViewById<ImageButton>(R.id.iv_left_menu).setOnClickListener {
            ARouter.getInstance().build("/message/ContactActivity").navigation(context)
        }

        view!!.findViewById<AppBarLayout>(R.id.app_bar)
            .addOnOffsetChangedListener(object : AppBarLayoutStateChangeListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout, state: State) {
                val activity = mActivity
                // The app bar state is forwarded only when the host activity implements
                // OnAppBarLayoutStateChangeListener.
                if (activity is OnAppBarLayoutStateChangeListener)
                    activity.onStateChanged(appBarLayout, state)
            }

            override fun onVerticalOffsetChanging(appBarLayout: AppBarLayout, verticalOffset: Int) {
                val activity = mActivity
                if (activity is OnAppBarLayoutStateChangeListener) {
                    activity.onVerticalOffsetChanging(appBarLayout, verticalOffset)
                }
            }
        })



        view!!.findViewById<ImageButton>(R.id.iv_simple_search).setOnClickListener {
            ARouter.getInstance().build("/message/AddContactActivity").navigation(context)
        }
        // Tapping the notification card opens the system notification settings; closing it writes
        // false under "notification" so updateNotificationCard keeps it hidden from then on.
        view!!.findViewById<ConstraintLayout>(R.id.card_msg_simple).setOnClickListener { AppUtils.openNotificationSettings(mActivity) }
        view!!.findViewById<ImageView>(R.id.iv_close_notice).setOnClickListener {
            DiskCache.put("notification", false)
            view!!.findViewById<ConstraintLayout>(R.id.card_msg_simple).visibility = View.GONE
        }
        // Each of these three rows first clears its persisted flag and hides its dot, then opens
        // its screen, so the dot stays hidden until onEventReceiver sets the flag again.
        view!!.findViewById<ConstraintLayout>(R.id.ll_comment).setOnClickListenerSafe {
            DiskCache.put(spKeyComment, false)
            view!!.findViewById<ImageView>(R.id.iv_state_comment).setInvisible()
            ARouter.getInstance().build("/moment/CommentActivity").navigation()
        }
        view!!.findViewById<ConstraintLayout>(R.id.ll_like).setOnClickListenerSafe {
            DiskCache.put(spKeyLike, false)
            view!!.findViewById<ImageView>(R.id.iv_state_like).setInvisible()
            ARouter.getInstance().build("/moment/PraiseActivity").navigation()
        }

        view!!.findViewById<ConstraintLayout>(R.id.ll_link_me).setOnClickListenerSafe {
            DiskCache.put(spKeyLinkMe, false)
            view!!.findViewById<ImageView>(R.id.iv_state_link_me).setInvisible()
            ARouter.getInstance().build("/moment/NotifyMeActivity").navigation()
        }
        // Lets a row slide open to reveal the tv_top and tv_delete buttons handled below.
        view!!.findViewById<RecyclerView>(R.id.rv_chat_contact).addOnItemTouchListener(SwipeItemLayout.OnSwipeItemTouchListener(mActivity))
        // position indexes recentContacts directly, which holds because the adapter displays that
        // same list.
        recentContactAdapter.setOnItemClickListener { _, _, position ->
            val item = recentContacts[position]
            val contactId = item.contactId
            val sessionType = item.sessionType
            if (item is CustomRecentContact) {
                when (item.type) {
                    0//系统消息
                    -> ARouter.getInstance().build("/message/SystemMessageActivity").navigation()
                    1//赞我的
                    -> ARouter.getInstance().build("/message/LikeActivity").withInt("followType", 1).withParcelableArrayList("list", likeMeRecentContacts).navigation()
                    2//我赞的
                    -> ARouter.getInstance().build("/message/LikeActivity").withInt("followType", 2).withParcelableArrayList("list", myLikeRecentContacts).navigation()
                }
            } else {
                // For ordinary conversations: a P2P contact equal to getVisitorsAccount() opens
                // the visitors screen, any other P2P contact opens a private chat, and both team
                // kinds open a team chat.
                if (sessionType == SessionTypeEnum.P2P) {
                    if (item.contactId == getVisitorsAccount()) {
                        ARouter.getInstance().build("/message/VisitorsActivity").navigation()
                    } else {
                        ARouter.getInstance().build("/message/P2PChatActivity")
                            .withString("account", contactId)
                            .withString("nickName", item.name)
                            .navigation()
                    }
                } else if (sessionType == SessionTypeEnum.Team || sessionType == SessionTypeEnum.SUPER_TEAM) {
                    ARouter.getInstance().build("/message/TeamChatActivity").withString("account", contactId).navigation()
                }
            }
        }
        recentContactAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = recentContacts[position]
            when (view.id) {
                R.id.iv_user_icon -> {//跳转用户资料页面
                    // Avatar taps do nothing for accounts in getSpecialAccounts() and for custom
                    // rows; SUPER_TEAM and other session types fall into the empty else branch.
                    if (getSpecialAccounts().keys.contains(item.contactId)) {
                        return@setOnItemChildClickListener
                    }
                    if (item is CustomRecentContact) {
                        return@setOnItemChildClickListener
                    }
                    when (item.sessionType) {
                        SessionTypeEnum.P2P //跳转私人主页
                        -> ARouter.getInstance().build("/mine/OtherUserInfoActivity")
                            .withString("otherUserId", item.contactId).navigation()
                        SessionTypeEnum.Team //跳转群主页
                        -> ARouter.getInstance().build("/message/login/TeamPageActivity").withString("teamId", item.contactId)
                            .navigation()
                        else -> {
                        }
                    }
                }
                R.id.tv_top -> {//置顶或取消置顶
                    // Unpinning a custom row resets its DiskCache entry to 0L, drops the tag, asks
                    // the presenter to re-sort and redraws the whole list.
                    if (TopMsgUtil.isTopTag(item)) {//取消置顶
                        if (item is CustomRecentContact)
                            DiskCache.put(item.customName, 0L)
                        TopMsgUtil.removeTopTag(item)
                        presenter.sortRecentContacts()
                        adapter.notifyDataSetChanged()
                        ToastUtils.show("已取消置顶")
                    } else {//添加置顶
                        // Custom rows also keep their pin tag in DiskCache under customName.
                        if (item is CustomRecentContact) {
                            DiskCache.put(item.customName, TopMsgUtil.getTopTag())
                        }
                        TopMsgUtil.addTopTag(item)
                        // Moves the row to index 0. With position 3, the move is reported as an
                        // insert at 0 and then a removal at 4, the old row's index after the
                        // insert pushed it down by one.
                        recentContacts.remove(item)
                        adapter.notifyItemInserted(0)
                        recentContacts.add(0, item)
                        adapter.notifyItemRemoved(position + 1)
                        this@MessageFragment.view!!.findViewById<RecyclerView>(R.id.rv_chat_contact).scrollToPosition(0)
                        ToastUtils.show("已置顶")
                    }
                    // Runs for both pin and unpin, so the changed tag is passed to
                    // NimContactObserver either way.
                    NimContactObserver.updateRecent(item)
                }
                R.id.tv_delete -> {//删除会话
                    // The row is removed and animated out locally before the presenter is asked to
                    // delete the conversation.
                    recentContacts.remove(item)
                    recentContactAdapter.notifyItemRemoved(position)
                    presenter.deleteRecentContact(item)
                    ToastUtils.show("已删除")
                }
            }
        }
    }

    override fun initViews() {
        // The divider has a fixed height of 1 and the line_F0F0F0 color; the weight is passed to
        // SuperDividerItemDecoration as given.
        view!!.findViewById<RecyclerView>(R.id.rv_chat_contact).layoutManager = LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false)
        recentContactAdapter = RecentContactAdapter(R.layout.message_item_contact_layout, recentContacts)
        view!!.findViewById<RecyclerView>(R.id.rv_chat_contact).adapter = recentContactAdapter
        view!!.findViewById<RecyclerView>(R.id.rv_chat_contact).itemAnimator = DefaultItemAnimator()
        view!!.findViewById<RecyclerView>(R.id.rv_chat_contact).addItemDecoration(SuperDividerItemDecoration(mActivity, DividerItemDecoration.VERTICAL) {
            it.intrinsicHeight = 1
            it.paint.color = resources.getColor(R.color.line_F0F0F0)
        }.apply { setWeight(0.752f) })
        // Reads each persisted flag and shows or hides its dot, so the dots come back as they were
        // when the view is recreated.
        refreshSPKey()
    }

    private fun refreshSPKey() {
        spKeyLike = "state_like${getUserId()}"
        spKeyComment = "state_comment${getUserId()}"
        spKeyLinkMe = "state_link_me${getUserId()}"
        // Needs the view to exist; only initViews and onLoginType call this.
        stateNotify(spKeyComment, view!!.findViewById(R.id.iv_state_comment))
        stateNotify(spKeyLike, view!!.findViewById(R.id.iv_state_like))
        stateNotify(spKeyLinkMe, view!!.findViewById(R.id.iv_state_link_me))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAddFriendSuccessFromRoom(event: AddFriendSuccessEvent) {
        // Passes the account from a friend-added event to the presenter so it can send its
        // add-friend message.
        presenter.sendAddFriendMsg(event.account)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The unread observer and NimGlobalMsgReceicerObserver registration both depend on the
        // host implementing UnreadCountObserver.
        if (context is UnreadCountObserver) {
            msgUnreadCountChangedObserver = context
            NimGlobalMsgReceicerObserver.toRegister(mActivity)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventReceiver(event: ReceiveCustomNotificationEvent) {
        // The three moment notifications show their dot and persist true under the current user's
        // key, so the dot survives a restart until its row is tapped; a friends change reloads
        // contacts only while logged in.
        when (event.notifyType) {
            CustomNotifyType.chatCustomNotiType_dynamicZhuanFa -> {
                view!!.findViewById<ImageView>(R.id.iv_state_link_me).setVisible()
                DiskCache.put(spKeyLinkMe, true)
            }
            CustomNotifyType.chatCustomNotiType_dynamicPingLun -> {
                view!!.findViewById<ImageView>(R.id.iv_state_comment).setVisible()
                DiskCache.put(spKeyComment, true)
            }
            CustomNotifyType.chatCustomNotiType_dynamicDianZan -> {
                view!!.findViewById<ImageView>(R.id.iv_state_like).setVisible()
                DiskCache.put(spKeyLike, true)
            }
            CustomNotifyType.chatCustomNotiType_friendsChange -> if (LoginManager.getInstance().isLoggedIn()) {
                presenter.queryRecentContacts()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Rechecked on resume so the card reflects a permission change made in the system
        // settings.
        updateNotificationCard()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Also rechecked when the fragment becomes visible or hidden inside a pager.
        updateNotificationCard()
    }

    private fun updateNotificationCard() {
        // Does nothing while detached. The stored flag defaults to true. When the flag is true,
        // the card shows only if notifications are disabled. When it is false, the user closed the
        // card, so it stays gone. A non-Boolean stored value leaves the card untouched.
        mActivity?.let { activity ->
            val simpleCard = DiskCache.get("notification", true) as? Boolean
            simpleCard?.let {
                if (it) {
                    val manager = NotificationManagerCompat.from(activity)
                    val areNotificationsEnabled = manager.areNotificationsEnabled()
                    if (areNotificationsEnabled) {
                        // The card is looked up through the activity rather than this fragment's
                        // view.
                        activity.findViewById<ConstraintLayout>(R.id.card_msg_simple).visibility = View.GONE
                    } else {
                        activity.findViewById<ConstraintLayout>(R.id.card_msg_simple).visibility = View.VISIBLE
                    }
                } else {
                    activity.findViewById<ConstraintLayout>(R.id.card_msg_simple).visibility = View.GONE
                }
            }
        }
    }


    override fun getLazyEnable(): Boolean = false

    override fun isEventBusEnabled(): Boolean = true

    override fun loadData() {
        // Logged-out users get no query, so the list stays as it is.
        if (LoginManager.getInstance().isLoggedIn()) {
            presenter.queryRecentContacts()
        }
    }


    override fun onDataCleared() {
        // RecyclerView throws IllegalStateException if notified while it is computing a layout, so
        // in that case the refresh is posted to run after the current pass.
        if (!view!!.findViewById<RecyclerView>(R.id.rv_chat_contact).isComputingLayout) {
            recentContactAdapter.notifyDataSetChanged()
        } else {
            view!!.findViewById<RecyclerView>(R.id.rv_chat_contact).post {
                recentContactAdapter.notifyDataSetChanged()
            }
        }
    }


    override fun onLoginType(loginType: LoginType) {
        // Ignores login changes until the first load has happened.
        if (!isDataLoaded) return
        // Switches the dot keys to the new user and redraws the dots before the old user's rows
        // are cleared.
        refreshSPKey()
        recentContacts.clear()
        myLikeRecentContacts.clear()
        likeMeRecentContacts.clear()
        recentContactAdapter.notifyDataSetChanged()
        // After 500 ms, the presenter reloads contacts for a logged-in user; if no user is logged
        // in, it clears its data instead.
        view!!.findViewById<RecyclerView>(R.id.rv_chat_contact).postDelayed({
            if (LoginManager.getInstance().isLoggedIn()) {
                presenter.queryRecentContacts()
            } else {
                presenter.clearData()
            }
        }, 500)
    }

    override fun showError2(code: Int) {
        // Forwards the code to the host activity's unread observer when it has one.
        msgUnreadCountChangedObserver?.onMsgUnreadCountChangedObserver(code)
    }

    override fun onRecentContactsLoaded(code: Int, result: List<RecentContact>) {
        // Only code 200 triggers a redraw; the list contents themselves arrive through
        // onRecentContactsSorted.
        if (code == 200) {
            recentContactAdapter.notifyDataSetChanged()
        }
    }

    /**
     * An absent key reads as false, so the dot is hidden by default.
     */
    private fun stateNotify(key: String, imageView: View) {
        if (DiskCache.get(key, false)) {
            imageView.setVisible()
        } else {
            imageView.setInvisible()
        }
    }

    override fun onRecentContactsSorted(
        recentContacts: List<RecentContactProxy>,
        myLikeRecentContacts: List<RecentContactProxy>,
        likeMeRecentContacts: List<RecentContactProxy>
    ) {
        // The parameters shadow the fields, so this.* refers to the fragment's own lists, which
        // are cleared and refilled in place to keep the adapter's reference valid.
        this.recentContacts.clear()
        this.recentContacts.addAll(recentContacts)
        this.myLikeRecentContacts.clear()
        this.myLikeRecentContacts.addAll(myLikeRecentContacts)
        this.likeMeRecentContacts.clear()
        this.likeMeRecentContacts.addAll(likeMeRecentContacts)
        // These events carry the presenter's lists, the parameters, not the fragment's copies:
        // type 1 for contacts who liked the user, type 2 for contacts the user liked.
        EventBus.getDefault().post(RefreshLikePageList(1, likeMeRecentContacts))
        EventBus.getDefault().post(RefreshLikePageList(2, myLikeRecentContacts))
        // Reuses the layout-safe refresh path so the adapter redraws even if this arrives
        // mid-layout.
        onDataCleared()
    }
}
