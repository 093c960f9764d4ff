package com.zalveren.minelibrary.setting

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalveren.library.commonlibrary.bean.MenuItemData
import com.zalveren.library.commonlibrary.popwindow.AppUpdateTipsPopup
import com.zalveren.library.commonlibrary.utils.ToastUtils
import com.zalveren.library.commonlibrary.utils_kotlin.getVersionName
import com.zalveren.library.commonlibrary.utils_kotlin.logout
import com.zalveren.library.commonlibrary.widget.CommonMenuItemView
import com.zalveren.library.commonlibrary.widget.divider.LinerItemDecoration
import com.zalveren.minelibrary.MineBaseActivity
import com.zalveren.minelibrary.R
import com.zalveren.minelibrary.setting.contract.SettingActivityPresenter
import com.zalveren.minelibrary.setting.contract.SettingView
import kotlinx.android.synthetic.main.activity_setting.*

/**
 * 设置: account and security, privacy, notices, watermark, about, the version check and logging out.
 */
@Route(path = "/mine/SettingAvtivity")
class SettingActivity : MineBaseActivity<SettingActivityPresenter>(), SettingView {

    override fun initLayoutId(): Int = R.layout.activity_setting

    override fun initTitle(): String = "设置"

    override fun initPresenter(): SettingActivityPresenter = SettingActivityPresenter(this)

    override fun initView() {
        settingList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        val builder = LinerItemDecoration.Builder(this, LinearLayoutManager.VERTICAL)
        builder.setMargins(R.dimen.dp_15, R.dimen.dp_0, R.dimen.dp_0, R.dimen.dp_0)
        builder.setShowLastDivider(true)
        settingList.addItemDecoration(LinerItemDecoration(builder))
    }

    override fun initData() {
        val menus = listOf(
                MenuItemData("账号与安全", ""),
                MenuItemData("隐私设置", ""),
                MenuItemData("消息通知", ""),
                MenuItemData("水印", ""),
                MenuItemData("检查更新", "V${getVersionName()}"),
                MenuItemData("关于无他恋爱", "")
        )
        settingList.adapter = object : BaseQuickAdapter<MenuItemData, BaseViewHolder>(R.layout.commonmenu_item, menus) {
            override fun convert(helper: BaseViewHolder, item: MenuItemData) {
                helper.getView<CommonMenuItemView>(R.id.commonMenuItem).setMenuData(item)
            }
        }
        (settingList.adapter as BaseQuickAdapter<*, *>).setOnItemClickListener { adapter, _, position ->
            when ((adapter.getItem(position) as MenuItemData).menuName) {
                "账号与安全" -> ARouter.getInstance().build("/mine/AccountManagerActivity").navigation(this)
                "隐私设置" -> ARouter.getInstance().build("/mine/PrivacyActivity").navigation(this)
                "消息通知" -> ARouter.getInstance().build("/mine/NoticeSettingActivity").navigation(this)
                "水印" -> ARouter.getInstance().build("/mine/WatermarkActivity").navigation(this)
                "检查更新" -> mPresenter.checkAppVersion()
                "关于无他恋爱" -> ARouter.getInstance().build("/mine/AboutWuTaActivityActivity").navigation(this)
            }
        }
    }

    override fun initListener() {
        logoutBtn.setOnClickListener { mPresenter.logout() }
    }

    override fun showCheckVersionResult(hasNewVersion: Boolean, forceUpdate: Boolean) {
        if (hasNewVersion) {
            AppUpdateTipsPopup(this).withHideCloseIcon(forceUpdate).showPopupWindow()
        } else {
            ToastUtils.show("已是最新版本")
        }
    }

    /** Back to the home screen's first tab, logged out. */
    override fun logoutSuccess() {
        logout(0).navigation(this)
        finish()
    }
}
