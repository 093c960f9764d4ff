/*
 * Collects a password for the phone number in userPhone and passes it to the presenter, adjusting
 * the screen for registration, password reset or plain password login according to loginType.
 * ARouter fills both routed fields in onCreate before super.onCreate runs. A location listener
 * keeps the newest fix in location, and a sticky NeedLoginEvent, when one was posted, records
 * where to go after login. Presenter results return through onResponse, which completes login,
 * opens the profile window or closes the screen, and the profile window's submit goes back through
 * the presenter with the same phone and location.
 */
package com.zalveren.ui_base.ui.login

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.baidu.location.BDLocation
import com.mirkowu.basetoolbar.BaseToolbar
import com.mirkowu.statusbarutil.StatusBarUtil
import com.zalveren.library.commonlibrary.base.view.ToolbarActivity
import com.zalveren.library.commonlibrary.bean.event.NeedLoginEvent
import com.zalveren.library.commonlibrary.service.BaseLocationListener
import com.zalveren.library.commonlibrary.service.LocationService
import com.zalveren.library.commonlibrary.utils.EmptyUtils
import com.zalveren.library.commonlibrary.utils.KeyBoardUtil
import com.zalveren.library.commonlibrary.utils.LoginManager
import com.zalveren.library.commonlibrary.utils.StringUtils
import com.zalveren.library.commonlibrary.utils.ToastUtils
import com.zalveren.library.commonlibrary.utils_kotlin.login
import com.zalveren.library.model.LoginResultEntity
import com.zalveren.ui_base.R
import com.zalveren.ui_base.ui.login.presenter.ConfirmPasswordActivityPresenter
import com.zalveren.ui_base.ui.login.presenter.IConfirmPasswordActivityView
import kotlin.jvm.JvmField
import kotlinx.android.synthetic.main.activity_confirmpassword.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

@Route(path = "/login/ConfirmPasswordActivityActivity")
class ConfirmPasswordActivityActivity : ToolbarActivity<ConfirmPasswordActivityPresenter>() ,IConfirmPasswordActivityView ,View.OnClickListener{

    /**
     * Filled from the "userPhone" intent extra by ARouter injection and reused for every presenter
     * call and for both links to the register screen.
     */
    @Autowired
    @JvmField
    var userPhone: String = ""
    @Autowired
    @JvmField
    var loginType: String = ""
    /**
     * Null until the listener reports; callers substitute an empty BDLocation rather than passing
     * null.
     */
    private var location: BDLocation? = null
    private var perfectWindow: PerfectUserInfoWindow? = null
    /**
     * Set by the profile window's submit and read only when login finishes without a stored target
     * path.
     */
    private  var isMore:Boolean = false
    /**
     * Holds the sticky event caught by onLoginIntercept until login navigates to its target, then
     * cleared.
     */
    var loginEvent: NeedLoginEvent?=null

    override fun setToolbar(builder: BaseToolbar.Builder): BaseToolbar.Builder? {
        return builder.setBackgroundColor(Color.WHITE).setStatusBarColor(Color.WHITE).setBackButton(R.drawable.ic_back)
    }

