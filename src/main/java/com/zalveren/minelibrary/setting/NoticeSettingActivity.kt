package com.zalveren.minelibrary.setting

import com.alibaba.android.arouter.facade.annotation.Route
import com.zalveren.library.model.NoticeInfoResult
import com.zalveren.minelibrary.MineBaseActivity
import com.zalveren.minelibrary.R
import com.zalveren.minelibrary.setting.contract.NoticeSettingPresenter
import com.zalveren.minelibrary.setting.contract.NoticeView
import kotlinx.android.synthetic.main.layout_activity_noticesetting.*

/**
 * 消息通知: the friend reminder switch, read from and saved to the backend (fr_reminder "0" is on).
 */
@Route(path = "/mine/NoticeSettingActivity")
class NoticeSettingActivity : MineBaseActivity<NoticeSettingPresenter>(), NoticeView {

    override fun initLayoutId(): Int = R.layout.layout_activity_noticesetting

    override fun initTitle(): String = "消息通知"

    override fun initPresenter(): NoticeSettingPresenter = NoticeSettingPresenter(this)

    override fun initListener() {
        friendReminderSwitch.setOnClickListener {
            mPresenter.updateNoticeInfo(hashMapOf("fr_reminder" to if (friendReminderSwitch.isChecked) "0" else "1"))
        }
    }

    override fun initData() {
        mPresenter.getNoticeInfo()
    }

    override fun showInfo(noticeInfoResult: NoticeInfoResult) {
        friendReminderSwitch.isChecked = "0" == noticeInfoResult.fr_reminder
    }

    /** The switch goes back to what was saved. */
    override fun updateFail() {
        friendReminderSwitch.toggle()
    }

    override fun updateSuccess() {}
}
