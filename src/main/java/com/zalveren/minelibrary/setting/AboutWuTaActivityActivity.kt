/*
 * Shows a fixed list of four document entries and the app version. initView sets up the list's
 * layout and dividers and fills in the version text. initData attaches an adapter over a fixed
 * list of four items, then sets a click listener that opens a web page for the chosen row by its
 * index. No presenter is used.
 */
package com.zalveren.minelibrary.setting

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalveren.library.commonlibrary.base.presenter.BasePresenter
import com.zalveren.library.commonlibrary.base.presenter.BasePresenterView
import com.zalveren.library.commonlibrary.bean.MenuItemData
import com.zalveren.library.commonlibrary.utils.DensityUtils
import com.zalveren.library.commonlibrary.utils_kotlin.getVersionName
import com.zalveren.library.commonlibrary.widget.CommonMenuItemView
import com.zalveren.library.commonlibrary.widget.divider.LinerItemDecoration
import com.zalveren.minelibrary.MineBaseActivity
import com.zalveren.minelibrary.R

import kotlinx.android.synthetic.main.layout_aboutwuta.*

@Route(path = "/mine/AboutWuTaActivityActivity")
class AboutWuTaActivityActivity : MineBaseActivity<BasePresenter>(), BasePresenterView {

    // The layout provides the actionList and versionText views, which are reached through
    // synthetic view properties.
    override fun initLayoutId(): Int = R.layout.layout_aboutwuta

    override fun initView() {
        // Vertical and not reversed, so adapter index 0 is the top row.
        actionList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        val spaceDecoBuilder = LinerItemDecoration.Builder(this, 1)
        // The divider is inset only at the start, by the 15dp dimension, and setShowLastDivider
        // also draws one under the final row.
        spaceDecoBuilder.setMargins(R.dimen.dp_15, R.dimen.dp_0, R.dimen.dp_0, R.dimen.dp_0)
        spaceDecoBuilder.setShowLastDivider(true)
        actionList.addItemDecoration(LinerItemDecoration(spaceDecoBuilder))

        // Prefixes the version name with "V", so a version name of 2.3.0 shows as V2.3.0.
        versionText.text = "V${getVersionName()}"
    }

    override fun initData() {
        // The order here matters, because the click listener picks the page by position 0 to 3.
        val menuUnits = listOf(
                MenuItemData("直播公约", ""),
                MenuItemData("社区规范", ""),
                MenuItemData("用户协议", ""),
                MenuItemData("隐私政策", "")
        )
        actionList.adapter = object : BaseQuickAdapter<MenuItemData, BaseViewHolder>(R.layout.commonmenu_item, menuUnits) {
            override fun convert(helper: BaseViewHolder, item: MenuItemData) {
                // getView returns a nullable view, so the row is only sized and filled when the
                // commonMenuItem view exists.
                val commonMenuItem: CommonMenuItemView? = helper.getView(R.id.commonMenuItem)
                if (commonMenuItem != null) {
                    // Each row's height is fixed at 50dp, converted to pixels. If the row has no
                    // layout params yet, its height is left as it is.
                    commonMenuItem.layoutParams?.apply {
                        height = DensityUtils.dp2px(commonMenuItem.context, 50f)
                    }
                }
                commonMenuItem?.setMenuData(item)
            }
        }
        (actionList.adapter as BaseQuickAdapter<*, *>).setOnItemClickListener(MenuItemClickListener)
    }

    override fun initListener() {
    }

    // The Nothing? return type means null is the only value this can return, so the screen has no
    // presenter.
    override fun initPresenter(): Nothing? = null

    override fun initTitle(): String = "关于无他恋爱"

    // Opens the agreement page that belongs to the clicked menu entry.
    private object MenuItemClickListener : BaseQuickAdapter.OnItemClickListener {
        override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
            // The when has no else branch, so a position outside 0 to 3 opens nothing.
            when (position) {
                // Each branch routes to the web view screen, passing the page address and a title
                // as string extras.
                0 -> ARouter.getInstance().build("/base/WebViewActivity").withString("url", "https://static.docs-host.example/html/word/word_live.html").withString("title", "直播公约").navigation()
                1 -> ARouter.getInstance().build("/base/WebViewActivity").withString("url", "https://static.docs-host.example/html/word/word_group.html").withString("title", "社区规范").navigation()
                2 -> ARouter.getInstance().build("/base/WebViewActivity").withString("url", "https://static.docs-host.example/html/word/word_register.html").withString("title", "注册协议").navigation()
                3 -> ARouter.getInstance().build("/base/WebViewActivity").withString("url", "https://static.docs-host.example/html/word/word_privacy.html").withString("title", "隐私政策").navigation()
            }
        }
    }
}
