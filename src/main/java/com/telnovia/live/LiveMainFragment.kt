/*
 * Hosts the live tab page. initData asks the presenter for tab data and starts a location lookup.
 * The presenter answers through showTabInfo, which builds the pager adapter, binds the sliding tab
 * strip and restores the remembered page. Page changes resize the tab titles, and a sticky
 * ChangeLiveFragmentEvent can switch pages once an adapter exists. The start-live button checks
 * login, then startLive routes by the user's isOldman and isRole values to a toast, a
 * certification web page, or a permission request that opens the play room.
 */
package com.telnovia.live

import android.content.Intent
import android.util.TypedValue
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.baidu.location.BDLocation
import com.google.gson.Gson
import com.zalveren.library.commonlibrary.base.view.MvpBaseFragment
import com.zalveren.library.commonlibrary.bean.event.ChangeLiveFragmentEvent
import com.zalveren.library.commonlibrary.bean.event.WutaConEvent
import com.zalveren.library.commonlibrary.route.server.ARouterGetNimTeamListServer
import com.zalveren.library.commonlibrary.service.BaseLocationListener
import com.zalveren.library.commonlibrary.service.LocationService
import com.zalveren.library.commonlibrary.utils.LoginManager
import com.zalveren.library.commonlibrary.utils.PermissionUtils
import com.zalveren.library.commonlibrary.utils.TitleBarUtils
import com.zalveren.library.commonlibrary.utils.ToastUtils
import com.zalveren.library.commonlibrary.utils_kotlin.getURL_CERTIFICATION
import com.telnovia.live.adapter.LiveViewPagerAdapter
import com.telnovia.live.contract.LiveContract
import com.telnovia.live.contract.LivePresenter
import com.telnovia.live.entity.LiveTabEntity
import kotlinx.android.synthetic.main.live_fragment_main.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * 首页面
 */
@Route(path = "/live/LiveMainFragment")
class LiveMainFragment : MvpBaseFragment<LiveContract.Presenter>(), LiveContract.LiveView {

    override fun initLayoutId() = R.layout.live_fragment_main

    /**
     * Both sizes hold pixel values from getDimension, which is why updateTabSelection applies them
     * with COMPLEX_UNIT_PX.
     */
    private var sizeSelected: Float = 0.toFloat()
    private var sizeNormal: Float = 0.toFloat()
    /**
     * Page index that is reapplied each time showTabInfo(tabEntitys) rebuilds the adapter; it
     * starts at page 0.
     */
    private var selectPosition = 0

    override fun initPresenter(): LiveContract.Presenter = LivePresenter(this)

    override fun initData() {
        // The tab request and the location lookup both depend on a non-null context, so a detached
        // fragment requests neither.
        context?.apply { presenter.getTabInfo(this) }
        getStartCity()
    }

