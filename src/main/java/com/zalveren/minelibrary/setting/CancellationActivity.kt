package com.zalveren.minelibrary.setting

import com.alibaba.android.arouter.facade.annotation.Route
import com.zalveren.library.commonlibrary.utils.ToastUtils
import com.zalveren.library.commonlibrary.utils_kotlin.loginEntity
import com.zalveren.library.commonlibrary.utils_kotlin.logout
import com.zalveren.minelibrary.MineBaseActivity
import com.zalveren.minelibrary.R
import com.zalveren.minelibrary.setting.contract.CancellationPresenter
import com.zalveren.minelibrary.setting.contract.ResultView
import kotlinx.android.synthetic.main.activity_cancellation.*

/**
 * 注销账号: an SMS code to the bound phone, then the account is closed and the app logs out.
 */
@Route(path = "/mine/CancellationActivity")
class CancellationActivity : MineBaseActivity<CancellationPresenter>(), ResultView {

    override fun initLayoutId(): Int = R.layout.activity_cancellation

    override fun initTitle(): String = "注销账号"

    override fun initPresenter(): CancellationPresenter = CancellationPresenter(this)

    override fun initView() {
        phoneText.text = "当前绑定手机号：" + loginEntity.encryMobile
    }

    override fun initListener() {
        getCodeBtn.setOnClickListener { mPresenter.getVerifByPhone(loginEntity.mobile) }
        logoffBtn.setOnClickListener {
            val code = codeEdit.text.toString().trim()
            if (code.isEmpty()) {
                ToastUtils.show("请输入验证码")
            } else {
                mPresenter.toLogoff(code)
            }
        }
    }

    override fun initData() {
    }

    /** 1000: the code was sent; 2000: the account is closed, so the app logs out to home. */
    override fun onSuccess(code: Int) {
        when (code) {
            1000 -> ToastUtils.show("验证码已发送")
            2000 -> {
                ToastUtils.show("注销成功")
                logout(0).navigation(this)
                finish()
            }
        }
    }

    override fun onFail(message: String) {
        ToastUtils.show(message)
    }
}
