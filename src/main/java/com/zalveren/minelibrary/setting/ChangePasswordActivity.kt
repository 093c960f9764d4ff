/*
 * Validates an old, new and repeated password locally on each button press, then hands all three
 * to the presenter's changePwd. The checks run in a fixed order and stop at the first failure with
 * a toast. That order is each field's emptiness, the Chinese-character pattern, equality of new
 * and repeated, and StringUtils.isValidPassword. The page also shows loginEntity.encryMobile in
 * the phone label, and the presenter is created with this activity as its view.
 */
package com.zalveren.minelibrary.setting

import com.alibaba.android.arouter.facade.annotation.Route
import com.zalveren.library.commonlibrary.utils.StringUtils
import com.zalveren.library.commonlibrary.utils.ToastUtils
import com.zalveren.library.commonlibrary.utils_kotlin.loginEntity
import com.zalveren.minelibrary.MineBaseActivity
import com.zalveren.minelibrary.R
import com.zalveren.minelibrary.setting.contract.ChangePasswordContractPresenter
import com.zalveren.minelibrary.setting.contract.ContractViewBase
import com.zalveren.minelibrary.setting.contract.IChangePasswordContractPresenter
import kotlinx.android.synthetic.main.activity_change_password.*

@Route(path = "/mine/ChangePasswordActivity")
class ChangePasswordActivity : MineBaseActivity<IChangePasswordContractPresenter>(),
    ContractViewBase {

    override fun getLayoutId(): Int {
        return R.layout.activity_change_password
    }

    override fun initData() {
        mChangeBtn.setOnClickListener {
            // These locals shadow the synthetic views of the same names, so from here on the names
            // mean trimmed strings. Input of only spaces counts as empty, and surrounding spaces
            // are never sent.
            val originalPwd = originalPwd.text.toString().trim()
            val newPwd = newPwd.text.toString().trim()
            val rePwd = rePwd.text.toString().trim()
            if (originalPwd.isEmpty()) {
                ToastUtils.show("原密码不可为空！")
                return@setOnClickListener
            }
            if (newPwd.isEmpty()) {
                ToastUtils.show("新密码不可为空！")
                return@setOnClickListener
            }
            if (rePwd.isEmpty()) {
                ToastUtils.show("确认密码不可为空！")
                return@setOnClickListener
            }
            // The same CJK ideograph range pattern is applied to all three fields, including the
            // old password.
            if (StringUtils.matches("[\\u4e00-\\u9fa5]+", originalPwd)
                || StringUtils.matches("[\\u4e00-\\u9fa5]+", newPwd)
                || StringUtils.matches("[\\u4e00-\\u9fa5]+", rePwd)
            ) {
                ToastUtils.show("密码不可包含中文！")
                return@setOnClickListener
            }
            // The comparison uses the trimmed values, so "abc12345" and "abc12345 " count as
            // equal.
            if (newPwd != rePwd) {
                ToastUtils.show("新密码与确认密码不一致！")
                return@setOnClickListener
            }
            // Equality already holds here, so both isValidPassword calls test the same string.
            if (StringUtils.isValidPassword(newPwd) && StringUtils.isValidPassword(rePwd)) {
                // rePwd is passed on even though it equals newPwd at this point.
                presenter.changePwd(originalPwd, newPwd, rePwd)
            } else {
                ToastUtils.show("请输入英文、数字、符号中至少两种组合的8-16位密码！")
            }
        }
    }

    override fun initViews() {
        userPhone.text = "认证手机号：" + loginEntity.encryMobile
    }

    override fun initListeners() {

    }

    override fun initTitle2(): String {
        return "修改密码"
    }

    override fun initPresenter(): ChangePasswordContractPresenter {
        return ChangePasswordContractPresenter(this)
    }

}
