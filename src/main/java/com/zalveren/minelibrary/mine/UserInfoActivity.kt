package com.zalveren.minelibrary.mine

import com.zalveren.minelibrary.MineBaseActivity
import com.zalveren.minelibrary.mine.contract.PlainMineView
import com.zalveren.minelibrary.mine.contract.UserInfoPresenter

/**
 * The presenter is built with this activity as its view, so the activity must keep implementing
 * PlainMineView.
 */
class UserInfoActivity : MineBaseActivity<UserInfoPresenter>(), PlainMineView {

    override fun initPresenter(): UserInfoPresenter = UserInfoPresenter(this)

    override fun initTitle(): String = ""

    override fun initListener() {

    }

    override fun initLayoutId(): Int {
        return 0
    }

    /**
     * 初始化数据
     */
    override fun initData() {

    }

    /**
     * 初始化View
     */
    override fun initView() {

    }

}
