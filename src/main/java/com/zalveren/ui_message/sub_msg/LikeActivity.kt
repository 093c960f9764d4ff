/*
 * Shows the recent contacts for one follow type, taken from the route's "list" extra, and lets the
 * user open a chat or a profile, or delete an entry. The list mFriendAccounts is shared: the
 * adapter holds it directly unless noticeShowMore is set. When it is set, refreshData gives the
 * adapter a copy of the first maxShownUsers entries, plus a footer with placeholder avatars, a
 * count and a link to the membership web page. Route injection must run in initView before the
 * adapter is built. initData then decides the limit and fills the list, and later event-bus
 * updates replace the list contents and refresh.
 */
package com.zalveren.ui_message.sub_msg

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.netease.nim.uikit.refactor.inm.observer.NimContactObserver
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.zalveren.library.commonlibrary.base.view.WuTaToolbarActivity
import com.zalveren.library.commonlibrary.utils_kotlin.getDeviceId as myDeviceId
import com.zalveren.library.commonlibrary.utils_kotlin.getLoginEntity
import com.zalveren.library.commonlibrary.utils_kotlin.getProductId
import com.zalveren.library.commonlibrary.utils_kotlin.getUserId as myUserId
import com.zalveren.library.commonlibrary.utils_kotlin.getUserToken2
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.setGone
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.setTextColorful
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.setVisible
import com.zalveren.library.commonlibrary.utils_kotlin.map.toUrl
import com.zalveren.library.commonlibrary.widget.SwipeItemLayout
import com.zalveren.library.commonlibrary.widget.WuTaPageHeader
import com.zalveren.library.commonlibrary.widget.divider.SuperDividerItemDecoration
import com.zalveren.ui_message.R
import com.zalveren.ui_message.model.RecentContactProxy
import com.zalveren.ui_message.model.RefreshLikePageList
import com.zalveren.ui_message.sub_msg.adapter.RecentContactAdapter
import com.zalveren.ui_message.sub_msg.presenter.UnFollowConstant.PresenterView
import com.zalveren.ui_message.sub_msg.presenter.UnFollowPresenter
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/message/LikeActivity")
class LikeActivity : WuTaToolbarActivity<UnFollowPresenter>(),PresenterView {
    /**
     * Membership page URL with the user id, token, device id and product id as query parameters;
     * it is built once in init and opened from the footer's image.
     */
    private val webUrl: String

    /**
     * Assigned in initView, so initListener, refreshData and showFooterView must only run after
     * that.
     */
    private lateinit var mRecentContactAdapter: RecentContactAdapter

    //展现更多用户的footerview
    private var footerView: View? = null

    //是否需要提示查看更多用户
    private var noticeShowMore = false

    /**
     * Decides which list this screen shows: 1 gives the first title and is the only value for
     * which the display limit can turn on; refresh events are matched against it.
     */
    @Autowired(name = "followType")
    @JvmField
    var followType: Int = 1

    /**
     * 联系人列表
     */
    @Autowired(name = "list")
    @JvmField
    var mFriendAccounts: ArrayList<RecentContactProxy> = arrayListOf()

    /**
     * Runs at construction, so the URL keeps whatever the user, token, device and product getters
     * return at that moment.
     */
    init {
        val map: MutableMap<String?, String?> =
            HashMap()
        map["user_id"] = myUserId()
        map["token"] = getUserToken2()
        map["mac"] = myDeviceId()
        map["pid"] = getProductId().toString()
        this.webUrl = map.toUrl("https://live.host.example/pay/vip.html?").toString()
    }

