/*
 * Runs a one-to-one chat screen that adds friend state, a free-message quota for non-VIP users and
 * a like-based greeting on top of ChatActivity. Friend state starts from the user-info callback
 * and is then updated by the add-friend button, the server add result, custom notifications and
 * friend-update events. Each change shows or hides the add-friend bar. The quota is fetched in
 * loadData, checked in onMessageSend2 and decremented in onMessageSendAfter2. A purchase dialog
 * opens when the quota runs out, and a custom extension is attached to each outgoing message for
 * non-friends.
 */
package com.zalveren.ui_message.chat

import android.widget.FrameLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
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
import com.zalveren.library.commonlibrary.utils.LogUtils
import com.zalveren.library.commonlibrary.utils_kotlin.deviceId as loginDeviceId
import com.zalveren.library.commonlibrary.utils_kotlin.loginEntity
import com.zalveren.library.commonlibrary.utils_kotlin.nickName
import com.zalveren.library.commonlibrary.utils_kotlin.productId
import com.zalveren.library.commonlibrary.utils_kotlin.userId as loginUserId
import com.zalveren.library.commonlibrary.utils_kotlin.userToken2
import com.zalveren.library.commonlibrary.utils_kotlin.map.toUrl
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.setGone
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.setVisible
import com.zalveren.library.commonlibrary.widget.WuTaPageHeader
import com.zalveren.library.orm_library.db_bean.LikeEntity
import com.zalveren.library.orm_library.db_utils.LikeRelationDbUtils
import com.zalveren.ui_message.R
import com.zalveren.ui_message.chat.holder.MsgTextHolder
import com.zalveren.ui_message.msg.titles
import kotlin.jvm.JvmField
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject

