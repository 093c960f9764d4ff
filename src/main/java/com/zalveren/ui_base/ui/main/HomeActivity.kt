package com.zalveren.ui_base.ui.main

import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.zalveren.library.commonlibrary.base.view.BaseFragment
import com.zalveren.library.commonlibrary.base.view.MvpBaseActivity
import com.zalveren.library.commonlibrary.bean.event.LoginEvent
import com.zalveren.library.commonlibrary.bean.event.LogoutEvent
import com.zalveren.library.commonlibrary.popwindow.AppUpdateTipsPopup
import com.zalveren.library.commonlibrary.utils.LoginType
import com.zalveren.library.commonlibrary.utils.LoginTypeListener
import com.zalveren.library.commonlibrary.utils.OnAccountChangeCallback
import com.zalveren.library.commonlibrary.widget.lifecycle.UnreadCountObserver
import com.zalveren.ui_base.R
import com.zalveren.ui_base.ui.main.adapter.FragmentsAdapter
import com.zalveren.ui_base.ui.main.presenter.MainConstant
import com.zalveren.ui_base.ui.main.presenter.MainPresenter
import kotlinx.android.synthetic.main.base_activity_home.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 首页: the tab host of the module pages. A page whose module is not in the app shows
 * EmptyFragment. The "eventType" extra picks the tab to open (0 is the first). Each account change
 * is handed to the pages, and the unread total shows on the messages tab.
 */
@Route(path = "/base/HomeActivity")
class HomeActivity : MvpBaseActivity<MainPresenter>(), MainConstant.PresenterView, UnreadCountObserver {

    private class Tab(val title: String, val selectedIcon: Int, val unselectedIcon: Int) : CustomTabEntity {
        override fun getTabTitle() = title
        override fun getTabSelectedIcon() = selectedIcon
        override fun getTabUnselectedIcon() = unselectedIcon
    }

    private val pagePaths = arrayOf(
        "/live/LiveMainFragment",
        "/moment/MakeFriendFragment",
        "/moment/MomentFragment",
        "/message/MessageFragment",
        "/mine/MineFragment"
    )

    private var fragments = listOf<BaseFragment>()

    override fun initLayoutId() = R.layout.base_activity_home

    override fun registerEventBus() = true

    override fun initPresenter() = MainPresenter(this)

    override fun initView() {
        fragments = pagePaths.map {
            ARouter.getInstance().build(it).navigation() as? BaseFragment ?: EmptyFragment()
        }
        homePager.offscreenPageLimit = fragments.size
        homePager.adapter = FragmentsAdapter(supportFragmentManager, fragments)
        val titles = resources.getStringArray(R.array.base_home_tabs)
        homeTabs.setTabData(ArrayList<CustomTabEntity>(titles.map {
            Tab(it, R.drawable.base_tab_selected, R.drawable.base_tab_normal)
        }))
    }

    override fun initListener() {
        homeTabs.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                homePager.currentItem = position
            }

            override fun onTabReselect(position: Int) {}
        })
        homePager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                homeTabs.currentTab = position
            }
        })
    }

    override fun initData() {
        showTab(intent.getIntExtra("eventType", 0))
        mPresenter.loadData()
        mPresenter.checkAppUpdate()
        mPresenter.getCityTagInfo()
    }

    override fun onNewIntent(intent: android.content.Intent) {
        super.onNewIntent(intent)
        showTab(intent.getIntExtra("eventType", 0))
    }

    private fun showTab(position: Int) {
        if (position in pagePaths.indices) {
            homePager.currentItem = position
            homeTabs.currentTab = position
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogin(event: LoginEvent) = onAccountChange(LoginType.LOGIN)

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogout(event: LogoutEvent) = onAccountChange(LoginType.LOGOUT)

    private fun onAccountChange(loginType: LoginType) = fragments.forEach {
        (it as? OnAccountChangeCallback)?.onAccountChangeCallback(loginType)
        (it as? LoginTypeListener)?.onLoginType(loginType)
    }

    override fun onMsgUnreadCountChangedObserver(count: Int) {
        val tab = pagePaths.indexOf("/message/MessageFragment")
        if (count > 0) homeTabs.showMsg(tab, count) else homeTabs.hideMsg(tab)
    }

    override fun requestSuccess() {}

    override fun showUpdateTips(force: Boolean) {
        AppUpdateTipsPopup(this).withHideCloseIcon(force).showPopupWindow()
    }
}
