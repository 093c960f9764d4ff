/*
 * Shows a team's profile page and lets the user join, quit or dissolve the team, depending on
 * their role in it. initView injects mTeamId and builds the horizontal member row, and initData
 * then asks the presenter for the team and its members. The answers arrive through
 * searchTeamSuccess and queryMemberListSuccess, which fill the views and the shared mTeamMembers
 * list shown by the adapter. searchTeamSuccess also sets type, which decides what the bottom
 * button does. Join, quit and dissolve successes post a TeamChangeEvent, and any such event makes
 * this page run initData again after 800 ms.
 */
package com.zalveren.ui_message.team

import android.content.Intent
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.callback.NavCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.mirkowu.statusbarutil.StatusBarUtil
import com.netease.nimlib.sdk.team.constant.TeamMemberType
import com.netease.nimlib.sdk.team.model.Team
import com.zalveren.library.commonlibrary.base.view.MvpBaseActivity
import com.zalveren.library.commonlibrary.bean.TeamCustomValue
import com.zalveren.library.commonlibrary.bean.event.TeamChangeEvent
import com.zalveren.library.commonlibrary.dialog.BDialog
import com.zalveren.library.commonlibrary.utils.EmptyUtils
import com.zalveren.library.commonlibrary.utils.ToastUtils
import com.zalveren.library.commonlibrary.utils.json.JsonUtils
import com.zalveren.library.commonlibrary.utils_kotlin.commonShowRechargeDialog
import com.zalveren.library.commonlibrary.utils_kotlin.getUserId as myUserId
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.load
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.setGone
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.setOnClickListenerSafe
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.setVisible
import com.zalveren.ui_message.R
import com.zalveren.ui_message.model.TeamMemberDeleg
import com.zalveren.ui_message.model.TeamMemberImpl
import com.zalveren.ui_message.team.adapter.TeamMemberIconAdapter
import com.zalveren.ui_message.team.presenter.TeamPageConstant
import com.zalveren.ui_message.team.presenter.TeamPagePresenter
import kotlin.jvm.JvmField
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 群信息页
 */
@Route(path = "/message/login/TeamPageActivity")
class TeamPageActivity : MvpBaseActivity<TeamPageConstant.Presenter>(), TeamPageConstant.PresenterView {
    @Autowired(name = "teamId")
    @JvmField var mTeamId = ""
    /**
     * Only searchTeamSuccess sets this. The join branch reads the creator from it and shows a
     * toast while it is still null.
     */
    private var mTeam: Team? = null
    /**
     * The adapter is given this same instance, so the list must be changed in place and then
     * notified. It holds at most four members after queryMemberListSuccess, or the single seeded
     * creator.
     */
    private val mTeamMembers = ArrayList<TeamMemberDeleg>()

    /**
     * type:
     * 0：未加入
     * 1：已加入
     * 2：群主
     */
    private var type = -1
    /**
     * Created in initView, which must run before initListener or any presenter callback touches
     * it.
     */
    private lateinit var mTeamMemberIconAdapter: TeamMemberIconAdapter

    /**
     * Returns true; onRefreshData is only called if this page is registered with EventBus.
     */
    override fun registerEventBus() = true

    override fun initPresenter(): TeamPageConstant.Presenter {
        return TeamPagePresenter(this)
    }

    override fun initData() {
        // Both requests go out together, so their answers can come in either order;
        // searchTeamSuccess seeds the row only while the list is still empty.
        mPresenter.searchTeam(mTeamId)
        mPresenter.queryMemberList(mTeamId)
    }

    override fun initLayoutId(): Int {
        return R.layout.message_activity_group_page
    }

