/*
 * Runs a chat screen for one account. Older history is put at the front of a shared message list,
 * and incoming and self-sent messages are added at the end; the list object is also handed to
 * MessageAdapter, so every change to it is followed by an adapter notify call. initView must run
 * before initListener, because it creates the adapter and history loader that initListener wires
 * up. Inside initListener, setChatTypeObserver runs first and creates the message observer and
 * recorder. It picks single or team mode from the interface the subclass implements. The class
 * also handles voice recording, image picking and preview, and read receipts for the newest
 * incoming message.
 */
package com.zalveren.ui_message.chat

import android.content.Intent
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.launcher.ARouter
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.netease.nim.uikit.business.session.audio.MessageAudioControl
import com.netease.nim.uikit.business.session.module.Container
import com.netease.nim.uikit.business.session.module.ModuleProxy
import com.netease.nim.uikit.refactor.inm.RecordUtils
import com.netease.nim.uikit.refactor.inm.manager.NimHistoryMsgLoad
import com.netease.nim.uikit.refactor.inm.observer.NimMsgObserver
import com.netease.nim.uikit.refactor.inm.observer.NimP2pStateObserver
import com.netease.nim.uikit.refactor.inm.observer.NimTeamStateObserver
import com.netease.nim.uikit.refactor.widget.NimEditMessageLayout
import com.netease.nimlib.sdk.media.record.RecordType
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.zalveren.library.commonlibrary.base.view.MvpBaseActivity
import com.zalveren.library.commonlibrary.dialog.BDialog
import com.zalveren.library.commonlibrary.utils.LogUtils
import com.zalveren.library.commonlibrary.utils.PermissionUtils
import com.zalveren.library.commonlibrary.utils.ToastUtils
import com.zalveren.library.commonlibrary.utils_kotlin.commonShowRechargeDialog
import com.zalveren.library.commonlibrary.utils_kotlin.extensions.setGone
import com.zalveren.library.model.UserInfoAllResult
import com.zalveren.ui_message.R
import com.zalveren.ui_message.chat.adapter.MessageAdapter
import com.zalveren.ui_message.chat.presenter.ChatConstant
import com.zalveren.ui_message.chat.presenter.ChatPresenter
import com.zalveren.ui_message.msg.titles

import common.net.app.codec.AvatarUrlUtils

import kotlinx.android.synthetic.main.message_activity_chat.*

import java.io.File

/**
 * Subclasses supply the chat account and session type and must implement one of the two
 * chat-change observer interfaces, or setChatTypeObserver throws IllegalStateException.
 */
abstract class ChatActivity : MvpBaseActivity<ChatPresenter>(), ChatConstant.PresenterView {

    // 聊天对象账号
    abstract val getChatAccount: String

    // 聊天类型
    abstract val getSessionTypeEnum: SessionTypeEnum

    // 消息列表数据相关
    private lateinit var messageAdapter: MessageAdapter
    private lateinit var nimHistoryMsgLoad: NimHistoryMsgLoad
    protected lateinit var nimMsgObserver: NimMsgObserver
    /**
     * Oldest message is at index 0 and newest at the end, so positions passed to the adapter's
     * notify calls are indices into this list.
     */
    private val messages = ArrayList<IMMessage>()

    // 观察者模式 - 聊天用户状态变化
    private lateinit var nimP2pStateObserver: NimP2pStateObserver
    private lateinit var p2pChatChangeObserver: NimP2pStateObserver.OnChatChangeObserver
    private lateinit var nimTeamStateObserver: NimTeamStateObserver
    private lateinit var teamChatChangeObserver: NimTeamStateObserver.OnTeamChatChangeObserver

    //录音相关
    private var recordEnable = false
    private lateinit var container: Container
    private lateinit var recordUtils: RecordUtils
    /**
     * Set from the chat user's info; while true, status-change callbacks neither refresh rows nor
     * reach the subclass hook.
     */
    private var isRobot = false

