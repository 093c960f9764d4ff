/*
 * Settings screen contract that receives version-check flags (new version available, forced
 * update) and a logout-success signal.
 */
package com.zalveren.minelibrary.setting.contract

import com.zalveren.library.commonlibrary.base.presenter.ProgressView

interface SettingView : ProgressView {

    fun showCheckVersionResult(hasNewVersion: Boolean, forceUpdate: Boolean)

    fun logoutSuccess()

}