    override fun initListener() {
        // position indexes mTeamMembers, the same list the adapter draws, so each icon opens its
        // own member's profile.
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        //群用户头像点击
        mTeamMemberIconAdapter.setOnItemClickListener { _, _, position ->
            ARouter.getInstance().build("/mine/OtherUserInfoActivity")
                    .withString("otherUserId", mTeamMembers[position].account)
                    .navigation(this)
        }

        // This icon is visible only for type 2, which searchTeamSuccess sets.
        findViewById<ImageView>(R.id.iv_edit_team).setOnClickListenerSafe {
            ARouter.getInstance().build("/message/CreateTeamActivity")
                    .withString("teamId", mTeamId).navigation(this)
        }

        findViewById<TextView>(R.id.tv_join_group).setOnClickListenerSafe {
            // type is -1 until searchTeamSuccess runs, so no branch matches and a click does
            // nothing; initView also keeps the button hidden until then.
            when (type) {
                0 -> {
                    val team = mTeam
                    if (team != null) {
                        BDialog.Builder()
                                .setContent("仅需1爱心即可加入群聊，是否立即加入?")
                                .setNegativeButton("残忍拒绝")
                                .setPositiveButton("立即加入") {
                                    // The creator comes from the team captured when the dialog was
                                    // built, so it cannot be null here.
                                    mPresenter.joinTeam(mTeamId, team.creator)
                                }
                                .show(supportFragmentManager, "JoinTeamDialog")
                    } else {
                        ToastUtils.showToast("群信息获取失败，无法加入群")
                    }
                }
                1 -> {
                    BDialog.Builder()
                            .setContent("是否退出该群?")
                            .setNegativeButton()
                            .setPositiveButton {
                                // On success, quitTeamSuccess posts the change event and closes
                                // this page.
                                mPresenter.quitTeam(mTeamId)
                            }
                            .show(supportFragmentManager, "quitTeamDialog")
                }
                2 -> {
                    BDialog.Builder()
                            .setContent("是否解散该群?")
                            .setNegativeButton()
                            .setPositiveButton {
                                // On success, removeTeamSuccess posts the change event and closes
                                // this page.
                                mPresenter.removeTeam(mTeamId)
                            }
                            .show(supportFragmentManager, "removeTeamDialog")
                }
            }
        }

        // Unlike the other routes here, navigation() is called without this activity as its
        // context.
        findViewById<ImageView>(R.id.iv_more_member).setOnClickListener {
            ARouter.getInstance().build("/message/TeamMemberActivity")
                    .withString("teamId", mTeamId).navigation()
        }
    }

