/*
 * Demo menu screen, registered with ARouter at "/message/MenuActivity". It shows a list of text
 * rows, and a tapped row's text picks a route to open. One row logs out of the NIM client and
 * routes to the NIM login screen. This screen closes only once that navigation has arrived. The
 * rows list is filled in initView, which also creates the adapter that initListener later uses, so
 * initView must run first.
 */
package com.zalveren.ui_message.menu

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.callback.NavCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.netease.nim.uikit.refactor.inm.LogoutHelper
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.auth.AuthService
import com.zalveren.library.commonlibrary.base.view.BaseActivity
import com.zalveren.library.commonlibrary.utils.ToastUtils
import com.zalveren.library.commonlibrary.widget.divider.WeightDividerItemDecoration
import com.zalveren.ui_message.R
import com.zalveren.ui_message.menu.adapter.MenuAdapter
import kotlinx.android.synthetic.main.message_activity_menu.*

/**
 * 这边是消息模块的仅仅是一个菜单演示页面
 */
@Suppress("MemberVisibilityCanBePrivate")
@Route(path = "/message/MenuActivity")
class MenuActivity : BaseActivity() {

    // Backs the adapter directly, so a click position is an index into this list, and list order
    // is row order.
    private val menus = ArrayList<String>()
    // Reading this lateinit before initView assigns it throws
    // UninitializedPropertyAccessException.
    private lateinit var mMenuAdapter: MenuAdapter
    override fun initLayoutId(): Int {
        return R.layout.message_activity_menu
    }

    override fun initListener() {
        mMenuAdapter.setOnItemClickListener { _, _, position ->
            val str = menus[position]
            // Any row whose text contains "模块" does nothing on tap. For example, the first row,
            // "消息模块", is skipped.
            if (str.contains("模块")) return@setOnItemClickListener
            // Matching is by exact row text. Text with no branch here, or the empty "通知开关" branch,
            // does nothing when tapped.
            when (str) {
                "群主页" -> ARouter.getInstance().build("/message/login/TeamPageActivity").navigation()
                "我的动态" -> ARouter.getInstance().build("/moment/MomentListActivity").navigation()
                "联系人" -> ARouter.getInstance().build("/message/ContactActivity").navigation()
                "通知开关" -> {
                }
                "重新登录云信" -> {
                    ToastUtils.show("临时占用此功能做重新登录")
                    // Logs out of the NIM SDK's AuthService first, then runs the UI kit's
                    // LogoutHelper cleanup, before going to the login route.
                    val authService = NIMClient.getService(AuthService::class.java)
                    authService.logout()
                    LogoutHelper.logout()
                    // Passes a NavCallback so that this screen finishes only in onArrival. If the
                    // route is not found, the menu stays open.
                    ARouter.getInstance().build("/message/NimLoginActivity").navigation(mActivity, object : NavCallback() {
                        override fun onArrival(postcard: Postcard) {
                            //跳转成功后
                            mActivity!!.finish()
                        }
                    })
                }
            }
        }

    }

    override fun initView() {
        menus.add("消息模块")
        menus.add("群主页")
        menus.add("联系人")
        tool_bar.setTitle("菜单页面")
        tool_bar.setBackButton(R.drawable.ic_back)
        tool_bar.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorPrimary))
        // The adapter gets the same list after the three rows are added, so they show on first
        // layout.
        mMenuAdapter = MenuAdapter(R.layout.message_item_menu_layout, menus)

        rv_menu.adapter = mMenuAdapter
        rv_menu.addItemDecoration(WeightDividerItemDecoration(mActivity))
        rv_menu.layoutManager = LinearLayoutManager(mActivity)

    }

    override fun initData() {
    }

}
