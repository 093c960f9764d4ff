/*
 * Shows a one-to-one chat as a panel 80dp below the top of the screen, extending ChatActivity with
 * friend status, a free message quota and an optional opening greeting. Route extras fill the
 * account, nickname and greeting flag. initView marks system accounts and loads the like relation,
 * and initListener asks the presenter for the remaining free sends. Each outgoing message passes
 * onMessageSend2, which can refuse it or add remote extension fields, and onMessageSendAfter2 then
 * updates the local count. Friend state comes from the user info callback, the add friend success
 * callback and two event bus subscribers; it decides whether the add friend bar shows and whether
 * extensions are attached.
 */
package com.zalveren.ui_message.chat

import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.mirkowu.statusbarutil.StatusBarUtil
import com.netease.nim.uikit.common.ToastHelper
import com.netease.nim.uikit.event.UpdateFriendEvent
import com.netease.nim.uikit.refactor.inm.observer.NimP2pStateObserver
import com.netease.nim.uikit.refactor.inm.server.NimFriendService
import com.netease.nim.uikit.refactor.widget.NimEditMessageLayout
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.zalveren.library.commonlibrary.bean.event.ReceiveCustomNotificationEvent
import com.zalveren.library.commonlibrary.dialog.BDialog
import com.zalveren.library.commonlibrary.utils.DensityUtils
import com.zalveren.library.commonlibrary.utils.LogUtils
import com.zalveren.library.commonlibrary.utils_kotlin.deviceId as loginDeviceId
import com.zalveren.library.commonlibrary.utils_kotlin.loginEntity
import com.zalveren.library.commonlibrary.utils_kotlin.nickName
import com.zalveren.library.commonlibrary.utils_kotlin.productId
import com.zalveren.library.commonlibrary.utils_kotlin.userId as loginUserId
import com.zalveren.library.commonlibrary.utils_kotlin.userToken2
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.setGone
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.setVisible
import com.zalveren.library.commonlibrary.utils_kotlin.map.toUrl
import com.zalveren.library.commonlibrary.widget.WuTaPageHeader
import com.zalveren.library.orm_library.db_bean.LikeEntity
import com.zalveren.library.orm_library.db_utils.LikeRelationDbUtils
import com.zalveren.ui_message.R
import com.zalveren.ui_message.chat.holder.MsgTextHolder
import com.zalveren.ui_message.msg.titles as msgTitles
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException

@Route(path = "/message/HalfScreenChatActivity")
class HalfScreenChatActivity : ChatActivity(), NimP2pStateObserver.OnChatChangeObserver, MsgTextHolder.P2pChatNickNameProvider {

    /**
     * Optional display name from the route, used as the title and by getP2pChatNickName (which
     * falls back to the account when it is null); onGetP2PChatUserInfo replaces it with the loaded
     * name.
     */
    @Autowired(name = "nickName")
    @JvmField
    var mNickName: String? = null
    /**
     * When true, sent messages skip the quota and callLike sends a greeting; onMessageSendAfter2
     * clears it after the first send.
     */
    @Autowired(name = "sendLike")
    @JvmField
    var mSendLike = false
    /**
     * When true, addCustomMessageInfo adds no extension to ordinary messages.
     */
    private var isMyFriend: Boolean = false
    @Autowired(name = "account")
    @JvmField
    var mChatAccount = ""
    @Autowired
    @JvmField
    var sessionType = 0
    private var likeBean: LikeEntity? = null
    private var isUserInfoLoaded: Boolean = false
    private var localHistoryEmpty: Boolean = false //历史消息为空
    /**
     * Free sends left for a non-VIP user, set by isCanSendMsgNotFriends and lowered locally after
     * each counted send; it starts at 0, so sends are refused until the first count arrives unless
     * mSendLike is set.
     */
    private var canUseNum: Int = 0
    private var isSystemAccount: Boolean = false
    /**
     * Read when the activity is created and again in onRestart; a VIP skips the quota entirely.
     */
    private var isVip = loginEntity.info?.vip == 1

