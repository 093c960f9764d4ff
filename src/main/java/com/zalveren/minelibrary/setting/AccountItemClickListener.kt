/*
 * Routes taps on account menu rows to the change-password or bind-phone route by matching the
 * row's menu name; rows whose menuItemData is null do nothing.
 */
package com.zalveren.minelibrary.setting

import android.view.View

import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zalveren.library.commonlibrary.bean.MultiMenuItemData

object AccountItemClickListener : BaseQuickAdapter.OnItemClickListener {

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val data = (adapter.data[position] as MultiMenuItemData)
        if (data.menuItemData == null) {
            return
        }
        // Any other menu name, such as the ID row, falls through with no navigation.
        when (data.menuItemData.menuName) {
            "登录密码" -> {
                ARouter.getInstance().build("/mine/ChangePasswordActivity").navigation()
            }
            "手机号码" -> {
                ARouter.getInstance().build("/mine/BindPhoneNumActivity").navigation()
            }
        }
    }

}