@Route(path = "/message/P2PChatActivity")
class P2PChatActivity : ChatActivity(), NimP2pStateObserver.OnChatChangeObserver,
    MsgTextHolder.P2pChatNickNameProvider {
    @JvmField
    @Autowired(name = "nickName")
    var mNickName: String? = null
    @JvmField
    @Autowired(name = "sendLike")
    var mSendLike: Boolean = false
    private var likeBean: LikeEntity? = null
    private var isMyFriend: Boolean = false
    private var hasUserInfo: Boolean = false
    private var localHistoryEmpty: Boolean = false
    private var canUseNum: Int = 0
    private var isSystem: Boolean = false
    /**
     * Read once when the activity is built, so it must be refreshed on restart.
     */
    private var isVip = loginEntity.info?.vip == 1


    override fun onRestart() {
        super.onRestart()
        // Refreshes the VIP flag when the user comes back to this screen, such as after the
        // purchase page, so that later send checks see the new status.
        isVip = loginEntity.info?.vip == 1
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Throws(JSONException::class)
    fun onEventReceiver(event: ReceiveCustomNotificationEvent) {
        val jsonObject: JSONObject = event.jsonObject
        // Only type 5 is handled. Its info object carries an opType and a userId, and any other
        // type is ignored.
        when (jsonObject.optInt("type_noti", -1)) {
            5 -> {
                val info = jsonObject.getJSONObject("info") ?: return
                val opType: String = info.getString("opType")
                val userId: String = info.getString("userId")
                // Events for accounts other than the open chat are ignored, and opTypes other than
                // "add" and "del" change nothing.
                if (userId == mChatAccount) {
                    when (opType) {
                        "add" -> {
                            findViewById<FrameLayout>(R.id.fl_add_friend).setGone()
                            isMyFriend = true
                        }
                        "del" -> {
                            findViewById<FrameLayout>(R.id.fl_add_friend).setVisible()
                            isMyFriend = false
                        }
                        else -> {
                        }
                    }
                }
            }
            else -> {
            }
        }
    }

    override fun onLocalHistoryMessageEmpty2() {
        super.onLocalHistoryMessageEmpty2()
        localHistoryEmpty = true
    }

    /**
     * Falls back to the raw account id until a nickname is known from routing or from user info.
     */
    override fun getP2pChatNickName(): String = mNickName ?: mChatAccount

    /**
     * 已获取对方信息、尚未成为好友且由点赞进入时，自动发送一条打招呼消息
     */
    private fun callLike() {
        // All three conditions must hold, so this fires only once user info has arrived and the
        // screen was opened with the like flag.
        if (hasUserInfo && !isMyFriend && mSendLike) {
            nimMsgObserver.sendTextMessage("我觉得你很赞，让我们开始手机聊天吧!")
        }
    }

    /**
     *  弹出充值框
     */
    private fun interceptMessageSend() {
        val build = BDialog.Builder()
            .setContent("免费消息次数已经用完，成为会员即可让您畅聊不止哦")
            .setNegativeButton()
            .setPositiveButton("立即购买") {
                val map = HashMap<String, String>()
                map["user_id"] = loginUserId
                map["token"] = userToken2
                map["mac"] = loginDeviceId
                map["pid"] = productId.toString()
                // Builds the purchase page URL from the login user's id, token, device id and
                // product id, then opens it in the shared web view route.
                val url = map.toUrl("https://live.shop.example/pay/vip.html?").toString()
                ARouter.getInstance().build("/base/WebViewActivity").withString("url", url)
                    .withString("title", "会员中心")
                    .navigation()
            }

        build.show(supportFragmentManager, "noCountSendMessage")
    }

    private fun addCustomMessageInfo(message: IMMessage, isAddFriendTip: Boolean = false) {
        // Friends get no extension except on the add-friend tip message, which passes true.
        if (isMyFriend && !isAddFriendTip) return
        val custom = HashMap<String, Any?>()
        likeBean?.also { entity ->
            val relation = entity.relation
            val arrayPraised = arrayListOf<String>()
            when {
                //我和对方互赞
                relation == relation or 0x11 -> {
                    arrayPraised.add(loginUserId)
                    arrayPraised.add(mChatAccount)
                }
                //我赞了对方
                relation != 0 && relation == relation and 1 -> {
                    arrayPraised.add(loginUserId)
                }
                //对方赞了我
                relation != 0 && relation == relation and 0x10 -> {
                    arrayPraised.add(mChatAccount)
                }
            }
            // If likeBean is null, the map gets no arrayPraised key. A relation of 0 stores an
            // empty list.
            custom["arrayPraised"] = arrayPraised
        }
        if (isAddFriendTip && isAddFriendTip) {
            custom.apply {
                this["type_noti"] = 9
                this["type_noti_Content"] = "你添加${getP2pChatNickName()}成为好友"
            }
        }
        // Replaces any remote extension already on the message with this map.
        message.remoteExtension = custom
    }

    override fun onGetP2PChatUserInfo(nickName: String, isMyFriend: Boolean) {
        hasUserInfo = true
        this.isMyFriend = isMyFriend
        // The friend flag from user info decides whether the add-friend bar is shown.
        if (this.isMyFriend) findViewById<FrameLayout>(R.id.fl_add_friend).setGone() else findViewById<FrameLayout>(R.id.fl_add_friend).setVisible()
        mNickName = nickName
        findViewById<WuTaPageHeader>(R.id.mWuTaPageHeader).setPageTitle(nickName)
        callLike()
    }

    override fun onMessageSendAfter2(message: IMMessage) {
        super.onMessageSendAfter2(message)
        // A like-triggered send does not use the quota. The flag is cleared after the first send,
        // so later messages are counted.
        if (mSendLike) {
            mSendLike = false
        } else if (!isVip) {
            canUseNum--
            LogUtils.printDebug("剩余次数 = $canUseNum")
            // Example: with canUseNum at 1, a send drops it to 0, and the count is requested again
            // after 3000 ms to resync with the server.
            if (canUseNum <= 0) {
                // 免费次数用完后延迟重新查询可发送次数
                findViewById<TextView>(R.id.tv_add_friend).postDelayed({
                    mPresenter.requestCanSendCount()
                }, 3000L)
            }
        }
    }

    override fun onMessageSend2(message: IMMessage): Boolean {
        // System accounts can never send, which matches the hidden input layout set in initViews.
        if (isSystem) return false

        // Sending is allowed for VIPs, for users with quota left or for the like greeting. The
        // server-side reduce call is made only for a counted non-VIP send.
        if (isVip || canUseNum > 0 || mSendLike) {
            if (!isVip && !mSendLike) {
                mPresenter.reduceSendCount()
            }
            addCustomMessageInfo(message)
            return true
        }
        // With no quota, the purchase dialog opens and false is returned, which keeps the message
        // from being accepted here.
        interceptMessageSend()
        return false
    }

    override fun showCommandMessage(commandMessage: String) {
        ToastHelper.showToast(activity, commandMessage)
    }

    override fun initViews() {
        super.initViews()
        // Accounts listed in titles are treated as system sessions: the input layout is hidden and
        // isSystem is set.
        if (titles.keys.contains(getChatAccount)) {
            isSystem = true
            findViewById<NimEditMessageLayout>(R.id.layout_nim_edit_message).setGone()
        }
        likeBean = LikeRelationDbUtils.getLikeBean(loginUserId, mChatAccount)
        mNickName?.also {
            findViewById<WuTaPageHeader>(R.id.mWuTaPageHeader).setPageTitle(it)
            // This returns from initViews itself, so the account id becomes the title only when no
            // nickname was routed in.
            return
        }
        findViewById<WuTaPageHeader>(R.id.mWuTaPageHeader).setPageTitle(mChatAccount)
    }

    override fun isEventBusEnabled(): Boolean {
        return true
    }

    override fun setSubTitle(detailContent: String?) {
        detailContent?.also {
            if (titles.keys.contains(mChatAccount)) return
        }
    }

    override fun addFriendByServerSuccess() {
        val tipMessage = MessageBuilder.createTipMessage(mChatAccount, SessionTypeEnum.P2P)
        addCustomMessageInfo(tipMessage, true)
        // The text uses the imported login-user nickName, not the peer's mNickName.
        tipMessage.content = nickName +
                "偷偷添加你为好友，余生有你不枉此生呦..."
        NimFriendService.sendAddFriendSuccessMessage(tipMessage)
        // The tip is also shown locally right away, and then the bar is hidden and the friend flag
        // is set.
        receiveSelfSendMessage(tipMessage)
        findViewById<FrameLayout>(R.id.fl_add_friend).setGone()
        isMyFriend = true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun addedOrUpdatedFriends(updateFriendEvent: UpdateFriendEvent) {
        val friends = updateFriendEvent.addedOrUpdatedFriends.toMutableList()
        // Only an update that includes the current chat account marks it as a friend. This handler
        // never clears the flag.
        val friend = friends.find { it.account == mChatAccount }
        friend?.also {
            findViewById<FrameLayout>(R.id.fl_add_friend).setGone()
            isMyFriend = true
        }
    }

    @JvmField
    @Autowired
    var sessionType: Int = 0
    @JvmField
    @Autowired(name = "account")
    var mChatAccount: String = ""
    override val getChatAccount: String
        get() = mChatAccount
    override val getSessionTypeEnum: SessionTypeEnum
        get() = SessionTypeEnum.P2P
    override fun getSessionId(): String? {
        return mChatAccount
    }

    override fun isCanSendMsgNotFriends(canUseNum: Int) {
        // Stores the remaining free-message count that onMessageSend2 and onMessageSendAfter2
        // check and decrement.
        this.canUseNum = canUseNum
    }

    override fun seTitle(tittle: String) {

    }

    override fun initData() {
        super.initData()
        findViewById<TextView>(R.id.tv_add_friend).setOnClickListener {
            // Asks the presenter to send a friend request using the current display name.
            mPresenter.addFriend(mChatAccount, getP2pChatNickName(), "对方请求加为好友")
        }
    }

    override fun loadData() {
        super.loadData()
        // The quota is fetched only for non-system, non-VIP sessions. Because isSystem is set in
        // initViews, that call must come before this one.
        if (!isSystem && !isVip) {
            mPresenter.requestCanSendCount()
        }
    }

}