    //根据未展示的用户数显示更多用户的footerview
    private fun showFooterView(unShowCount: Int){
        // unShowCount is the number of contacts beyond maxShownUsers.
        if (unShowCount > 0) {
            // The footer and its click handler are created when no footer is attached;
            // later calls reuse the same view.
            if (footerView == null) {
                footerView = createFooterView()
                mRecentContactAdapter.addFooterView(footerView)

                footerView?.findViewById<ImageView>(R.id.iv_show_more_user_message)?.let{ ivShowMore ->
                    ivShowMore.setOnClickListener {
                        //跳转到会员页
                        ARouter.getInstance().build("/base/WebViewActivity")
                            .withString(
                                "url",
                                webUrl
                            )
                            .withString("title", "会员中心")
                            .navigation()
                    }
                }
            }

            // With fewer hidden contacts than placeholders, the first maxShownUsers - unShowCount
            // children are hidden and the rest shown; for example, 1 hidden contact hides children
            // 0 and 1 and shows child 2.
            if (unShowCount < maxShownUsers) {
                val hideUserCount: Int = maxShownUsers - unShowCount
                // Every child's visibility is set again because a reused footer still carries the
                // visibility from an earlier count.
                for (i in 0 until maxShownUsers) {
                    footerView?.findViewById<LinearLayout>(R.id.ll_mock_user)?.let {
                        if (i < hideUserCount) it.getChildAt(i)?.setGone() else it.getChildAt(i)?.setVisible()
                    }
                }
            } else {
                // Three or more hidden contacts show all the placeholders.
                footerView?.findViewById<LinearLayout>(R.id.ll_mock_user)
                    ?.let {
                        for (element in it.children) {
                            element.setVisible()
                        }
                    }
            }

            // The full message is formatted with the count, and the map pairs the shorter count
            // string with color_FF0470 for setTextColorful.
            footerView?.findViewById<TextView>(R.id.tv_show_more_user_message)?.let { tvShowMore ->
                val message: String = getString(R.string.message__show_more_user_message, unShowCount)
                val hashMap: Map<String, Int> = mapOf(
                    getString(
                        R.string.message__show_more_user,
                        unShowCount
                    ) to resources.getColor(R.color.color_FF0470)
                )
                tvShowMore.setTextColorful(message, hashMap)
            }
        } else {
            // Dropping the reference makes the next positive count inflate a fresh footer and
            // attach the click handler again.
            footerView?.let {
                mRecentContactAdapter.removeFooterView(it)
            }
            footerView = null
        }
    }

    //创建footerview
    private fun createFooterView(): View {
        // attachToRoot is false: the RecyclerView only supplies layout parameters, and
        // addFooterView does the attaching.
        return LayoutInflater.from(mActivity)
            .inflate(
                R.layout.message_limit_show_more_user,
                this.findViewById<RecyclerView>(R.id.rv_contact_un_follow),
                false
            )
    }

    /**
     * With the limit on, the adapter gets a copy of the first 3 contacts, e.g. 5 contacts show 3
     * and report 2 more. Otherwise the adapter already holds mFriendAccounts itself, so a notify
     * is enough.
     */
    private fun refreshData() {
        // With 2 contacts left after deletions, subList(0, 2) is copied, unShowCount is -1, and
        // the footer is removed.
        if (noticeShowMore) {
            val contactList: List<RecentContactProxy> =
                ArrayList(mFriendAccounts.subList(
                    0,
                    if (mFriendAccounts.size > maxShownUsers) maxShownUsers else mFriendAccounts.size
                ))
            // This is zero or negative when three or fewer contacts remain, which makes
            // showFooterView remove the footer.
            val unShowCount = mFriendAccounts.size - maxShownUsers
            mRecentContactAdapter.setNewData(contactList)
            showFooterView(unShowCount)
        } else {
            // Without the limit, the adapter shares mFriendAccounts, so only a redraw is needed.
            mRecentContactAdapter.notifyDataSetChanged()
        }
    }

