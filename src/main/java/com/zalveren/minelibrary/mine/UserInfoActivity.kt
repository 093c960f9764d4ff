package com.zalveren.minelibrary.mine

import com.zalveren.minelibrary.MineBaseActivity
import com.zalveren.minelibrary.mine.contract.IUserInfoView
import com.zalveren.minelibrary.mine.contract.UserInfoPresenter

/**
 * The presenter is built with this activity as its view, so the activity must keep implementing
 * IUserInfoView.
 */
class UserInfoActivity : MineBaseActivity<UserInfoPresenter>(), IUserInfoView {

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
