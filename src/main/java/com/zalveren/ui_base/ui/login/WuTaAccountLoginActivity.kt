/*
 * Runs a phone-number login screen with two modes, chosen by the routed loginType. "password"
 * hides the code row and sends only the number to checkAccount; any other value requires a
 * verification code and calls codeLogin with the stored location. Click handlers and text watchers
 * check the input and switch the login button on or off. The IUserLoginView callbacks run a
 * 60-second countdown on the code button, collect profile data in a dialog, route to the password
 * or register page, and finish the login. A sticky NeedLoginEvent, received on registration,
 * decides where closeActivity navigates afterwards. The shared Timer is cancelled both on login
 * and on destroy.
 */
package com.zalveren.ui_base.ui.login

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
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
import com.zalveren.library.commonlibrary.utils.LoginManager
import com.zalveren.library.commonlibrary.utils.ToastUtils
import com.zalveren.library.commonlibrary.utils.ValidationUtils
import com.zalveren.library.commonlibrary.utils_kotlin.login
import com.zalveren.library.model.LoginResultEntity
import com.zalveren.ui_base.R
import com.zalveren.ui_base.ui.login.presenter.IUserLoginView
import com.zalveren.ui_base.ui.login.presenter.WuTaAccountLoginPresenter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.util.Timer
import java.util.TimerTask

/**
 *
 * Describe: WuTa account login
 *
 */
@Route(path = "/login/WuTaAccountLoginActivity")
class WuTaAccountLoginActivity : ToolbarActivity<WuTaAccountLoginPresenter>(), IUserLoginView {

    /**
     * Set from the profile dialog's moreInfo flag; closeActivity reads it to decide whether to
     * open MineInfoActivity after a normal login.
     */
    private var isMore: Boolean = false
    /**
     * Assigned only by the location listener in initData; codeLogin and perfectInfoLogin read it,
     * so a location must have arrived before either is submitted, because a lateinit property
     * cannot be read before it is set.
     */
    private lateinit var location: BDLocation //get location by BaiduMap
    /**
     * Kept so onDestroy can dismiss the dialog if it is still resumed.
     */
    private var perfectWindow: PerfectUserInfoWindow? = null //more msg window
    /**
     * Holds the sticky event from onLoginIntercept until closeActivity consumes it and sets it
     * back to null.
     */
    var loginEvent: NeedLoginEvent? = null //if Intercepted login, Jump to the target page after login
    /**
     * One Timer for the whole activity; once closeActivity or onDestroy cancels it, a
     * java.util.Timer accepts no new tasks, so changeBtnState must not run after that.
     */
    var mTimer = Timer() //timer

    override fun initData() {
        //request position before login
        LocationService.requestLocation(this, object : BaseLocationListener() {
            // Both callbacks overwrite the same field, so whichever location arrives last is the
            // one sent with a login.
            override fun handleLocation(defLocation: BDLocation) {
                location = defLocation
            }

            override fun onReceiveLocation(bdLocation: BDLocation) {
                location = bdLocation
            }
        })
    }

    override fun changeBtnState() {
        // Disabling the button stops another code request while the countdown runs; CountdownTask
        // enables it again when the countdown ends.
        findViewById<AppCompatButton>(R.id.getVerifCodeBtn).isEnabled = false
        findViewById<AppCompatButton>(R.id.getVerifCodeBtn).setText("60S")
        // The first tick comes after 1 s and then one tick per second; the label starts at "60S",
        // so the first tick shows "59S".
        mTimer.schedule(getEnableTimer(), 1000, 1000)
    }

    override fun closeActivity(loginResultEntity: LoginResultEntity) {
        LoginManager.getInstance().dismissLoginPopup()
        mTimer.cancel()
        // The targeted branch runs only for a pending event with a non-empty targetPath; an empty
        // path falls through to the default login below.
        loginEvent?.run {
            if (targetPath!!.isNotEmpty()) {
                // The second argument is false only when targetPath contains "LookRoomActivity".
                // The callback forwards extraData to the target route and removes the sticky
                // event, so it is not delivered again.
                login(loginResultEntity, !loginEvent?.targetPath!!.contains("LookRoomActivity")) {
                    val postcard = ARouter.getInstance().build(loginEvent?.targetPath)
                    postcard.with(loginEvent?.extraData).navigation()
                    // this@run is the NeedLoginEvent receiver of the run block, which is the
                    // instance EventBus stored.
                    EventBus.getDefault().removeStickyEvent(this@run)
                    loginEvent = null
                }
                // Returns so the default login call below does not also run for an intercepted
                // login.
                return
            }
        }
        login(loginResultEntity) {
            if (isMore) {
                ARouter.getInstance().build("/mine/MineInfoActivity").navigation()
            }
        }

    }