    override fun initListeners() {
        // Both callbacks overwrite location, so the latest report wins.
        LocationService.requestLocation(this, object : BaseLocationListener() {

            override fun handleLocation(defLocation: BDLocation) {
                location = defLocation
            }

            override fun onReceiveLocation(bdLocation: BDLocation) {
                location = bdLocation
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_confirmpassword
    }

    override fun initData() {

        passwordEd.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                val str = s.toString()
                // Spaces do not count toward the minimum: "abc 1234" becomes "abc1234" (7
                // characters, button disabled), while "abcd 1234" becomes "abcd1234" (8, enabled).
                if (EmptyUtils.isEmpty(str) || str.replace(" ", "").trim().length < 8) {
                    // The text color is not reset here, so it stays white once the button has been
                    // enabled.
                    passwordLoginBtn.setBackgroundResource(R.drawable.shap_wutaaccount_loginbtn)
                    passwordLoginBtn.isEnabled = false
                } else {
                    passwordLoginBtn.setTextColor(Color.WHITE)
                    passwordLoginBtn.isEnabled = true
                    passwordLoginBtn.setBackgroundResource(R.drawable.shap_wutaaccount_loginbtn2)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        passwordLoginBtn.setOnClickListener(this)
        showPassword.setOnClickListener(this)
        verifLogin.setOnClickListener(this)
        forgetPassword.setOnClickListener(this)
    }

    override fun initViews() {
        toolbar.hideDivider()
        // Any loginType other than "register" or "resetPassword" is treated as plain login.
        confirmTitle.text = if ("register" == loginType) "新用户注册"
        else if ("resetPassword" == loginType) "重置密码" else "登录"
        passwordText.text = if ("register" == loginType || "resetPassword" == loginType) "设置密码" else "输入密码"
        // Registration and reset hide the forgot-password and verification-code links and show the
        // password tips; login does the opposite.
        forgetPassword.visibility =
            if ("register" == loginType || "resetPassword" == loginType) View.GONE else View.VISIBLE
        verifLogin.visibility =
            if ("register" == loginType || "resetPassword" == loginType) View.GONE else View.VISIBLE
        passwordTips.visibility =
            if ("register" == loginType || "resetPassword" == loginType) View.VISIBLE else View.INVISIBLE
        if ("resetPassword" == loginType) passwordLoginBtn.text = "重置"
    }

    override fun onClick(v: View) {
        if (v == passwordLoginBtn) {
            var pass = passwordEd.text.toString().trim()
            // A match here stops with a toast before the password rules are checked.
            if (StringUtils.matches("[\\u4e00-\\u9fa5]+", pass)) {
                ToastUtils.showToast("密码不可包含中文！")
                return
            }
            // The password rules live in StringUtils.isValidPassword; the presenter receives
            // phone, password, location and loginType so it can choose the register, reset or
            // login request.
            if (StringUtils.isValidPassword(pass)) {
                KeyBoardUtil.hideKeyboard(this)
                mPresenter.toRegister(userPhone,pass, if(location == null) BDLocation() else location!!, loginType)
            } else {
                ToastUtils.showToast("请输入英文、数字、符号中至少两种组合的8-16位密码！")
            }
        } else if (v == showPassword) {
            // Shown state is detected by an exact match on the visible-password value; hiding
            // restores the text class combined with the password variation.
            if (passwordEd.inputType == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                showPassword.setImageResource(R.drawable.ic_eyes_close)
                passwordEd.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            } else {
                passwordEd.inputType= InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                showPassword.setImageResource(R.drawable.ic_eyes_open)
            }
            // Changing inputType can move the cursor, so it is put back at the end of the text.
            passwordEd.setSelection(passwordEd.text.toString().length)
        } else if (v == verifLogin) {
            // Both links open the same register screen with the same phone and differ only in the
            // loginType they pass.
            ARouter.getInstance().build("/login/UserRegisterActivityActivity")
                .withString("loginType","verifLogin").withString("userPhone",userPhone).navigation(this)
        } else if (v == forgetPassword) {
            ARouter.getInstance().build("/login/UserRegisterActivityActivity")
                .withString("loginType","resetPassword").withString("userPhone",userPhone).navigation(this)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection must precede super.onCreate so the routed fields are set before setup reads
        // them.
        ARouter.getInstance().inject(this)
        super.onCreate(savedInstanceState)
        StatusBarUtil.setLightMode(this)
    }

    /**
     * Sticky delivery lets this activity receive an event that was posted before it registered.
     */
    @Subscribe(sticky = true)
    fun onLoginIntercept(event: NeedLoginEvent) {
        loginEvent = event
    }


    override fun onResponse(code: Int, loginResultEntity: LoginResultEntity?) {
        when (code) {
            1000 -> {
                // The login popup that led here, if any, is closed before the result is applied.
                LoginManager.getInstance()
                    .dismissLoginPopup()
                if (null!= loginResultEntity) {
                    // With a stored target, login's second argument is false only for paths
                    // containing "LookRoomActivity"; its callback navigates to the target with the
                    // event's extra data, then removes the sticky event so it is not delivered
                    // again.
                    if (null!= loginEvent && loginEvent?.targetPath!!.isNotEmpty()) {
                        login(loginResultEntity, !loginEvent?.targetPath!!.contains("LookRoomActivity")) {
                            ARouter.getInstance().build(loginEvent?.targetPath).with(loginEvent?.extraData)
                                .navigation()
                            loginEvent?.let { EventBus.getDefault().removeStickyEvent(it) }
                            loginEvent= null
                        }
                    } else {
                        // Without a target, the profile screen opens only if the profile window
                        // was submitted with isMore true.
                        login(loginResultEntity) {
                            if (isMore) {
                                ARouter.getInstance().build("/mine/MineInfoActivity")
                                    .navigation()
                            }
                        }
                    }
                }
            }
            // This result asks for profile details instead of completing login.
            2000 -> showPerfectWindow()
            4000 ->
            {
                // After a successful reset the screen closes so the user can log in again with the
                // new password.
                ToastUtils.showToast("重置密码成功，请使用新密码登录！");
                finish()
            }
        }
    }

    fun showPerfectWindow() {
        // A new window is created on each call, and its submit listener is attached after show.
        perfectWindow = PerfectUserInfoWindow()
        perfectWindow!!.show(supportFragmentManager, "perfect")
        perfectWindow!!.setOnInfoSubmitListener(object : PerfectUserInfoWindow.InfoSubmitListener {
            override fun onSubmit(nickname: String, birth: String, sex: String, isMore: Boolean) {
                // Resulting params: "sex", "hasImg" = 1, and "base" holding "name" and "birth";
                // baseInfo can be filled after insertion because params holds the same map.
                val params = HashMap<String, Any>()
                params["sex"] = sex
                val baseInfo = HashMap<String, Any>()
                params["base"] = baseInfo
                baseInfo["name"] = nickname
                params["hasImg"] = 1
                baseInfo["birth"] = birth
                // Qualified because the lambda parameter shadows the activity's field.
                this@ConfirmPasswordActivityActivity.isMore = isMore
                mPresenter.addUserInfo(userPhone,params, if(location == null) BDLocation() else location!!)
            }
        })
    }

    override fun initPresenter(): ConfirmPasswordActivityPresenter {
        return ConfirmPasswordActivityPresenter(this)
    }

    /**
     * Enables event delivery, which onLoginIntercept needs to receive the sticky event.
     */
    override fun isEventBusEnabled(): Boolean {
        return true
    }
}
