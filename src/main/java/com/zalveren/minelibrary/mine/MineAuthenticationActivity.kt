/*
 * Shows the user's phone binding and identity verification status on the screen routed as
 * "/mine/MineAuthenticationActivity", reading everything from the shared loginEntity. initView
 * sets the labels once from encryMobile and info.isRole, and onResume refreshes the phone fields.
 * The click listeners route to phone binding, or to a web page for identity verification unless
 * the role shows it is already pending or done.
 */
package com.zalveren.minelibrary.mine

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.zalveren.library.commonlibrary.utils.ToastUtils
import com.zalveren.library.commonlibrary.utils_kotlin.getURL_CERTIFICATION
import com.zalveren.library.commonlibrary.utils_kotlin.loginEntity
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.setGone
import com.zalveren.minelibrary.MineBaseActivity
import com.zalveren.minelibrary.R
import com.zalveren.minelibrary.mine.contract.EmptyMineView
import com.zalveren.minelibrary.mine.contract.MineAuthenticationPresenter
import kotlinx.android.synthetic.main.layout_mine_authentication.*

@Route(path = "/mine/MineAuthenticationActivity")
class MineAuthenticationActivity : MineBaseActivity<MineAuthenticationPresenter>(), EmptyMineView {

    override fun initLayoutId(): Int {
        return R.layout.layout_mine_authentication
    }

    override fun initView() {
        // A null or empty encryMobile counts as unbound, so the label invites the user to verify.
        phoneStatus.text = if (loginEntity.encryMobile.isNullOrEmpty()) "立即认证" else "已认证"
        // The if-expression's last value becomes authStatus, and each branch also sets statusText:
        // role 7 shows encryIDCard, role 3 shows the pending text, and any other role keeps
        // authJump visible.
        authStatus.text = if (loginEntity.info.isRole == 7) {
            statusText.text = "已认证"
            authJump.setGone()
            loginEntity.encryIDCard
        } else if (loginEntity.info.isRole == 3){
            statusText.text = "审核中"
            authJump.setGone()
            "正在审核中"
        } else{
            statusText.text = "立即认证"
            "快来认证吧"
        }
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so a number bound in BindPhoneNumActivity shows on return. The
        // phone status from initView is refreshed here as well.
        if (com.zalveren.library.commonlibrary.utils.LoginManager.getInstance().isLoggedIn()) {
            phoneNum.text = loginEntity.encryMobile
            phoneStatus.text = if (loginEntity.encryMobile.isNullOrEmpty()) "立即认证" else "已认证"
        }
    }

    override fun initData() {

    }

    override fun initListener() {
        phoneLayout.setOnClickListener {
            ARouter.getInstance().build("/mine/BindPhoneNumActivity").navigation()
        }

        // Uses the same role codes as initView: 3 or 7 only shows a toast, and other roles open
        // WebViewActivity with the certification URL.
        shenfenLayout.setOnClickListener {
            if (loginEntity.info.isRole == 3){
                ToastUtils.showToast("实名认证已提交，请耐心等待审核！")
                return@setOnClickListener
            }
            if (loginEntity.info.isRole == 7){
                ToastUtils.showToast("小主已经实名认证了哦！")
                return@setOnClickListener
            }
            ARouter.getInstance().build("/base/WebViewActivity")
                .withString("title", "实名认证").withString("url", getURL_CERTIFICATION()).navigation()
        }
    }

    override fun initPresenter(): MineAuthenticationPresenter {
        return MineAuthenticationPresenter(this)
    }

    override fun initTitle(): String {
        return "我的认证"
    }
}