    override val getChatAccount: String
        get() = mChatAccount

    override val getSessionTypeEnum: SessionTypeEnum
        get() = SessionTypeEnum.P2P

    /**
     * Runs only after user info has loaded, so the friend flag is known; with mSendLike set, the
     * greeting itself passes onMessageSend2 without using the quota.
     */
    private fun callLike() {
        if (isUserInfoLoaded && !isMyFriend && mSendLike) {
            nimMsgObserver.sendTextMessage("我觉得你很赞，让我们开始手机聊天吧!")
        }
    }

    /**
     * Returning false stops the send. Example: non-VIP, canUseNum 0, mSendLike false shows the
     * purchase dialog and returns false; with canUseNum 2 it calls reduceSendCount once, adds
     * extension fields and returns true.
     */
    override fun onMessageSend2(message: IMMessage): Boolean {
        if (isSystemAccount) {
            return false
        }
        if (!isVip) {
            if (canUseNum <= 0 && !mSendLike) {
                interceptMessageSend()
                return false
            }
        }
        if (!isVip && !mSendLike) {
            mPresenter.reduceSendCount()
        }
        addCustomMessageInfo(message)
        return true
    }

    /**
     * The positive button opens the web view route, with the login user id, token, device id and
     * product id appended by toUrl as query parameters.
     */
    private fun interceptMessageSend() {
        val bDialog = BDialog.Builder()
                .setContent("免费消息次数已经用完，成为会员即可让您畅聊不止哦")
                .setNegativeButton()
                .setPositiveButton("立即购买") {
                    val hashMap = HashMap<String, String>()
                    hashMap["user_id"] = loginUserId
                    hashMap["token"] = userToken2
                    hashMap["mac"] = loginDeviceId
                    hashMap["pid"] = productId.toString()
                    val url = "https://live.app.example/pay/vip.html?"
                    val buildUrl = hashMap.toUrl(url).toString()
                    ARouter.getInstance()
                            .build("/base/WebViewActivity")
                            .withString("url", buildUrl)
                            .withString("title", "会员中心")
                            .navigation()
                }

        bDialog.show(supportFragmentManager, "noCountSendMessage")
    }

    override fun getP2pChatNickName(): String {
        return mNickName ?: mChatAccount
    }

    override fun getSessionId(): String? {
        return mChatAccount
    }

    override fun initData() {
        super.initData()
        // Asks the presenter to send a friend request under the peer's display name.
        findViewById<TextView>(R.id.tv_add_friend).setOnClickListener {
            mPresenter.addFriend(mChatAccount, getP2pChatNickName(), "对方请求加为好友")
        }
    }

    /**
     * Applies the panel's exit animation once finishing has been requested.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.activity_in, R.anim.activity_out)
    }

    /**
     * The extension is attached while isMyFriend is still false and with the tip flag set; the
     * content is set afterwards, and the tip is both sent and inserted into the local list.
     */
    override fun addFriendByServerSuccess() {
        val tipMessage = MessageBuilder.createTipMessage(mChatAccount, SessionTypeEnum.P2P)
        addCustomMessageInfo(tipMessage, true)
        tipMessage.content = nickName + "偷偷添加你为好友，余生有你不枉此生呦..."
        NimFriendService.sendAddFriendSuccessMessage(tipMessage)
        receiveSelfSendMessage(tipMessage)
        findViewById<View>(R.id.fl_add_friend).setGone()
        isMyFriend = true
    }

