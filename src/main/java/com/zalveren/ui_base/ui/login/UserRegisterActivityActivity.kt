/*
 * Screen where the user enters a four-digit verification code for the routed phone number. The
 * code is sent with the device location to the presenter, and loginType picks login, password
 * reset or registration. The four one-character fields share one TextWatcher, which moves the
 * keyboard forward and submits once all four hold text. The view callbacks start a resend
 * countdown, fill the fields, or pick the next screen from a result code. A sticky NeedLoginEvent,
 * if posted, chooses the page opened after login.
 */
package com.zalveren.ui_base.ui.login

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.baidu.location.BDLocation
import com.mirkowu.basetoolbar.BaseToolbar
import com.zalveren.library.commonlibrary.base.view.ToolbarActivity
import com.zalveren.library.commonlibrary.bean.event.NeedLoginEvent
import com.zalveren.library.commonlibrary.service.BaseLocationListener
import com.zalveren.library.commonlibrary.service.LocationService
import com.zalveren.library.commonlibrary.utils.KeyBoardUtil
import com.zalveren.library.commonlibrary.utils.LoginManager
import com.zalveren.library.commonlibrary.utils_kotlin.login
import com.zalveren.library.model.LoginResultEntity
import com.zalveren.ui_base.R
import com.zalveren.ui_base.ui.login.presenter.IUserRegisterActivityView
import com.zalveren.ui_base.ui.login.presenter.UserRegisterActivityPresenter
import kotlinx.android.synthetic.main.activity_register.*
import java.util.Timer
import java.util.TimerTask
import kotlin.jvm.JvmField
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

@Route(path = "/login/UserRegisterActivityActivity")
class UserRegisterActivityActivity : ToolbarActivity<UserRegisterActivityPresenter>(), IUserRegisterActivityView, TextWatcher {


    private var perfectWindow: PerfectUserInfoWindow? = null
    /**
     * Stored from the profile dialog's last submit; after login it decides whether the mine info
     * page opens.
     */
    private var isMore: Boolean = false
    //登录后需要跳转到的目标页面
    var loginEvent: NeedLoginEvent? = null

    override fun registerEventBus(): Boolean {
        return true
    }

    @Autowired
    @JvmField
    var userPhone = ""//传入的手机号

    @Autowired
    @JvmField
    var loginType = ""

    /**
     * Starts as an empty BDLocation, and whichever location callback fires last replaces it; a
     * request sent before any callback carries the empty one.
     */
    private var location = BDLocation()

    override fun initData() {
        mPresenter.getVerifByPhone(userPhone)
        //获取位置信息
        LocationService.requestLocation(this, object : BaseLocationListener() {
            override fun onReceiveLocation(bdLocation: BDLocation) {
                location = bdLocation
            }

            override fun handleLocation(defLocation: BDLocation) {
                location = defLocation
            }

        })

    }

    /**
     * Joins the four trimmed texts; at length four it hides the keyboard and submits. Otherwise
     * the changed field is found by its editable's hash code and, if it now holds text, the
     * keyboard is shown on the next field. Example: typing 7 into verifCode1 joins to "7", length
     * 1, so verifCode2 gets the keyboard.
     */
    override fun afterTextChanged(editable: Editable?) {
        var sb = StringBuilder()
        sb.append(verifCode1.text.toString().trim())
        sb.append(verifCode2.text.toString().trim())
        sb.append(verifCode3.text.toString().trim())
        sb.append(verifCode4.text.toString().trim())
        var verifCode = sb.toString()
        if (verifCode?.length == 4) {
            KeyBoardUtil.hideKeyboard(this)
            mPresenter.toRegister(userPhone, verifCode, location, loginType)
        } else {

            var newStr = editable.toString()
            var editHashCode = editable.hashCode()

            when (editHashCode) {
                verifCode1.editableText.hashCode() -> {
                    if (newStr.isNotEmpty()) KeyBoardUtil.showKeyboard(verifCode2)
                }
                verifCode2.editableText.hashCode() -> {
                    if (newStr.isNotEmpty()) KeyBoardUtil.showKeyboard(verifCode3)
                }
                verifCode3.editableText.hashCode() -> {
                    if (newStr.isNotEmpty()) KeyBoardUtil.showKeyboard(verifCode4)
                }
                verifCode4.editableText.hashCode() -> {
                    if (newStr.isNotEmpty()) {
                        var verifCode = sb.toString()
                        if (verifCode?.length == 4) {
                            KeyBoardUtil.hideKeyboard(this)
                            mPresenter.toRegister(userPhone, verifCode, location, loginType)
                        }
                    }

                }

            }

        }

    }