    /**
     * 订阅消息，更新列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventReceiver(event: RefreshLikePageList) {
        // Events for the other follow type are ignored.
        if (event.followType == followType) {
            // The update runs 800 ms later through the RecyclerView's message queue; the list is
            // refilled in place rather than reassigned, because the adapter may hold this same
            // object.
            this.findViewById<RecyclerView>(R.id.rv_contact_un_follow).postDelayed({
                mFriendAccounts.clear()
                mFriendAccounts.addAll(event.mFriendAccounts)
                refreshData()
            }, 800)
        }
    }

    override fun registerEventBus(): Boolean = true

    override fun initLayoutId(): Int {
        return R.layout.message_activity_un_follow
    }

    override fun initView() {
        // Injection must come first: it sets followType for the title and replaces
        // mFriendAccounts, and the adapter built below keeps whichever list object exists at that
        // moment.
        ARouter.getInstance().inject(this)

        pageHeader.setPageTitle(
            if (followType == 1) "喜欢我的人" else "我喜欢的人"
        )

        // Lets item rows handle swipe gestures through SwipeItemLayout.
        this.findViewById<RecyclerView>(R.id.rv_contact_un_follow).addOnItemTouchListener(
            SwipeItemLayout.OnSwipeItemTouchListener(mActivity))
        this.findViewById<RecyclerView>(R.id.rv_contact_un_follow).layoutManager =
            LinearLayoutManager(
                mActivity,
                LinearLayoutManager.VERTICAL,
                false
            )
        mRecentContactAdapter = RecentContactAdapter(
            R.layout.message_item_contact_layout, mFriendAccounts, true
        )
        this.findViewById<RecyclerView>(R.id.rv_contact_un_follow).adapter =
            mRecentContactAdapter
        this.findViewById<RecyclerView>(R.id.rv_contact_un_follow).addItemDecoration(
            SuperDividerItemDecoration(mActivity, LinearLayoutManager.VERTICAL) {
                it.intrinsicHeight = 1
                it.paint.color =
                    resources.getColor(R.color.line_F0F0F0)
            }.apply {
                setWeight(0.752f)
            })
    }

    override fun setToolbar(builder: WuTaPageHeader.Builder): WuTaPageHeader.Builder  = builder

    override fun initListener() {
        // Positions index mFriendAccounts directly; with the limit on, the adapter shows the first
        // entries of that list in the same order, so positions still match.
        mRecentContactAdapter.setOnItemClickListener { adapter, view, position ->
            val recentContact: RecentContactProxy = mFriendAccounts[position]
            // The unread count is cleared and the row redrawn before the chat opens with the
            // contact id and name.
            recentContact.clearUnreadCount()
            mRecentContactAdapter.notifyItemChanged(position)
            ARouter.getInstance().build("/message/P2PChatActivity")
                .withString("account", recentContact.contactId)
                .withString(
                    "nickName",
                    recentContact.name
                )
                .navigation()
        }

        mRecentContactAdapter.setOnItemChildClickListener { adapter, view, position ->
            val recentContact: RecentContactProxy = mFriendAccounts[position]
            when (view.id) {
                R.id.iv_user_icon -> {
                    ARouter.getInstance()
                        .build("/mine/OtherUserInfoActivity")
                        .withString("otherUserId", recentContact.contactId).navigation()
                }
                R.id.tv_delete -> {
                    // The entry leaves the local list first, then the recent-contact record is
                    // deleted through NimContactObserver, and refreshData updates either the
                    // shared-list view or the limited copy and footer.
                    mFriendAccounts.remove(recentContact)
                    NimContactObserver.deleteRecentContact2(
                        recentContact.contactId,
                        SessionTypeEnum.P2P
                    )
                    refreshData()
                }
            }
        }
    }

    override fun initData() {
        //如果用户不是vip,且被喜欢人列表不少于3个，提示查看更多用户
        if (followType == 1
            && getLoginEntity().info?.vip == 0
            && mFriendAccounts.size >= maxShownUsers
            && "1" == getLoginEntity().info?.base?.gender){
            // The flag is only set here, so the limit stays on even if deletions or events later
            // shrink the list below maxShownUsers; refreshData then just drops the footer.
            noticeShowMore = true
        }

        refreshData()
    }

    override fun initPresenter(): UnFollowPresenter {
        return UnFollowPresenter(this)
    }

    companion object {
        /**
         * Caps the rows shown under the limit, and the number of placeholder children the footer
         * loop walks.
         */
        private const val maxShownUsers = 3
    }
}
