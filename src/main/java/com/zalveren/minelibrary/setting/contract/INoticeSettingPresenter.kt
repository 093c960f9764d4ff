package com.zalveren.minelibrary.setting.contract

import com.zalveren.library.commonlibrary.base.presenter.BasePresenter
import java.util.HashMap

/**
 * The user's notice switches: read them, and set those given.
 */
interface INoticeSettingPresenter : BasePresenter {

    fun getNoticeInfo()

    fun updateNoticeInfo(infoMap: HashMap<String, String>)
}