    /**
     * Every tab is resized on each page change, so only the selected tab keeps the larger size.
     * Both sizes stay 0 until showTabInfo(tabEntitys) has read them.
     */
    private fun updateTabSelection(position: Int) {
        val tabCount = slidingTabLayout.tabCount
        for (i in 0 until tabCount) {
            if (i == position) {
                slidingTabLayout.getTitleView(i).setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeSelected)
            } else {
                slidingTabLayout.getTitleView(i).setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeNormal)
            }
        }
    }

    override fun initListener() {
        iv_start_live.setOnClickListener {
            // A logged-out user only sees the login popup; startLive runs only for a logged-in
            // user whose fragment is still attached to an activity.
            if (!LoginManager.getInstance().isLoggedIn()) {
                LoginManager.getInstance().showLoginPopup(childFragmentManager)
            } else {
                activity?.apply { startLive(this) }
            }
        }
        iv_search.setOnClickListener {
            ARouter.getInstance().build("/message/SearchContactActivity")
                    .withInt("searchType", 0).navigation()
        }
        vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            // Only onPageSelected does any work, so a drag that settles back on the same page
            // leaves the tab sizes unchanged.
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                updateTabSelection(position)
            }
        })

    }

    override fun initView() {
        TitleBarUtils.setup(lly_title_bar, context)

    }

    override fun showTabInfo(tabEntitys: List<LiveTabEntity>) {
        // runOnUiThread keeps the view updates on the main thread even if the presenter calls back
        // from another thread. If the activity is already gone, the whole update is skipped.
        activity?.runOnUiThread {
            val mAdapter = LiveViewPagerAdapter(childFragmentManager, tabEntitys)
            vp.adapter = mAdapter
            slidingTabLayout.setViewPager(vp)

            // The sizes are read after the strip is bound, so a page selection fired by setting
            // currentItem below already finds non-zero values.
            sizeSelected = resources.getDimension(R.dimen.live_main_tab_text_size_selected)
            sizeNormal = resources.getDimension(R.dimen.live_main_tab_text_size)
            // For example, a ChangeLiveFragmentEvent with index 2 that was accepted earlier makes
            // a rebuilt pager open on page 2 instead of page 0.
            vp.currentItem = selectPosition
        }
    }

    private fun getStartCity() {
        context?.apply {
            LocationService.startLocation(this@LiveMainFragment, object : BaseLocationListener() {
                override fun handleLocation(defLocation: BDLocation) {}

                override fun onReceiveLocation(bdLocation: BDLocation) {
                    val jsonObj = JSONObject()
                    // Only the city from the location result is used. It is wrapped as JSON under
                    // the key macCity and posted as the payload of a WutaConEvent with code 1004.
                    jsonObj.put("macCity", bdLocation.city)
                    WutaConEvent(true, 1004, jsonObj.toString()).postEventMsg()
                }
            }, "getStartCity", true)

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun changeSelectedPosition(event: ChangeLiveFragmentEvent) {
        // Only an index below the adapter's page count is accepted. A sticky event that arrives
        // before the tabs are built therefore sees no adapter and is dropped.
        if ((vp.adapter?.count ?: 0) > event.index) {
            // Remembered so that rebuilding the adapter in showTabInfo(tabEntitys) reopens this page.
            selectPosition = event.index
            vp?.currentItem = event.index
        }
    }

    override fun registerEventBus() = true

    override fun getLazyEnable() = false

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun startLive(activity: FragmentActivity) {
            // A user whose isOldman is not 1 never starts a stream here. isRole 3 gets the
            // checking toast, isRole 7 gets a warning, and any other role is sent to the
            // certification web page.
            if (LoginManager.getInstance().loginInfo.info.isOldman != 1) {
                // 非月老
                if (LoginManager.getInstance().loginInfo.info.isRole == 3) {
                    ToastUtils.show(activity.getString(R.string.live_checking))
                    return
                }
                if (LoginManager.getInstance().loginInfo.info.isRole != 7) {
                    ARouter.getInstance().build("/base/WebViewActivity").withString("url", getURL_CERTIFICATION()).navigation(activity)
                } else {
                    ToastUtils.showWarning("申请成为红娘、月老才能开播")
                    return
                }

            } else {
                // 月老
                PermissionUtils.requestPermissionsWithRationale(activity, PermissionUtils.CAMERA_STORAGE_AUDIO_PERMISSIONS,
                        "摄像头权限、录音权限、存储权限请求",
                        object : PermissionUtils.PermissionCallback {
                            // The team list is fetched only after the permissions are granted.
                            // Each result is serialized with Gson and passed in the group extra.
                            override fun onGranted() {
                                ARouter.getInstance()
                                        .navigation(ARouterGetNimTeamListServer::class.java)
                                        .getTeamList {
                                            val teamL = Gson().toJson(it)
                                            // The intent is built from an action string, so the
                                            // target activity is resolved through intent filters
                                            // rather than by class.
                                            val intent = Intent("com.telnovia.live.PlayRoomActivity")
                                            intent.putExtra("group", teamL)
                                            activity.startActivity(intent)
                                        }
                            }

                            // When the permissions are refused, the user gets only a toast and no
                            // activity is launched.
                            override fun onFailed() {
                                ToastUtils.show("摄像头权限、录音权限或存储权限请求失败")
                            }
                        })
            }
        }
    }
}