    override fun initLayoutId(): Int {
        return R.layout.activity_wutaaccount_login
    }

    /**
     * Registered so that onLoginIntercept receives the sticky NeedLoginEvent.
     */
    override fun registerEventBus(): Boolean {
        return true
    }


    override fun initListener() {

        // One shared listener serves all seven views; getViewClickListerer handles only four of
        // them by id, and the other three clicks do nothing.
        val viewClickListerer = getViewClickListerer()

        findViewById<AppCompatTextView>(R.id.areaCodeText).setOnClickListener(viewClickListerer)
        findViewById<AppCompatEditText>(R.id.phoneNumEd).setOnClickListener(viewClickListerer)
        findViewById<AppCompatEditText>(R.id.verifCodeEd).setOnClickListener(viewClickListerer)
        findViewById<AppCompatButton>(R.id.getVerifCodeBtn).setOnClickListener(viewClickListerer)
        findViewById<AppCompatTextView>(R.id.userAgreement).setOnClickListener(viewClickListerer)
        findViewById<AppCompatTextView>(R.id.chMoileTerms).setOnClickListener(viewClickListerer)
        findViewById<AppCompatButton>(R.id.wutaLoginBtn).setOnClickListener(viewClickListerer)

        // Each watcher checks only its own field, so the login button's state follows whichever
        // field changed last.
        findViewById<AppCompatEditText>(R.id.verifCodeEd).run {
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

                override fun afterTextChanged(p0: Editable?) {
                    // 4 is the minimum code length, the same limit the login click uses.
                    changeLoginBtn(p0, 4)
                }
            })
        }

        findViewById<AppCompatEditText>(R.id.phoneNumEd).run {
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

                override fun afterTextChanged(p0: Editable?) {
                    // 11 is the minimum phone length, matching the check in the login click.
                    changeLoginBtn(p0, 11)
                }
            })
        }
    }

    private fun  changeLoginBtn(text: Editable?, num: Int) {
        // Spaces are removed before counting, so "138 0013 8000" counts as 11 characters and
        // enables the button; empty or shorter text disables it.
        if (EmptyUtils.isEmpty(text.toString()) || text.toString().replace(" ", "").trim().length < num) {
            findViewById<AppCompatButton>(R.id.wutaLoginBtn).setBackgroundResource(R.drawable.shap_wutaaccount_loginbtn)
            findViewById<AppCompatButton>(R.id.wutaLoginBtn).isEnabled = false
        } else {
            // The text color is set only on enabling; the disabled branch changes only the
            // background.
            findViewById<AppCompatButton>(R.id.wutaLoginBtn).setTextColor(0xffffffff.toInt())
            findViewById<AppCompatButton>(R.id.wutaLoginBtn).isEnabled = true
            findViewById<AppCompatButton>(R.id.wutaLoginBtn).setBackgroundResource(R.drawable.shap_wutaaccount_loginbtn2)
        }
    }

    override fun initView() {
        toolbar.hideDivider()
        val userAgreementStr: CharSequence = findViewById<AppCompatTextView>(R.id.userAgreement).text
        val userAgreementContent = SpannableString(userAgreementStr)
        // Underlines the whole agreement text; flags 0 is passed as the span flags.
        userAgreementContent.setSpan(UnderlineSpan(), 0, userAgreementContent.length, 0)
        findViewById<AppCompatTextView>(R.id.userAgreement).text = userAgreementContent

        val chMoileTermsStr: CharSequence =
            findViewById<AppCompatTextView>(R.id.chMoileTerms).text
        val chMoileTermsContent = SpannableString(chMoileTermsStr)
        // The underline starts at index 2, so the first two characters stay plain; the text must
        // be at least 2 characters long, or setSpan throws.
        chMoileTermsContent.setSpan(
            UnderlineSpan(),
            2,
            chMoileTermsContent.length,
            0
        ) //text underline
        findViewById<AppCompatTextView>(R.id.chMoileTerms).text = chMoileTermsContent


        // loginType has already been injected in onCreate before super.onCreate, so the mode can
        // be read here.
        if (loginType == "password") {
            findViewById<LinearLayout>(R.id.verifLayout).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.verifLayout).visibility = View.VISIBLE
        }

    }

    inner class CountdownTask : TimerTask() {
        /**
         * Seconds left; it is decremented on the main thread by CountdownHandler, while run only
         * reads it on the timer thread.
         */
        var time = 60
        var timerHandler = CountdownHandler(Looper.getMainLooper())

        override fun run() {
            // When time reaches 0, which is after 60 decrementing ticks, the 61st tick sends
            // message 1 instead of 0.
            if (time <= 0) {
               timerHandler.sendEmptyMessage(1)
            } else {
               timerHandler.sendEmptyMessage(0)
            }

        }

        /**
         * Posts to the main looper because views may only be changed on the UI thread, and
         * TimerTask.run executes on the Timer's own thread.
         */
        inner class CountdownHandler(looper: Looper) : Handler(looper) {
            override fun handleMessage(msg: Message?) {
                when (msg?.what) {
                    0 -> {
                        time--
                        findViewById<AppCompatButton>(R.id.getVerifCodeBtn).text = time.toString() + "S"
                    }
                    1 -> {
                        findViewById<AppCompatButton>(R.id.getVerifCodeBtn).text = "获取"
                        findViewById<AppCompatButton>(R.id.getVerifCodeBtn).isEnabled = true
                        removeCallbacksAndMessages(null)
                        // Resolves to the enclosing CountdownTask's TimerTask.cancel, so it stops
                        // this task but leaves mTimer usable for the next countdown.
                        cancel()
                    }
                }
            }
        }
    }

    fun  getEnableTimer(): TimerTask {
        return CountdownTask()
    }

    override fun setToolbar(builder: BaseToolbar.Builder): BaseToolbar.Builder? {
        return builder.setBackgroundColor(Color.WHITE).setStatusBarColor(Color.WHITE).setBackButton(R.drawable.ic_back)
    }

    override fun initPresenter() = WuTaAccountLoginPresenter(this)


    fun getViewClickListerer(): View.OnClickListener {
        return object : View.OnClickListener {
            override fun onClick(v: View?) {
                when (v?.id) {
                    R.id.getVerifCodeBtn -> {

                        val phoneNum = findViewById<AppCompatEditText>(R.id.phoneNumEd).text.toString()

                        // The code is requested only when checkUsername returns true; the message
                        // string is passed to it for the invalid case.
                        if (ValidationUtils.checkUsername(phoneNum, "请输入正确的手机号！"))
                            mPresenter.sendVerifCode(phoneNum)
                    }
                    R.id.userAgreement -> {
                        ARouter.getInstance().build("/base/WebViewActivity")
                            .withString("url", "https://static.app.example/html/word/word_register.html")
                            .withString(
                                "title",
                                "注册协议"
                            ).navigation()
                    }
                    R.id.chMoileTerms -> {
                        ARouter.getInstance().build("/base/WebViewActivity")
                            .withString("url", "https://static.app.example/html/word/word_privacy.html")
                            .withString(
                                "title",
                                "隐私政策"
                            ).navigation()
                    }
                    R.id.wutaLoginBtn -> {
                        val phoneNum = findViewById<AppCompatEditText>(R.id.phoneNumEd).text.toString().trim()

                        // The number is trimmed first, and anything under 11 characters is
                        // rejected with a toast before any presenter call.
                        if (phoneNum.length < 11) {
                            ToastUtils.showShort("请输入正确的手机号！")
                            return
                        }

                        // Password mode checks only the account; the code field is ignored and is
                        // hidden by initView.
                        if ("password" == loginType) {
                            mPresenter.checkAccount(phoneNum)
                            return
                        }

                        val verifCode = findViewById<AppCompatEditText>(R.id.verifCodeEd).text.toString()
                        if (EmptyUtils.isEmpty(verifCode)) {
                            ToastUtils.showShort("请输入验证码")
                            return
                        }
                        // An empty code and a short code get different toasts; after trimming, a
                        // code must have at least 4 characters, although the untrimmed text is
                        // what gets sent.
                        if (verifCode.trim().length < 4) {
                            ToastUtils.showShort("请输入正确的验证码")
                            return
                        }
                        mPresenter.codeLogin(phoneNum, verifCode, location)
                    }
                }
            }
        }
    }

    override fun showPerfectWindow() {
        perfectWindow = PerfectUserInfoWindow()
        perfectWindow?.run {
            show(this@WuTaAccountLoginActivity.supportFragmentManager, "perfect")
            setOnInfoSubmitListener(object :
                PerfectUserInfoWindow.InfoSubmitListener {
                override fun onSubmit(nickname: String, birth: String, sex: String, moreInfo: Boolean) {
                    // The request nests name and birth under "base", keeps sex at the top level,
                    // and always sets hasImg to 1.
                    val hashMap = HashMap<String, Any>()
                    hashMap["sex"] = sex

                    val baseInfo = HashMap<String, Any>()
                    baseInfo["name"] = nickname
                    baseInfo["birth"] = birth
                    hashMap["base"] = baseInfo
                    hashMap["hasImg"] = 1
                    // Stored before the call so that closeActivity, once login succeeds, can act
                    // on the user's choice to fill in more details.
                    this@WuTaAccountLoginActivity.isMore = moreInfo
                    // The phone and code are read again from the fields rather than cached, so
                    // they reflect the current input.
                    val phoneNum = findViewById<AppCompatEditText>(R.id.phoneNumEd).text.toString().trim()
                    val verifCode = findViewById<AppCompatEditText>(R.id.verifCodeEd).text.toString()
                    mPresenter.perfectInfoLogin(phoneNum, verifCode, hashMap, location)
                }
            })
        }
    }

    override fun onSuccess(requestCode: Int) {
        // 1000 leads to the password-confirmation page and 2000 to registration, each given the
        // trimmed phone number; any other code is ignored.
        if (requestCode == 1000) {
            ARouter.getInstance().build("/login/ConfirmPasswordActivityActivity")
                .withString("userPhone", findViewById<AppCompatEditText>(R.id.phoneNumEd).text.toString().trim())
                .withString("loginType", "passwordLogin")
                .navigation()
        } else if (requestCode == 2000) {
                ARouter.getInstance().build("/login/UserRegisterActivityActivity")
                    .withString("userPhone", findViewById<AppCompatEditText>(R.id.phoneNumEd).text.toString().trim())
                    .withString("loginType", "register")
                    .navigation()
        }
    }

    override fun onAuoGetDebugCode(debugCode: String) {
        // setText triggers the code field's TextWatcher, so a filled code of 4 or more characters
        // also enables the login button.
        findViewById<AppCompatEditText>(R.id.verifCodeEd).setText(debugCode)
        // Moves the cursor to the end of the filled code.
        findViewById<AppCompatEditText>(R.id.verifCodeEd).setSelection(debugCode.length)
    }

    @Autowired
    @JvmField
    var loginType: String = "password"

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection comes before super.onCreate, so loginType is already set during the base
        // class's setup.
        ARouter.getInstance().inject(this)
        super.onCreate(savedInstanceState)
        StatusBarUtil.setLightMode(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the Timer stops any running countdown, so its handler no longer posts updates
        // to a destroyed activity.
        mTimer.cancel()
        // The dialog is dismissed only while resumed; otherwise it is left alone.
        if (perfectWindow != null && perfectWindow!!.isResumed) {
            perfectWindow!!.dismiss()
        }
    }

    /**
     * Because the event is sticky, a NeedLoginEvent posted before this activity registered is
     * still delivered on registration; closeActivity removes it after use.
     */
    @Subscribe(sticky = true)
    fun onLoginIntercept(event: NeedLoginEvent) {
        loginEvent = event
    }

}