    /**
     * Guards the unread-count reset so it happens at most once per activity, on the first scroll
     * to bottom while the list is non-empty.
     */
    private var isFirst = true

    override fun initLayoutId(): Int {
        return R.layout.message_activity_chat
    }

    override fun initPresenter(): ChatPresenter {
        return ChatPresenter(this)
    }

    /**
     * This relies on initView having already created messageAdapter and nimHistoryMsgLoad, since
     * both are lateinit and used below. setChatTypeObserver must run first because it creates
     * nimMsgObserver and recordUtils.
     */
    override fun initListener() {
        setChatTypeObserver()

        //下拉加载更多历史消息记录
        refresh_chat.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                LogUtils.printDebug("下拉加载历史信息 : onUpFetch")
                loadOlderHistory()
            }
        })

        // 点击空白处，关闭 键盘 或 底部布局（表情/更多）
        rv_chat_content.setOnTouchListener { _, _ ->
            if (layout_nim_edit_message
                    .inputShowing()
            ) {
                layout_nim_edit_message.postHideLayout()
                true
            } else {
                false
            }
        }

        nimHistoryMsgLoad.setOnHistoryMsgCallBack(object : NimHistoryMsgLoad.OnHistoryMsgCallBack {
            override fun onLocalHistoryMessageLoaded(messages: List<IMMessage>) {
                loadFetchReceiveMessages(messages)
            }

            // After the subclass hook, refreshing is marked as having no more data and turned off,
            // so the user cannot pull again.
            override fun onLocalHistoryMessageEmpty() {
                onLocalHistoryMessageEmpty2()
                refresh_chat.finishRefreshWithNoMoreData()
                refresh_chat.setEnableRefresh(false)
            }

            override fun onRemoteHistoryMessageLoaded(messages: List<IMMessage>) {}
            override fun fetchMoreFailed() {}

            // Returns the live list, not a copy, so the loader sees whatever is in the list when
            // it asks.
            override fun createAnchorByItems(): List<IMMessage?> {
                return messages
            }

            override fun loadFetchMoreFailed() {
                refresh_chat.finishRefresh(false)
            }

            override fun loadMoreFail() {}
        })

        //监听收到新消息
        nimMsgObserver.bindObserver(object : NimMsgObserver.OnNimMsgListener {
            override fun onMessageIncoming(messages: List<IMMessage>) {
                loadNewReceiveMessages(messages)
            }

            override fun onSuccess(result: Void?) {}
            override fun onException(exception: Throwable) {}
            override fun onFailed(code: Int) {}

            // Rows are matched by uuid rather than by reference, because the changed message may
            // be a different object; indexOfFirst gives -1 when absent and takeIf drops it, so
            // unknown messages cause no refresh.
            override fun onMessageStatusChange(message: IMMessage) {
                if (isRobot) {
                    return
                }
                // 刷新状态
                messages.indexOfFirst { it.uuid == message.uuid }
                    .takeIf { it >= 0 }
                    ?.let { messageAdapter.notifyItemChanged(it) }
                this@ChatActivity.onMessageStatusChange(message)
            }

            //发送新消息前回调
            override fun onMessageSend(message: IMMessage): Boolean {
                return onMessageSend2(message)
            }

            //发送新消息成功后回调
            override fun onMessageSendAfter(message: IMMessage) {
                onMessageSendAfter2(message)
                receiveSelfSendMessage(message)
            }
        })

        layout_nim_edit_message
            .setOnNimEditMessageMenuListener(object : NimEditMessageLayout.OnNimEditMessageMenuListener {
                override fun onSoftInputShow(isShow: Boolean) {
                    if (isShow) {
                        scrollToBottom()
                    }
                }

                //消息发送监听
                override fun onSendMessageListener(messageStr: String): Boolean {
                    return nimMsgObserver.sendTextMessage(messageStr)
                }

                //文本变化监听
                override fun onTextChangeListener(messageStr: String) {}

                //菜单滚动高度监听
                override fun onHeightChanged(h: Int) {}

                //获取录音权限成功后，该回调返回 true
                override fun recordEnable(): Boolean {
                    return recordEnable
                }

                //录音监听
                override fun onRecordAudioListener(status: Int) {
                    // 0 initializes and starts the recorder and starts the countdown notice; 1
                    // calls onEndAudioRecord(false) and 2 and 3 only change the notice text. -1
                    // calls onEndAudioRecord(true), and both 1 and -1 hide the notice. Any other
                    // value does nothing.
                    when (status) {
                        0 -> {
                            recordUtils.initAudioRecord()
                            recordUtils.onStartAudioRecord()
                            record_notice_layout.setRecoedNotice("手指上划,取消发送")
                            record_notice_layout.startCountdown()
                        }
                        1 -> {
                            recordUtils.onEndAudioRecord(false)
                            record_notice_layout.hide()
                        }
                        -1 -> {
                            recordUtils.onEndAudioRecord(true)
                            record_notice_layout.hide()
                        }
                        2 -> {
                            record_notice_layout.setRecoedNotice("松开手指,取消发送")
                        }
                        3 -> {
                            record_notice_layout.setRecoedNotice(
                                "手指上划,取消发送"
                            )
                        }
                    }
                }

                //录音权限监听
                override fun onAudioMessageListener(isAudioMessage: Boolean) {
                    // Permission is only requested when the value is true; recordEnable stays
                    // false until the grant callback sets it, and recordEnable() reports that flag
                    // back to the layout.
                    if (isAudioMessage) {
                        PermissionUtils.requestPermissionsWithRationale(
                            activity,
                            PermissionUtils.AUDIO_PERMISSIONS,
                            "录音权限请求",
                            object : PermissionUtils.PermissionCallback {
                                override fun onGranted() {
                                    recordEnable = true
                                }

                                override fun onFailed() {
                                    recordEnable = false
                                    ToastUtils.show("录音权限请求失败")
                                }
                            })
                    }
                }

                // 拓展菜单切换监听
                override fun onMoreFunctionListener(isShow: Boolean, isAnim: Boolean) {
                    if (isShow) {
                        // 展示拓展面板
                        scrollToBottomDelay(isAnim)
                    }
                }

                //表情切换监听
                override fun onEmojiTabListener(isShow: Boolean, isAnim: Boolean) {
                    if (isShow) {
                        scrollToBottomDelay(isAnim)
                    }
                }

                //更多功能项目监听
                override fun onDefaultMoreFunctionItemClickListener(view: View, position: Int) {
                    // Only position 0 does anything: it starts the photo permission and picker
                    // flow.
                    if (position == 0) {
                        skipToSelectPhoto()
                    }
                }

            })

        //聊天群像相关点击
        messageAdapter.setOnMsgClickListener(object : MessageAdapter.OnMsgItemClickListener {
            override fun onHeadClick(v: View, imMessage: IMMessage) {
                // Accounts that are keys of titles never open a profile page.
                if (!titles.keys.contains(getChatAccount)) {
                    // Opens the profile of the message sender (fromAccount), which in a team chat
                    // can differ from the chat account.
                    ARouter.getInstance().build("/mine/OtherUserInfoActivity")
                        .withString(
                            "otherUserId",
                            imMessage.fromAccount
                        )
                        .navigation(this@ChatActivity)
                }
            }

            override fun onItemClick(v: View, currentImMessage: IMMessage) {
                when (currentImMessage.msgType) {
                    MsgTypeEnum.image -> {
                        // Builds a preview list of every image message in order and finds the
                        // clicked one by identity. For example, with [text, imgA, imgB clicked,
                        // text, imgC] the list is [A, B, C] and currentPosition is 1. If the
                        // clicked message is not found, the preview opens at 0.
                        val imagesActual = ArrayList<String>()
                        val wutaList = ArrayList<LocalMedia>()
                        var currentPosition = 0
                        for (message in messages) {
                            if (message.msgType === MsgTypeEnum.image) {
                                // Cast assumes every image-type message carries an
                                // ImageAttachment.
                                val msgAttachment = message.attachment as ImageAttachment
                                var path = msgAttachment.getPath()
                                // The local file path is used only when it is non-empty and the
                                // file still exists on disk; otherwise the attachment's remote url
                                // is used.
                                if (path.isNullOrEmpty() || !File(path).exists()) {
                                    path = msgAttachment.url
                                }
                                imagesActual.add(path)
                                if (message === currentImMessage) {
                                    //在当前消息的位置
                                    currentPosition = imagesActual.size - 1
                                }
                                val localMedia = LocalMedia()
                                localMedia.setPath(path)
                                wutaList.add(localMedia)
                            }
                        }
                        PictureSelector.create(activity)
                            .themeStyle(R.style.picture_wuta_style)
                            .openExternalPreview(currentPosition, wutaList)
                    }
                    else -> {}
                }
            }

            override fun onNoticeClick(v: View, imMessage: IMMessage) {
                // Only the positive button acts, calling the presenter's unBindCp with this chat's
                // account.
                getSupportFragmentManager().let {
                    BDialog.Builder()
                        .setContent("确认解除关系?")
                        .setNegativeButton()
                        .setPositiveButton { presenter.unBindCp(getChatAccount) }
                        .show(it, "unBindCpDialog")
                }
            }

            override fun onLinkClick(v: View, msg: IMMessage, linkUrl: String) {
                ARouter.getInstance().build("/base/WebViewActivity")
                    .withString("url", linkUrl)
                    .navigation()
            }
        })
        loadLocalHistory()
    }

    /**
     * When the panel opens with animation, the scroll waits 300 ms; otherwise it happens at once.
     */
    private fun scrollToBottomDelay(isAnim: Boolean) {
        if (isAnim) {
            rv_chat_content.postDelayed({
                scrollToBottom()
            }, 300)
        } else {
            scrollToBottom()
        }
    }

    override fun initView() {
        ARouter.getInstance().inject(this)

        // An empty account is rejected before any view or loader is set up, so later code can rely
        // on it being non-empty.
        if (TextUtils.isEmpty(getChatAccount)) {
            throw NullPointerException("必须传入聊天对象的账号 account")
        }
        fl_add_friend.setGone()
        layout_nim_edit_message.setAudioVisibility(View.GONE)

        // 初始化数据
        messageAdapter = MessageAdapter(messages)
        rv_chat_content.layoutManager = LinearLayoutManager(activity)
        rv_chat_content.adapter = messageAdapter
        rv_chat_content.itemAnimator = DefaultItemAnimator()
        // Only pull-down refresh is used; loading more at the bottom is turned off.
        refresh_chat.setEnableLoadMore(false)
        nimHistoryMsgLoad = NimHistoryMsgLoad.newInstance(getChatAccount)
    }

    override fun onGetChatUserInfo(userInfoBean: UserInfoAllResult.UserInfoBean, isFriend: Boolean) {
        // Only the value 1 counts as a robot; any other value clears the flag.
        isRobot = userInfoBean.isrobot == 1
        p2pChatChangeObserver.onGetP2PChatUserInfo(userInfoBean.nick_nm, isFriend)
        // A null avatar url becomes an empty string before it reaches the adapter.
        val avatarUrl = AvatarUrlUtils.buildAvatarUrl(userInfoBean.user_id, userInfoBean.fileseed) ?: ""
        messageAdapter.setP2pChatUserInfo(isRobot, avatarUrl)

        messageAdapter.notifyDataSetChanged()
    }

    private fun setChatTypeObserver() {
        // 实现不同聊天相关接口
        if (this is NimP2pStateObserver.OnChatChangeObserver) {
            // 单聊
            tv_browse_team_member.visibility = View.GONE
            p2pChatChangeObserver = this
            nimP2pStateObserver = NimP2pStateObserver.newInstance(this)
            nimP2pStateObserver.bindObserver(p2pChatChangeObserver)
            nimP2pStateObserver.initChatFriendBuddyInfo()
            // User info for single chats arrives later through onGetChatUserInfo.
            presenter.getUserInfo(getChatAccount)
        } else if (this is NimTeamStateObserver.OnTeamChatChangeObserver) {
            // 群聊
            tv_browse_team_member.visibility = View.VISIBLE
            nimTeamStateObserver = NimTeamStateObserver.newInstance(this)
            teamChatChangeObserver = this
            nimTeamStateObserver.bindObserver(teamChatChangeObserver)
        } else {
            throw IllegalStateException("单聊需实现 NimP2pStateObserver.OnChatChangeObserver 接口，群聊需实现 NimTeamStateObserver.OnTeamChatChangeObserver 接口")
        }

        //监听消息发送、接收
        nimMsgObserver = NimMsgObserver.newInstance(this, getChatAccount, getSessionTypeEnum)

        // 录音相关 定义代理类
        val moduleProxy = object : ModuleProxy {
            override fun sendMessage(file: File, duration: Long, type: RecordType): Boolean {
                nimMsgObserver.senAudioMessage(file, duration, type)
                return false
            }
        }
        // 存储部分信息
        container = Container(activity, getChatAccount, getSessionTypeEnum, moduleProxy, true)
        recordUtils = RecordUtils(container, activity)
    }

    override fun showRechargeDialog() {
        commonShowRechargeDialog(this, supportFragmentManager)
    }

    override fun addFriendByServerSuccess() {}

    override fun isCanSendMsgNotFriends(canUseNum: Int) {}

    /**
     * Stops any playing voice message and releases the recorder; recordUtils must already exist,
     * so this relies on initListener having run.
     */
    override fun onDestroy() {
        super.onDestroy()
        MessageAudioControl.getInstance(activity).stopAudio()
        recordUtils.release()
    }

    /**
     * 获取聊天内容缓存的数量
     */
    protected open fun getMessageCount(): Int = messages.size

    /**
     * 需要的下拉加载重写此方法
     */
    protected open fun onLocalHistoryMessageEmpty2() {
        /* Do Nothing */
    }

    /**
     * 需要的消息发送监听重写此方法
     *
     * @param message
     */
    protected open fun onMessageSend2(message: IMMessage): Boolean {
        // The base version allows every send.
        return true
    }

    /**
     * 需要的消息发送监听重写此方法
     *
     * @param message
     */
    protected open fun onMessageSendAfter2(message: IMMessage) {
        /* Do Nothing */
    }

    /**
     * 需要的消息状态变化监听重写此方法
     *
     * @param message
     */
    open fun onMessageStatusChange(message: IMMessage) {
        /* Do Nothing */
    }

    /**
     * The gallery opens only after camera and storage permissions are granted; a refusal shows a
     * toast and nothing else happens.
     */
    private fun skipToSelectPhoto() {
        PermissionUtils.requestPermissionsWithRationale(
            activity,
            PermissionUtils.CAMERA_STORAGE_PERMISSIONS,
            "发送照片需要照片的读写权限",
            object : PermissionUtils.PermissionCallback {
                override fun onGranted() {
                    // 选择结果在 onActivityResult 中以请求码 188 返回
                    PictureSelector.create(activity)
                        .openGallery(PictureMimeType.ofImage())
                        .theme(R.style.picture_default_style)
                        .maxSelectNum(9)
                        .minSelectNum(1)
                        .imageSpanCount(4)
                        .selectionMode(PictureConfig.MULTIPLE)
                        .previewImage(true)
                        .isCamera(true)
                        .imageFormat(".png")
                        .isZoomAnim(true)
                        .sizeMultiplier(0.5f)
                        .compress(true)
                        .isGif(true)
                        .previewVideo(true)
                        .minimumCompressSize(100)
                        .forResult(PictureConfig.CHOOSE_REQUEST)
                }

                override fun onFailed() {
                    ToastUtils.show("权限请求失败")
                }

            })

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only successful results for the picker request are handled; each selected item is sent
        // as its own image message, in selection order.
        if (resultCode == RESULT_OK) {
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                val selectList: List<LocalMedia> = PictureSelector.obtainMultipleResult(data)
                for (media in selectList) {
                    nimMsgObserver.sendImageMessage(File(media.path))
                }
            }
        }
    }

    private fun loadLocalHistory() {
        // Queries older local messages with no anchor message passed; results and empties come
        // back through the history callback set in initListener.
        nimHistoryMsgLoad.loadFromLocal(QueryDirectionEnum.QUERY_OLD, getSessionTypeEnum, null)
    }

    /**
     * Pull-down paging reuses the initial local load.
     */
    private fun loadOlderHistory() = loadLocalHistory()

    /**
     * Prepends a history batch; the parameter hides the field, so the list is reached through
     * this.messages.
     */
    protected fun loadFetchReceiveMessages(messages: List<IMMessage>) {
        val originalSize = this.messages.size
        this.messages.addAll(0, messages)
        // On the first batch the list was empty, so the whole adapter is refreshed, a receipt goes
        // out for the newest incoming message, and the view scrolls to the end. On later pages,
        // for example 20 existing rows plus 10 older ones, rows 0 to 9 are inserted and the
        // refresh ends successfully.
        if (originalSize == 0) {
            messageAdapter.notifyDataSetChanged()
            sendReceipt(this.messages)
            scrollToBottom()
        } else {
            refresh_chat.finishRefresh(true)
            messageAdapter.notifyItemRangeInserted(0, messages.size)
        }
    }

    /**
     * Appends new messages. For example, 5 existing rows plus 3 incoming gives
     * notifyItemRangeInserted(5, 3); if the list was empty, the whole adapter is refreshed
     * instead.
     */
    protected fun loadNewReceiveMessages(messages: List<IMMessage>) {
        val originalSize = this.messages.size
        this.messages.addAll(messages)
        if (originalSize == 0) {
            messageAdapter.notifyDataSetChanged()
        } else {
            messageAdapter.notifyItemRangeInserted(originalSize, messages.size)
        }
        // A receipt is considered only for this new batch, not for the whole list.
        if (messages.isNotEmpty()) {
            sendReceipt(messages)
        }
        scrollToBottom()
    }

    /**
     * 将自己发送成功的消息加入列表
     */
    protected fun receiveSelfSendMessage(message: IMMessage) {
        // The message is appended after a successful send, so it appears at index size minus 1.
        messages.add(message)
        messageAdapter.notifyItemRangeInserted(messages.size - 1, 1)
        scrollToBottom()
    }

    /**
     * Does nothing on an empty list, which also keeps the one-time unread reset from firing before
     * any message is present.
     */
    private fun scrollToBottom() {
        if (messages.size > 0) {
            if (isFirst) {
                isFirst = false
                NimMsgObserver.clearUnreadCount(getChatAccount, getSessionTypeEnum)
            }

            rv_chat_content.scrollToPosition(messages.size - 1)
        }
    }

    /**
     * Walks backward from the end and sends one receipt for the newest incoming message that is
     * neither a tip nor a notification. For [in text, out text, in tip], the receipt goes for the
     * first message; if no message qualifies, none is sent.
     */
    private fun sendReceipt(messages: List<IMMessage>) {
        if (messages.isNotEmpty()) {
            var lastMsg: IMMessage? = null

            val listIterator = messages.listIterator(messages.size)
            while (listIterator.hasPrevious()) {
                val msg = listIterator.previous()
                if (msg.direct == MsgDirectionEnum.In
                    && msg.msgType != MsgTypeEnum.tip
                    && msg.msgType != MsgTypeEnum.notification
                ) {
                    lastMsg = msg
                    break
                }
            }
            if (lastMsg != null) {
                nimMsgObserver.sendMessageReceipt(lastMsg)
            }
        }
    }
}
