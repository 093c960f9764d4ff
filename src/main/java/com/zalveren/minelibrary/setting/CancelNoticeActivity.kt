/*
 * Shows an account-cancellation notice loaded from a bundled HTML asset and enables the cancel
 * button only after a countdown run by a self-reposting Handler. initListeners posts the first
 * tick. Each tick lowers the counter and posts the next one until the counter hits zero, then
 * styles and enables the button. A click runs two login-state checks, each ending in a one-button
 * popup if it fails, before asking the presenter for the balance. onResponse turns the result code
 * into navigation, a confirmation popup or a toast, and onDestroy clears pending ticks.
 */
package com.zalveren.minelibrary.setting

import android.graphics.Color
import android.os.Handler
import android.os.Message
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.zalveren.library.commonlibrary.popwindow.CommonPopupWindow
import com.zalveren.library.commonlibrary.utils.ToastUtils
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.setVisible
import com.zalveren.library.commonlibrary.utils_kotlin.loginEntity
import com.zalveren.minelibrary.MineBaseActivity
import com.zalveren.minelibrary.R
import com.zalveren.minelibrary.setting.contract.CancelNoticePresenter
import com.zalveren.minelibrary.setting.contract.ResponseCallbackView
import kotlinx.android.synthetic.main.activity_cancel_notice.*

@Route(path = "/mine/CancelNoticeActivity")
class CancelNoticeActivity : MineBaseActivity<CancelNoticePresenter>(), ResponseCallbackView {

    // Seconds left on the button label. Starting at 15, the first tick comes 1s after
    // initListeners and shows 14s. The tick at 15s shows 0s, and the tick at 16s enables the
    // button.
    private var countdownSeconds = 15

    // Ticks once per second; enables the cancel button when the countdown ends
    private val timerHandler: Handler = object : Handler() {
        // The message's contents are never read, so any message sent to this handler counts as one
        // tick.
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            if (countdownSeconds > 0) {
                countdownSeconds -= 1
                cancelBtn.text = "申请注销（${countdownSeconds}s）"
                // Only one tick is ever pending, because each tick posts the next one only while
                // the counter is positive.
                sendEmptyMessageDelayed(0, 1000L)
            } else {
                // Clears anything still queued so no further tick can restyle the button after it
                // is enabled.
                this.removeCallbacksAndMessages(null)
                cancelBtn.text = "申请注销"
                cancelBtn.setTextColor(Color.WHITE)
                cancelBtn.setBackgroundResource(R.drawable.bg_logout_btn)
                cancelBtn.isEnabled = true
            }
        }
    }

    // Builds an information-only popup with the cancel button hidden, whose confirm button just
    // dismisses it.
    private fun showPopup(title: String, content: String) {
        val pop = CommonPopupWindow(this@CancelNoticeActivity)
        pop.setTitle(title)
        pop.cancelBtn.visibility = View.GONE
        pop.setContent(content)
        pop.setConfirmClickListener {
            pop.dismiss()
        }.showPopupWindow()
    }

    override fun initListeners() {
        timerHandler.sendEmptyMessageDelayed(0, 1000L)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_cancel_notice
    }

    override fun initData() {
        cancelBtn.setOnClickListener {
            // The checks run in order and stop at the first failure. The presenter is contacted
            // only when both pass.
            if (loginEntity.info.isOldman == 1) {
                showPopup(
                    "提示",
                    "您当前账号尚有月老红娘身份存在，\n请解除上述身份后再次申请注销。"
                )
                return@setOnClickListener
            }
            if (loginEntity.mobile.isNullOrEmpty()) {
                showPopup("提示", "您还未绑定手机号，请绑定后再申请注销！")
                return@setOnClickListener
            }
            // The presenter was built with this activity as its ResponseCallbackView in
            // initPresenter.
            presenter.toGetBalance()
        }
    }

    override fun initViews() {
        contentWebView.loadUrl("file:////android_asset/cancel/cancel_notice.html")
    }

    override fun onDestroy() {
        // Dropping queued ticks before super keeps the handler from touching cancelBtn once the
        // activity is being destroyed.
        timerHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun initTitle2(): String {
        return "注销须知"
    }

    // Codes other than 1001, 1002 and 2000 fall through the when and do nothing.
    override fun onResponse(code: Int) {
        when (code) {
            1001 -> {
                ARouter.getInstance()
                    .build("/mine/CancellationActivity")
                    .navigation()
            }
            1002 -> {
                val pop = CommonPopupWindow(this@CancelNoticeActivity)
                pop.setTitle("提示")
                pop.cancelBtn.visibility = View.GONE
                pop.setContent("您当前账户尚有剩余心动币存在，\n如果注销则剩余账户余额将全部注销！")
                pop.confirmBtn.text = "确认注销"
                pop.cancelBtn.text = "取消"
                pop.cancelBtn.setVisible()
                // Confirming leads to the same cancellation route as code 1001, only after the
                // user accepts the warning.
                pop.setConfirmClickListener {
                    pop.dismiss()
                    ARouter.getInstance()
                        .build("/mine/CancellationActivity")
                        .navigation()
                }.showPopupWindow()
                // Cancel only dismisses, leaving the user on this notice page.
                pop.setCancelClickListener {
                    pop.dismiss()
                }
            }
            2000 -> {
                ToastUtils.show("获取余额信息失败请稍后重试！")
            }
        }
    }

    override fun initPresenter(): CancelNoticePresenter = CancelNoticePresenter(this)
}