    /**
     * Hides the add friend bar when the updated friend list contains this peer, stopping at the
     * first match.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun addedOrUpdatedFriends(updateFriendEvent: UpdateFriendEvent) {
        for (friend in updateFriendEvent.addedOrUpdatedFriends) {
            if (friend.account == mChatAccount) {
                findViewById<View>(R.id.fl_add_friend).setGone()
                isMyFriend = true
                break
            }
        }
    }

    override fun initView() {
        super.initView()
        StatusBarUtil.setTranslucent(this, 0)
        //判断账号是否是系统的，系统账号不能发消息
        // Accounts that are keys of msgTitles are system accounts. The input is hidden and
        // onMessageSend refuses them as well.
        if (msgTitles.keys.contains(getChatAccount)) {
            isSystemAccount = true
            findViewById<NimEditMessageLayout>(R.id.layout_nim_edit_message).setGone()
        }

        // Like relation between the login user and this peer, read once here and used by
        // addCustomMessageInfo.
        likeBean = LikeRelationDbUtils.getLikeBean(loginUserId, mChatAccount)
        if (mNickName != null) {
            findViewById<WuTaPageHeader>(R.id.mWuTaPageHeader).setPageCenterTitle(mNickName)
        } else {
            findViewById<WuTaPageHeader>(R.id.mWuTaPageHeader).setPageCenterTitle(mChatAccount)
        }
        findViewById<WuTaPageHeader>(R.id.mWuTaPageHeader).hideHeadLayout()
        findViewById<WuTaPageHeader>(R.id.mWuTaPageHeader).setBackgroundResource(R.drawable.shap_popupwindow_login_bg)
        val ivRight = findViewById<WuTaPageHeader>(R.id.mWuTaPageHeader).getmIvRight()
        ivRight.setImageResource(R.drawable.halfscreen_arrowright)
        ivRight.setVisible()
        // The header's texts are white for its usual colour; on this white header they take the
        // dark text colour.
        findViewById<TextView>(R.id.tv_title_center).setTextColor(getColor(R.color.text_primary))
        findViewById<TextView>(R.id.tv_back).setTextColor(getColor(R.color.text_primary))
        // Switches to the full-screen chat for the same account and closes this panel.
        ivRight.setOnClickListener {
            ARouter.getInstance()
                    .build("/message/P2PChatActivity")
                    .withString("account", mChatAccount)
                    .navigation()
            this@HalfScreenChatActivity.finish()
        }

        // The cast needs mContent to sit in a FrameLayout; the 80dp top margin leaves the strip
        // that onTouchEvent treats as outside the panel.
        val layoutParams = findViewById<LinearLayout>(R.id.mContent).layoutParams as FrameLayout.LayoutParams
        layoutParams.topMargin = DensityUtils.dp2px(this, 80f)
        findViewById<LinearLayout>(R.id.mContent).layoutParams = layoutParams
    }

    override fun initListener() {
        super.initListener()
        //检查是否允许搭讪
        if (!isSystemAccount && !isVip) {
            // System accounts cannot send and VIPs have no limit, so only other users fetch the
            // count.
            mPresenter.requestCanSendCount()
        }
    }

    /**
     * Presenter callback with the remaining free sends; it overwrites the local count.
     */
    override fun isCanSendMsgNotFriends(canUseNum: Int) {
        this.canUseNum = canUseNum
    }

    override fun onLocalHistoryMessageEmpty2() {
        super.onLocalHistoryMessageEmpty2()
        localHistoryEmpty = true
    }

    //好友被添加或删除后，更新添加好友布局
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Throws(JSONException::class)
    fun onEventReceiver(event: ReceiveCustomNotificationEvent) {
        val jsonObject = event.jsonObject
        // Only type 5 notifications carry friend changes; getJSONObject and getString throw
        // JSONException when info, opType or userId is missing.
        if (jsonObject.optInt("type_noti", -1) == 5) {
            val info = jsonObject.getJSONObject("info")
            if (info != null) {
                val opType = info.getString("opType")
                val userId = info.getString("userId")
                val typeInfo = Pair(opType, userId)

                // Only changes about this peer apply; any opType other than add or del leaves the
                // state unchanged.
                if (typeInfo.second == mChatAccount) {
                    when (typeInfo.first) {
                    //添加好友
                        "add" ->{
                            findViewById<View>(R.id.fl_add_friend).setGone()
                            isMyFriend = true
                        }
                    //删除好友
                        "del" ->{
                            findViewById<View>(R.id.fl_add_friend).setVisible()
                            isMyFriend = false
                        }
                    }
                }
            }
        }
    }