    override fun initView() {
        // Must run before initData, or both requests would go out with an empty teamId.
        ARouter.getInstance().inject(this)
        // 状态栏设置
        StatusBarUtil.setTranslucentForImageView(this, null)
        // The adapter keeps a reference to mTeamMembers, so the later clear and addAll calls
        // followed by notifyDataSetChanged update the row.
        mTeamMemberIconAdapter = TeamMemberIconAdapter(R.layout.message_item_group_number, mTeamMembers)
        findViewById<RecyclerView>(R.id.rv_group_number).layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.rv_group_number).adapter = mTeamMemberIconAdapter
        // Hidden until searchTeamSuccess decides whether it is shown.
        findViewById<ImageView>(R.id.iv_more_member).setGone()
        findViewById<TextView>(R.id.tv_join_group).setGone()
    }

    override fun joinTeamSuccess(teamId: String) {
        // Posted before navigating, so listening pages refresh; this page receives the event too
        // and schedules initData.
        postEventTeamChange()
        // The flags CLEAR_TOP and NEW_TASK are set on the chat route, and finish runs in
        // onArrival, so this page closes only after the chat page has been reached.
        ARouter.getInstance().build("/message/TeamChatActivity")
                .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .withString("account", teamId)
                .navigation(mActivity, object : NavCallback() {
                    override fun onArrival(postcard: Postcard?) {
                        finish()
                    }
                })
    }

    /**-----------------------------------------------------------
     *  EventBus 通知监听
     ------------------------------------------------------------*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshData(event: TeamChangeEvent) {
        //重新获取数据(延迟一下)
        findViewById<RecyclerView>(R.id.rv_group_number).postDelayed({ initData() }, 800)
    }

    private fun postEventTeamChange() {
        EventBus.getDefault().post(TeamChangeEvent())
    }

    override fun queryMemberListSuccess(teamMembers: List<TeamMemberDeleg>) {
        // An empty result leaves the current list, such as the seeded creator, untouched.
        if (!EmptyUtils.isEmpty(teamMembers)) {
            //按类型等级升序，同级按入群时间倒序排序
            val list = teamMembers.sortedWith(JoinTimeComparator(TypeLevelComparator()))
            mTeamMembers.clear()
            // Only the first four sorted members are kept. With 7 members, for example, indices 0
            // to 3 are shown and the rest are reached through iv_more_member.
            if (list.size > 4) {
                mTeamMembers.addAll(list.subList(0, 4))
            } else {
                mTeamMembers.addAll(list)
            }
            mTeamMemberIconAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Failures are ignored here, so the button stays hidden and type stays -1.
     */
    override fun searchTeamFailed(code: Int, exception: Throwable?) {
    }

    override fun quitTeamSuccess() {
        postEventTeamChange()
        finish()
    }

    /**
     * Only redraws the row; the list contents are not changed here.
     */
    override fun refreshTeamMemberInfo() {
        mTeamMemberIconAdapter.notifyDataSetChanged()
    }

    override fun removeTeamSuccess() {
        postEventTeamChange()
        finish()
    }

    override fun searchTeamSuccess(team: Team) {
        mTeam = team
        // Only members get the button that opens the full member list.
        if (team.isMyTeam) {
            findViewById<ImageView>(R.id.iv_more_member).setVisible()
        } else {
            findViewById<ImageView>(R.id.iv_more_member).setGone()
        }
        findViewById<ImageView>(R.id.iv_group_bg).load(team.icon) {
            it.error(R.drawable.message_team_icon_square)
            it.placeholder(R.drawable.message_team_icon_square)
        }
        findViewById<TextView>(R.id.tv_group_name).text = team.name
        findViewById<TextView>(R.id.tv_group_id).text = mTeamId
        // For example, 12 members with a limit of 200 shows "12/200".
        findViewById<TextView>(R.id.tv_team_member_info).text = "${team.memberCount}/${team.memberLimit}"
        findViewById<TextView>(R.id.tv_group_number_count).text = team.memberCount.toString()
        findViewById<TextView>(R.id.tv_info_group_introduce).text = if (TextUtils.isEmpty(team.introduce)) "无" else team.introduce
        // The city is shown only when extServer parses into a non-null TeamCustomValue; otherwise
        // the fallback below applies.
        if (team.extServer != null) {
            val customValue = JsonUtils.fromJson(team.extServer, TeamCustomValue::class.java)
            if (customValue != null) {
                findViewById<TextView>(R.id.tv_group_location).text = customValue.city
            }
        }
        // If no city was set, "未知" is shown instead of an empty label.
        if (findViewById<TextView>(R.id.tv_group_location)?.text.isNullOrEmpty()) findViewById<TextView>(R.id.tv_group_location).text = "未知"
        findViewById<TextView>(R.id.tv_join_group).setVisible()
        // The creator check comes first, so a creator, who is also a member, gets type 2 and not
        // 1.
        when {
            team.creator == myUserId() -> {
                type = 2
                findViewById<TextView>(R.id.tv_join_group).text = "解散该群"
                findViewById<ImageView>(R.id.iv_edit_team).setVisible()
            }
            team.isMyTeam -> {
                type = 1
                findViewById<TextView>(R.id.tv_join_group).text = "退出该群"
                findViewById<ImageView>(R.id.iv_edit_team).setGone()
            }
            else -> {
                type = 0
                findViewById<TextView>(R.id.tv_join_group).text = "加入该群"
                findViewById<ImageView>(R.id.iv_edit_team).setGone()
            }
        }
        // If the member list has not arrived yet, one TeamMemberDeleg is seeded from team.creator
        // with TeamMemberType.Owner so the row is not empty. A later non-empty
        // queryMemberListSuccess clears and replaces it; the seed's profile lookup fills the seed
        // alone, as its answer may come after that.
        if (mTeamMembers.isEmpty()) {
            val customMemberInfo = TeamMemberImpl()
            customMemberInfo.setAccount(team.creator)
            customMemberInfo.setType(TeamMemberType.Owner)
            val teamMemberDeleg = TeamMemberDeleg(customMemberInfo)
            mTeamMembers.add(teamMemberDeleg)
            mPresenter.getUserInfoAll(listOf(teamMemberDeleg))
            mTeamMemberIconAdapter.notifyDataSetChanged()
        }
    }

    override fun showRechargeDialog() {
        // Hands this page and its fragment manager to the shared recharge dialog helper.
        commonShowRechargeDialog(this, supportFragmentManager)
    }
}
