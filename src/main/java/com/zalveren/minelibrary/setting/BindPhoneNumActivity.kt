package com.zalveren.minelibrary.setting

import android.os.CountDownTimer
import com.alibaba.android.arouter.facade.annotation.Route
import com.zalveren.library.commonlibrary.utils.LoginManager
import com.zalveren.library.commonlibrary.utils.ToastUtils
import com.zalveren.minelibrary.MineBaseActivity
import com.zalveren.minelibrary.R
import com.zalveren.minelibrary.setting.contract.BindPhoneNumPresenter
import com.zalveren.minelibrary.setting.contract.ButtonStateView
import kotlinx.android.synthetic.main.layout_activity_bindphone.*

/**
 * Binds a phone number to the account (or changes the bound one) after an SMS code sent to it.
 */
@Route(path = "/mine/BindPhoneNumActivity")
class BindPhoneNumActivity : MineBaseActivity<BindPhoneNumPresenter>(), ButtonStateView {

    private var timer: CountDownTimer? = null

    override fun initTitle(): String = "绑定手机"

    override fun initLayoutId(): Int = R.layout.layout_activity_bindphone

    override fun initPresenter(): BindPhoneNumPresenter = BindPhoneNumPresenter(this)

    override fun initView() {
        val oldPhone = LoginManager.getInstance().loginInfo.getMobile()
        currentPhone.text = if (oldPhone.isNullOrEmpty()) "未绑定手机号" else "当前手机号：$oldPhone"
    }

    override fun initListener() {
        getCodeBtn.setOnClickListener {
            val phone = phoneEdit.text.toString().trim()
            if (phone.length != 11) {
                ToastUtils.showToast("请输入正确的手机号")
                return@setOnClickListener
            }
            presenter.getPhoneVerif(phone)
        }
        confirmBtn.setOnClickListener {
            val phone = phoneEdit.text.toString().trim()
            val verify = codeEdit.text.toString().trim()
            if (phone.length != 11 || verify.isEmpty()) {
                ToastUtils.showToast("请输入手机号和验证码")
                return@setOnClickListener
            }
            val oldPhone = LoginManager.getInstance().loginInfo.getMobile()
            if (oldPhone.isNullOrEmpty()) {
                presenter.bindPhoneNum(phone, verify)
            } else {
                presenter.changePhoneNum(phone, verify, oldPhone)
            }
        }
    }

    /** The code was sent: the button waits 60 s before it can send another. */
    override fun changeBtnState() {
        getCodeBtn.isEnabled = false
        timer = object : CountDownTimer(60_000, 1_000) {
            override fun onTick(millisUntilFinished: Long) {
                getCodeBtn.text = "${millisUntilFinished / 1000}s"
            }

            override fun onFinish() {
                getCodeBtn.isEnabled = true
                getCodeBtn.text = "获取验证码"
            }
        }.start()
    }

    override fun onDestroy() {
        timer?.cancel()
        super.onDestroy()
    }
}
