package com.zalveren.minelibrary.mine

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.zalveren.library.commonlibrary.bean.OtherUserInfoMultiData
import com.zalveren.library.commonlibrary.bean.event.FollowChangeEvent
import com.zalveren.library.commonlibrary.utils_kotlin.getUserId as loggedInUserId
import com.zalveren.library.model.OtherUserInfoEntity
import com.zalveren.minelibrary.MineBaseActivity
import com.zalveren.minelibrary.R
import com.zalveren.minelibrary.mine.adapter.DefaultInfoAdapter
import com.zalveren.minelibrary.mine.adapter.MineInfoAdapter
import com.zalveren.minelibrary.mine.adapter.OtherUserInfoAdapter
import com.zalveren.minelibrary.mine.contract.IOtherUserInfoView
import com.zalveren.minelibrary.mine.contract.OtherUserInfoPresenter
import kotlinx.android.synthetic.main.activity_otheruserinfo.*
import org.greenrobot.eventbus.EventBus

/**
 * A user's profile: the card (OtherUserInfoAdapter's rows, MineInfoAdapter's for my own), and for someone else's profile the
 * follow/unfollow and chat buttons. Placeholder rows (DefaultInfoAdapter) show until it loads.
 */
@Route(path = "/mine/OtherUserInfoActivity")
class OtherUserInfoActivity : MineBaseActivity<OtherUserInfoPresenter>(), IOtherUserInfoView {

    @Autowired
    @JvmField
    var otherUserId: String = ""

    private var following = false
    private var nickName = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        ARouter.getInstance().inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun initLayoutId() = R.layout.activity_otheruserinfo

    override fun initTitle() = "个人资料"

    override fun initPresenter() = OtherUserInfoPresenter(this)

    override fun initView() {
        userInfoList.layoutManager = LinearLayoutManager(this)
        userInfoList.adapter = DefaultInfoAdapter((0..2).map { OtherUserInfoMultiData(it, null) })
        // my own profile has no follow or chat
        bottomLayout.visibility = if (otherUserId == loggedInUserId()) View.GONE else View.VISIBLE
    }

    override fun initListener() {
        followBtn.setOnClickListener {
            presenter.addOrCancelFollow(if (following) "2" else "1", otherUserId)
        }
        chatBtn.setOnClickListener {
            ARouter.getInstance().build("/message/P2PChatActivity")
                .withString("account", otherUserId)
                .withString("nickName", nickName)
                .navigation()
        }
    }

    override fun initData() {
        presenter.getOtherUserInfo(otherUserId)
        if (otherUserId != loggedInUserId()) {
            presenter.getFollowState(otherUserId)
            presenter.recordVisitor(otherUserId)
        }
    }

    override fun showOtherUserInfo(entity: OtherUserInfoEntity) {
        nickName = entity.info.base.nick_nm.orEmpty()
        // card, moments, basic data, interests, tags, conditions, groups (when in any),
        // verification, other info, charm ranking
        val types = arrayListOf(0, 1, 2, 3, 4, 5, 6, 7, 8, 9)
        if (entity.info.teams.isNullOrEmpty()) {
            types.remove(6)
        }
        val rows = types.map { OtherUserInfoMultiData(it, entity) }
        // my own profile: publishing moments and the binding/certification badges
        userInfoList.adapter = if (otherUserId == loggedInUserId()) MineInfoAdapter(rows) else OtherUserInfoAdapter(rows)
    }

    override fun showFollowState(following: Boolean, changed: Boolean) {
        this.following = following
        followBtn.text = if (following) "已关注" else "关注"
        if (changed) {
            EventBus.getDefault().post(FollowChangeEvent(otherUserId, following, FollowChangeEvent.FollowTag.OtherUserInfoActivity))
        }
    }
}
