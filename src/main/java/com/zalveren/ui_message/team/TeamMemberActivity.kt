/*
 * Lists a team's members, opens a member's profile on tap and offers role and membership actions
 * on long-press. initView injects mTeamId and binds the adapter to the shared mMembers list.
 * initData asks the presenter for members, and onQueryTeamMemberSuccess fills that list, finds the
 * current user's own entry and adds section headers. Long-press checks ranks before teamManage
 * builds a menu whose choices call the presenter. Those callbacks edit mMembers in place and
 * refresh the adapter. initView must run before initListener, because the listeners go on the
 * lateinit adapter.
 */
package com.zalveren.ui_message.team

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.mcxtzhang.indexlib.suspension.SuspensionDecoration
import com.netease.nimlib.sdk.team.constant.TeamMemberType
import com.zalveren.library.commonlibrary.base.view.WuTaToolbarActivity
import com.zalveren.library.commonlibrary.bean.event.TeamChangeEvent
import com.zalveren.library.commonlibrary.dialog.BDialog
import com.zalveren.library.commonlibrary.dialog.MoreFunctionDialog
import com.zalveren.library.commonlibrary.utils.ToastUtils
import com.zalveren.library.commonlibrary.utils_kotlin.userId as myUserId
import com.zalveren.library.commonlibrary.widget.WuTaPageHeader
import com.zalveren.library.commonlibrary.widget.divider.WeightDividerItemDecoration
import com.zalveren.ui_message.R
import com.zalveren.ui_message.model.TeamMemberDeleg
import com.zalveren.ui_message.model.TeamMemberImpl
import com.zalveren.ui_message.team.adapter.TeamMemberAdapter
import com.zalveren.ui_message.team.presenter.TeamMemberConstant
import com.zalveren.ui_message.team.presenter.TeamMemberPresenter
import kotlinx.android.synthetic.main.message_activity_team_member.*
import org.greenrobot.eventbus.EventBus

@Route(path = "/message/TeamMemberActivity")
class TeamMemberActivity : WuTaToolbarActivity<TeamMemberPresenter>(), TeamMemberConstant.PresenterView {
    /**
     * Set by the generated injector called from initView; every mTeamId!! below throws if the
     * extra was absent.
     */
    @JvmField
    @Autowired(name = "teamId")
    var mTeamId: String? = null
    private lateinit var mTeamMemberAdapter: TeamMemberAdapter
    /**
     * The adapter and the section decoration hold this same instance, so it is only ever mutated
     * in place, never reassigned.
     */
    private val mMembers = ArrayList<TeamMemberDeleg>()
    /**
     * Stays null until members load, or if the current user is not in the list; long-presses then
     * do nothing.
     */
    private var myTeamMemberDeleg: TeamMemberDeleg? = null
    private lateinit var mDecorationTeam: SuspensionDecoration

    /**
     * The three-manager limit in this message matches the count check in teamManage.
     */
    private fun showManagerIsFull() {
        BDialog.Builder()
                .setContent("管理员已满(最多三个)")
                .setPositiveButton("我知道了") {}
                .show(supportFragmentManager, "showManagerIsFullDialog")
    }

    override fun setToolbar(builder: WuTaPageHeader.Builder): WuTaPageHeader.Builder = builder.setTitle("群成员")

    override fun initData() {
        mPresenter.queryTeamMember(mTeamId!!)
    }

    override fun initLayoutId(): Int = R.layout.message_activity_team_member

    override fun initListener() {
        mTeamMemberAdapter.setOnItemClickListener { _, _, pos ->
            ARouter.getInstance()
                    .build("/mine/OtherUserInfoActivity")
                    .withString("otherUserId", mMembers[pos].account)
                    .navigation(this)
        }
        mTeamMemberAdapter.setOnItemLongClickListener { _, _, pos ->
            myTeamMemberDeleg?.let {
                val otherMemberDeleg = mMembers[pos]
                val isMySelf = otherMemberDeleg.account == myUserId
                val isOwner = it.type == TeamMemberType.Owner
                if (isMySelf) {
                    // the owner cannot manage or leave from here
                    if (isOwner) {
                        ToastUtils.showToast("群主不能在此管理自己！")
                    } else {
                        teamManage(isOwner, isMySelf, otherMemberDeleg)
                    }
                } else {
                    // only owners and managers may manage members ranked below them
                    if (it.type == TeamMemberType.Owner || it.type == TeamMemberType.Manager) {
                        // A lower typeByLevel means a higher rank. If mine is 1 and theirs is 2,
                        // management proceeds; equal values are refused.
                        if (it.typeByLevel >= otherMemberDeleg.typeByLevel) {
                            ToastUtils.showToast("无法管理权限等于或者高于自己的群成员！")
                        } else {
                            teamManage(isOwner, isMySelf, otherMemberDeleg)
                        }
                    } else {
                        ToastUtils.showToast("只有群主和管理员才有管理其他用户！")
                    }

                }
            }
            // Returning true consumes the long-press even when nothing was shown.
            true
        }
    }