    //清空验证码并开始重新发送的倒计时
    override fun changeBtnState() {

        // Clearing fires afterTextChanged with empty text, which submits nothing because the
        // joined length drops below four.
        clearVerif()
        KeyBoardUtil.showKeyboard(verifCode1)

        // Stays disabled until the countdown handler re-enables it; each call schedules a new
        // CountdownTimerTask that first runs after one second, then every second.
        sendMsg.isEnabled = false
        sendMsg.text = "重新发送 （60S）"
        sendMsg.setTextColor(resources.getColor(R.color.color_A6B0BD))

        //开启计时器
        mTimer.schedule(getEnableTimer(), 1000, 1000)
    }

    //清空验证码
    fun clearVerif() {
        verifCode1.text.clear()
        verifCode2.text.clear()
        verifCode3.text.clear()
        verifCode4.text.clear()
    }

    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

    }

    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

    }


    override fun initLayoutId(): Int = R.layout.activity_register
    override fun setToolbar(builder: BaseToolbar.Builder): BaseToolbar.Builder? {
        return builder.setBackgroundColor(Color.WHITE).setStatusBarColor(Color.WHITE).setBackButton(R.drawable.ic_back)
    }

    /**
     * One Timer shared by every countdown; onDestroy cancels it, which stops all of its tasks.
     */
    var mTimer: Timer = Timer()

    override fun initListener() {
        sendMsg.setOnClickListener {
            clearVerif()
            KeyBoardUtil.hideKeyboard(this)
            mPresenter.getVerifByPhone(userPhone)
        }

        verifCode1.addTextChangedListener(this)
        verifCode2.addTextChangedListener(this)
        verifCode3.addTextChangedListener(this)
        verifCode4.addTextChangedListener(this)


    }


    override fun initView() {
        toolbar.hideDivider()
        registerPhone.text = userPhone
        // Any other loginType, including an empty one, shows the registration title.
        registerTitle.text = when (loginType) {
            "verifLogin" -> "登录"
            "resetPassword" -> "重置密码"
            else -> "新用户注册"
        }

    }


    fun getEnableTimer(): TimerTask = CountdownTimerTask()

    /**
     * Reads indexes 0 to 3, so a shorter code throws. Each setText fires afterTextChanged, and
     * after the fourth the joined code, for example "1234", is submitted.
     */
    override fun onAuoGetDebugCode(code: String) {
        verifCode1.setText(code[0].toString())
        verifCode2.setText(code[1].toString())
        verifCode3.setText(code[2].toString())
        verifCode4.setText(code[3].toString())
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        ARouter.getInstance().inject(this)
        super.onCreate(savedInstanceState)
        com.mirkowu.statusbarutil.StatusBarUtil.setLightMode(this)
    }


    override fun onDestroy() {
        super.onDestroy()
        mTimer.cancel()
        KeyBoardUtil.hideKeyboard(this)
    }

    override fun onResponse(code: Int, entity: LoginResultEntity?) {
        when (code) {
            // With a pending loginEvent whose targetPath is not empty, this logs in, opens that
            // route with its extras, then removes and clears the sticky event so it is not
            // delivered again. The return skips the default login below. The second login argument
            // is false only for paths containing "LookRoomActivity".
            1000 -> {
                LoginManager.getInstance().dismissLoginPopup()
                entity?.let { result ->
                    //loginEvent有值时需要开启目标页面
                    loginEvent?.let {
                        if (loginEvent?.targetPath!!.isNotEmpty()) {
                            login(result, !loginEvent?.targetPath!!.contains("LookRoomActivity")) {
                                var postcard = ARouter.getInstance().build(loginEvent?.targetPath)
                                postcard.with(loginEvent?.extraData).navigation()
                                loginEvent?.let { pending -> EventBus.getDefault().removeStickyEvent(pending) }
                                loginEvent = null
                            }
                            return
                        }
                    }

                    login(result) {
                        if (isMore) {
                            ARouter.getInstance().build("/mine/MineInfoActivity").navigation()
                        }
                    }
                }


            }
            // Code login shows the profile dialog and keeps this screen; other types open the
            // password screen and close this one.
            2000 -> {


                if ("verifLogin" == loginType) {
                    showPerfectWindow()
                } else {
                    ARouter.getInstance().build("/login/ConfirmPasswordActivityActivity")
                            .withString("loginType", loginType)
                            .withString("userPhone", userPhone)
                            .navigation()

                    finish()

                }
            }
            3000 -> {

                ARouter.getInstance().build("/login/ConfirmPasswordActivityActivity")
                        .withString("loginType", loginType)
                        .withString("userPhone", userPhone)
                        .navigation()
                finish()

            }
            // Empties the fields and puts the keyboard on the first so the code can be typed
            // again.
            4444 -> {
                clearVerif()
                KeyBoardUtil.showKeyboard(verifCode1)
            }

        }
    }


    /**
     * Each call creates a new dialog. On submit, sex goes at the top level, name and birth under
     * "base", and hasImg is set to 1, then the map goes to the presenter.
     */
    fun showPerfectWindow() {
        perfectWindow = PerfectUserInfoWindow()
        perfectWindow?.show(supportFragmentManager, "perfect")
        perfectWindow?.setOnInfoSubmitListener(object : PerfectUserInfoWindow.InfoSubmitListener {
            override fun onSubmit(nickname: String, birth: String, sex: String, more: Boolean) {
                var map = hashMapOf<String, Any>()
                map["sex"] = sex
                var base = hashMapOf<String, Any>()
                map["base"] = base
                map["hasImg"] = 1
                base["name"] = nickname
                base["birth"] = birth

                isMore = more
                mPresenter.addUserInfo(userPhone, map, location)


            }
        })
    }


    /**
     * Because it is sticky, an event posted before registration is still delivered, replacing any
     * earlier value.
     */
    @Subscribe(sticky = true)
    fun onLoginIntercept(event: NeedLoginEvent) {
        loginEvent = event
    }


    override fun initPresenter(): UserRegisterActivityPresenter {
        return UserRegisterActivityPresenter(this)


    }

    /**
     * Runs on mTimer's thread: it posts 0 while time is above zero and 1 once it reaches zero, and
     * the main-thread handler lowers time. Example: from 60, the 61st run, about 61 seconds in,
     * posts 1 and re-enables sendMsg.
     */
    inner class CountdownTimerTask : TimerTask() {

        var time: Int = 60

        override fun run() {
            if (time <= 0) {
                timerHandler.sendEmptyMessage(1)
            } else {
                timerHandler.sendEmptyMessage(0)
            }
        }

        var timerHandler = CountdownHandler(Looper.getMainLooper())

        inner class CountdownHandler(looper: Looper) : Handler(looper) {

            override fun handleMessage(msg: Message?) {

                when (msg?.what) {

                    0 -> {
                        time--
                        sendMsg.text = "重新发送 （${time})S"

                    }
                    1 -> {
                        sendMsg.text = "重新发送"
                        sendMsg.setTextColor(resources.getColor(R.color.color_604FFF))
                        sendMsg.isEnabled = true
                        // Drops queued ticks and cancels only this task, so mTimer can schedule
                        // the next countdown.
                        this.removeCallbacksAndMessages(null)
                        this@CountdownTimerTask.cancel()

                    }

                }
            }

        }
    }


}
