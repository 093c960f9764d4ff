/*
 * Shows a test login screen for the NIM account. The fields are prefilled with the stored user id
 * and token from LoginManager. A button click hands the cleaned-up values to
 * NimLoginPresenter.loginIm, and the presenter's success callback routes to the home screen. The
 * presenter is built in initPresenter with this activity as its view.
 */
package com.zalveren.ui_message.nim_login

import android.widget.Button
import androidx.appcompat.widget.AppCompatEditText
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.callback.NavCallback
import com.mirkowu.basetoolbar.BaseToolbar
import com.zalveren.library.commonlibrary.base.view.ToolbarActivity
import com.zalveren.library.commonlibrary.utils.LoginManager
import com.zalveren.ui_message.R
import com.zalveren.ui_message.nim_login.presenter.NimLoginConstant
import com.zalveren.ui_message.nim_login.presenter.NimLoginPresenter

@Route(path = "/message/NimLoginActivity")
class NimLoginActivity : ToolbarActivity<NimLoginPresenter>(), NimLoginConstant.PresenterView {
  override fun initLayoutId(): Int {
    return R.layout.message_activity_login
  }

  override fun setToolbar(builder: BaseToolbar.Builder): BaseToolbar.Builder? {
    return builder.setTitle("测试云信登录")
  }

  override fun initView() {
    val account = findViewById<AppCompatEditText>(R.id.edit_account)
    // These values only prefill the fields: on click the fields are read again, so whatever the
    // user has edited is what gets sent.
    account.setText(LoginManager.getInstance().loginInfo.user_id)

    val password = findViewById<AppCompatEditText>(R.id.edit_password)
    password.setText(LoginManager.getInstance().loginInfo.yxtoken)
  }

  override fun initListener() {
  }

  override fun initData() {
    findViewById<Button>(R.id.btn_login).setOnClickListener {
      // Both fields drop leading and trailing spaces and control characters (anything <= ' '); the
      // account is also lowercased, so an account of "  AbC " reaches loginIm as "abc".
      val account = findViewById<AppCompatEditText>(R.id.edit_account).text.toString().trim { it <= ' ' }.toLowerCase()
      val password = findViewById<AppCompatEditText>(R.id.edit_password).text.toString().trim { it <= ' ' }
      mPresenter.loginIm(account, password)
    }

  }

  override fun requestSuccess() {
    // The activity finishes only in onArrival, so if the route can't be reached, the login screen
    // stays open.
    ARouter.getInstance().build("/base/HomeActivity").navigation(activity, object : NavCallback() {
      override fun onArrival(postcard: Postcard) {
        finish()
      }
    })
  }

  override fun initPresenter(): NimLoginPresenter {
    return NimLoginPresenter(this)
  }

}