    /**
     * A touch whose raw y lies above the content's top on screen closes the panel; e.g. with the
     * content top at 240 px, a touch at y 100 finishes and one at y 300 does not. The event must
     * not be null.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        findViewById<LinearLayout>(R.id.mContent).getLocationOnScreen(screenLocation)
        if (event!!.rawY < screenLocation[1])
            finish()
        return super.onTouchEvent(event)
    }

    /**
     * Buffer reused on every touch; getLocationOnScreen writes the content's top y to index 1.
     */
    val screenLocation = IntArray(2)

    /**
     * Syncs the add friend bar and the title with the loaded user info, then may send the
     * greeting.
     */
    override fun onGetP2PChatUserInfo(nickName: String, isMyFriend: Boolean) {
        isUserInfoLoaded = true

        this.isMyFriend = isMyFriend
        if (this.isMyFriend) {
            findViewById<View>(R.id.fl_add_friend).setGone()
        } else {
            findViewById<View>(R.id.fl_add_friend).setVisible()
        }
        mNickName = nickName
        findViewById<WuTaPageHeader>(R.id.mWuTaPageHeader).setPageCenterTitle(nickName)
        callLike()
    }

    /**
     * Re-reads VIP status, so a change made while the activity was stopped applies to later sends.
     */
    override fun onRestart() {
        super.onRestart()
        isVip = loginEntity.info?.vip == 1
    }

    override fun setSubTitle(detailContent: String?) {
        if (detailContent != null) {
            msgTitles.keys.contains(mChatAccount)
        }
    }

    override fun seTitle(tittle: String) {}


    override fun showCommandMessage(commandMessage: String) {
        ToastHelper.showToast(activity, commandMessage)
    }

    override fun registerEventBus(): Boolean {
        return true
    }

    /**
     * The first message after a like-open only clears mSendLike and costs nothing. Otherwise a
     * non-VIP lowers the count; e.g. going from 1 to 0 schedules a fresh count request 3 seconds
     * later through the add friend view.
     */
    override fun onMessageSendAfter2(message: IMMessage) {
        super.onMessageSendAfter2(message)
        if (mSendLike) {
            mSendLike = false
        } else if (!isVip) {
            canUseNum--
            LogUtils.printDebug("剩余次数 = $canUseNum")
            if (canUseNum <= 0) {
                findViewById<TextView>(R.id.tv_add_friend).postDelayed({ mPresenter.requestCanSendCount() }, 3000)
            }
        }
    }

    /**
     * Adds remote extension fields to messages for non-friends and to the add friend tip; a
     * friend's ordinary messages get nothing here.
     */
    private fun addCustomMessageInfo(message: IMMessage, isAddFriendTip: Boolean = false) {
        //非好友模式，才去添加自定义字段
        if (!isMyFriend || isAddFriendTip) {
            val hashMap = HashMap<String, Any>()
            likeBean?.let {
                val mRelation = it.relation
                val list = ArrayList<String>()
                // Bit 0x01 adds the login user id and bit 0x10 the peer id. Relation 0x11 lists
                // both, 0x01 only the login user and 0x10 only the peer; 0 and values such as 0x03
                // give an empty list.
                when {
                    mRelation == (mRelation or 0x11) -> {
                        list.add(loginUserId)
                        list.add(mChatAccount)
                    }
                    mRelation != 0 && mRelation == (mRelation and 1) -> list.add(loginUserId)
                    mRelation != 0 && mRelation == (mRelation and 0x10) -> list.add(mChatAccount)
                }
                hashMap["arrayPraised"] = list
            }

            // type_noti 9 plus a text naming the peer mark the tip message.
            if (isAddFriendTip) {
                if (isAddFriendTip) {
                    hashMap["type_noti"] = 9
                    hashMap["type_noti_Content"] = "你添加${getP2pChatNickName()}成为好友"
                }
            }
            // Replaces the message's remote extension with this map, which is empty when there is
            // no like relation and no tip.
            message.remoteExtension = hashMap
        }
    }
}