    override fun initView() {
        ARouter.getInstance().inject(this)
        mTeamMemberAdapter = TeamMemberAdapter(R.layout.message_item_team_member_layout, mMembers)
        rv_team_member.adapter = mTeamMemberAdapter
        rv_team_member.addItemDecoration(WeightDividerItemDecoration(mActivity))
        val linearLayoutManager = LinearLayoutManager(mActivity)
        rv_team_member.layoutManager = linearLayoutManager
    }

    override fun onQueryTeamMemberSuccess(members: List<TeamMemberDeleg>) {
        mMembers.addAll(members)
        // myUserId is the aliased utils_kotlin userId, so this finds the viewer's own membership.
        myTeamMemberDeleg = mMembers.firstOrNull { it.account == myUserId }
        // the section decoration is built once the members are loaded
        mDecorationTeam = SuspensionDecoration(this, mMembers)
        rv_team_member.addItemDecoration(mDecorationTeam)
        mTeamMemberAdapter.notifyDataSetChanged()
    }

    /**
     * Posts TeamChangeEvent on the default EventBus before closing the screen.
     */
    override fun quitTeamSuccess() {
        EventBus.getDefault().post(TeamChangeEvent())
        finish()
    }

    override fun removeMemberSuccess() {
    }

    /**
     * Only redraws; the list data is not re-queried.
     */
    override fun refreshTeamMemberInfo() {
        mTeamMemberAdapter.notifyDataSetChanged()
    }

    /**
     * The menu indices depend on who acts. For an owner acting on another member the menu is [role
     * change, remove], so 0 changes the role and 1 removes. A manager acting on someone else sees
     * only ["移除"], so 0 reaches removeOtherTeamMember through the non-owner branch. A non-owner
     * acting on themselves sees only ["退出该群"], so 0 quits the team.
     */
    private fun teamManage(isOwner: Boolean, isMySelf: Boolean, otherMemberDeleg: TeamMemberDeleg) {
        val isManager = otherMemberDeleg.type == TeamMemberType.Manager
        val manageList = ArrayList<String>()
        if (isOwner) manageList.add(if (isManager) "移除管理员" else "提升为管理员")
        if (isMySelf) manageList.add("退出该群") else manageList.add("移除")
        MoreFunctionDialog.showDialog(supportFragmentManager, manageList, { index ->
            when (index) {
                0 -> {
                    if (isMySelf) {
                        mPresenter.quitTeam(mTeamId!!)
                    } else {
                        if (isOwner) {
                            // Demotion is always allowed. With 3 managers, promoting a fourth
                            // shows the full dialog, while demoting one goes ahead.
                            val managersCount = mMembers.count { it.type == TeamMemberType.Manager }
                            if (!isManager && managersCount >= 3) {
                                showManagerIsFull()
                            } else {
                                mPresenter.changeManager(isManager, mTeamId!!, otherMemberDeleg.account) {
                                    // apply the new role, then re-sort by rank and newest join first
                                    (otherMemberDeleg.teamMember as TeamMemberImpl).setType(it.last().type)
                                    // Sorts by ascending typeByLevel, so higher ranks come first;
                                    // within a rank, later joinTime comes first.
                                    val sorted = mMembers.sortedWith(compareBy<TeamMemberDeleg> { member -> member.typeByLevel }.thenByDescending { member -> member.joinTime })
                                    // Clear and addAll keep the list instance that the adapter and
                                    // decoration already reference.
                                    mMembers.clear()
                                    mMembers.addAll(sorted)
                                    mTeamMemberAdapter.notifyDataSetChanged()
                                }
                            }
                        } else {
                            removeOtherTeamMember(otherMemberDeleg)
                        }
                    }
                }
                1 -> {
                    removeOtherTeamMember(otherMemberDeleg)
                }
            }
        })
    }

    private fun removeOtherTeamMember(teamMemberDeleg: TeamMemberDeleg) {
        mPresenter.removeMember(mTeamId!!, myUserId, teamMemberDeleg.account) {
            // Removes by equals, so the passed delegate must match an entry in mMembers.
            mMembers.remove(teamMemberDeleg)
            mTeamMemberAdapter.notifyDataSetChanged()
        }
    }

    override fun initPresenter() = TeamMemberPresenter(this)

}
