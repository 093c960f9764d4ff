/*
 * Ties one chat session, an account plus a session type, to an Android lifecycle. The constructor
 * registers a lifecycle observer that subscribes to SDK message events on create, marks the
 * session as the chatting account on resume, resets it on pause and unsubscribes on destroy.
 * Incoming messages and status changes are filtered to this session and forwarded to the
 * OnNimMsgListener, which also vets each send and receives its result. bindObserver must be called
 * before events arrive or a message is sent, because those paths dereference the listener. Static
 * helpers cover unread counts and throttled typing notifications.
 */
package com.netease.nim.uikit.refactor.inm.observer;

import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.main.CustomPushContentProvider;
import com.netease.nim.uikit.common.util.log.sdk.wrapper.AbsNimLog;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.media.record.RecordType;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.CustomNotificationConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NimMsgObserver {

    private String mAccount;
    /**
     * 对方的类型 P2P 或者是群聊
     */
    private SessionTypeEnum mSessionTypeEnum;
    private OnNimMsgListener mOnNimMsgListener;
    /**
     * Static, so the five-second typing throttle is shared by every instance and every session.
     */
    private static long typingTime;

    private NimMsgObserver(LifecycleOwner lifecycleOwner, String account, SessionTypeEnum sessionTypeEnum) {
        this.mAccount = account;
        this.mSessionTypeEnum = sessionTypeEnum;
        // A lifecycle observer added after ON_CREATE still receives the events up to the owner's
        // current state, so subscription happens even when the owner is already created.
        lifecycleOwner.getLifecycle().addObserver(new MsgObserver());
    }

    /**
     * 给消息配置 自定义推送消息
     */
    private void appendPushConfig(IMMessage message) {
        // Without a provider the message keeps its default push settings; content replaces it only
        // when non-empty, and payload only when non-null.
        CustomPushContentProvider customConfig = NimUIKitImpl.getCustomPushContentProvider();
        if (customConfig == null) {
            return;
        }
        String content = customConfig.getPushContent(message);
        Map<String, Object> payload = customConfig.getPushPayload(message);
        if (!TextUtils.isEmpty(content)) {
            message.setPushContent(content);
        }
        if (payload != null) {
            message.setPushPayload(payload);
        }
    }

    /**
     * 清除未读数
     */
    public static void clearUnreadCount(String account, SessionTypeEnum sessionTypeEnum) {
        NIMClient.getService(MsgService.class).clearUnreadCount(account, sessionTypeEnum);
    }

    /**
     * 获取会话 ID
     */
    private String getSessionId() {
        return mAccount;
    }

    /**
     * 获取总未读数
     */
    public static int getTotalUnreadCount() {
        return NIMClient.getService(MsgService.class).getTotalUnreadCount();
    }

    /**
     * 是否是当前会话的消息
     */
    private boolean isMyMessage(IMMessage message) {
        // The session id is compared with mAccount; a null id counts as another session.
        return message.getSessionType() == mSessionTypeEnum
                && message.getSessionId() != null
                && message.getSessionId().equals(getSessionId());
    }

    public static NimMsgObserver newInstance(LifecycleOwner lifecycleOwner, String uuid, SessionTypeEnum sessionTypeEnum) {
        return new NimMsgObserver(lifecycleOwner, uuid, sessionTypeEnum);
    }

    /**
     * 发送消息调用处
     */
    private boolean sendMessage(IMMessage message) {
        // When the listener returns false, nothing is sent and no push config is applied.
        if (mOnNimMsgListener.onMessageSend(message)) {
            appendPushConfig(message);
            NIMClient.getService(MsgService.class).sendMessage(message,
                    false).
                    setCallback(mOnNimMsgListener);
            // Runs right after the send is handed to the SDK, so it can run before the result
            // callback.
            mOnNimMsgListener.onMessageSendAfter(message);
            return true;
        }
        return false;
    }

    /**
     * 是否要发送已读回执
     */
    private boolean sendReceiptCheck(IMMessage message) {
        // True only for incoming messages that are neither tip nor notification; null gives false.
        return message != null && message.getDirect() == MsgDirectionEnum.In && message.getMsgType() != MsgTypeEnum.tip
                && message.getMsgType() != MsgTypeEnum.notification;
    }

    /**
     * 向对方发送输入状态通知，群聊和聊天室不发送，五秒内最多发送一次
     */
    public static void sendTypingCommand(String account, SessionTypeEnum sessionTypeEnum, int whichAction) {
        // No notification is sent to the logged-in account itself.
        if (account.equals(NimUIKit.getAccount())) {
            return;
        }
        // Team and ChatRoom are skipped without touching typingTime. For example, if the last send
        // was at 10000 ms, a call at 14000 ms is skipped (4000 is not over 5000) and one at 15001
        // ms sends.
        if (sessionTypeEnum != SessionTypeEnum.Team && sessionTypeEnum != SessionTypeEnum.ChatRoom && System.currentTimeMillis() - typingTime > 1000 * 5) {
            typingTime = System.currentTimeMillis();
            CustomNotification command = new CustomNotification();
            command.setSessionId(account);
            // Always sent as P2P, whatever non-team session type was passed.
            command.setSessionType(SessionTypeEnum.P2P);
            CustomNotificationConfig config = new CustomNotificationConfig();
            // Push and unread counting are both turned off for the typing command.
            config.enablePush = false;
            config.enableUnreadCount = false;
            command.setConfig(config);

            JSONObject json = new JSONObject();
            try {
                // The receiver gets a JSON body with the single key type_noti holding whichAction.
                json.put("type_noti", whichAction);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            command.setContent(json.toString());
            NIMClient.getService(MsgService.class).sendCustomNotification(command);
        }
    }

    /**
     * 设置进入当前聊天账号
     */
    private void setInChattingAccount(String account, SessionTypeEnum sessionTypeEnum) {
        NIMClient.getService(MsgService.class).setChattingAccount(account, sessionTypeEnum);
    }

    /**
     * 注销进入当前聊天账号
     */
    private void setOutChattingAccount() {
        // Replaces the account set by setInChattingAccount on resume; called on pause.
        NIMClient.getService(MsgService.class).setChattingAccount("all", SessionTypeEnum.None);
    }

    public void bindObserver(OnNimMsgListener observer) {
        mOnNimMsgListener = observer;
    }

    /**
     * 通知对方 消息已读
     */
    public void sendMessageReceipt(IMMessage message) {
        NIMClient.getService(MsgService.class).sendMessageReceipt(getSessionId(), message);
    }

    /**
     * 注册和取消注册 动态消息
     */
    public void observerMessage(boolean observer) {
        // One flag registers or unregisters all three observers; unregistering works because the
        // same field instances are passed both times.
        MsgServiceObserve msgServiceObserve = NIMClient.getService(MsgServiceObserve.class);
        //注册消息状态
        msgServiceObserve.observeMsgStatus(messageStatusObserver, observer);
        //注册接收消息
        msgServiceObserve.observeReceiveMessage(messageObserver, observer);
        //注册发送消息是否已读服务
        msgServiceObserve.observeMessageReceipt(messageReceiptObserver, observer);
    }

    public boolean senAudioMessage(File file, long duration, RecordType recordType) {
        return sendMessage(MessageBuilder.createAudioMessage(getSessionId(), mSessionTypeEnum, file, duration));
    }

    public boolean sendImageMessage(File file) {
        // The file name is used as the image's display name.
        return sendMessage(MessageBuilder.createImageMessage(getSessionId(), mSessionTypeEnum, file, file.getName()));
    }

    /**
     * 发送文本消息
     */
    public boolean sendTextMessage(String content) {
        IMMessage textMessage = MessageBuilder.createTextMessage(getSessionId(), mSessionTypeEnum, content);
        return sendMessage(textMessage);
    }

    /**
     * 注销进入当前聊天账号
     */
    public void setOutChattingAccountMsg() {
        setOutChattingAccount();
    }

    /**
     * Receipts are only logged and are not forwarded to the listener.
     */
    Observer<List<MessageReceipt>> messageReceiptObserver = new Observer<List<MessageReceipt>>() {
        @Override
        public void onEvent(List<MessageReceipt> messageReceipts) {
            AbsNimLog.i("sda", "sda");
        }
    };

    /**
     * 消息状态变化的观察者
     */
    private Observer<IMMessage> messageStatusObserver = new Observer<IMMessage>() {
        @Override
        public void onEvent(IMMessage message) {
            // Status changes from other sessions are dropped.
            if (!isMyMessage(message)) {
                return;
            }
            mOnNimMsgListener.onMessageStatusChange(message);
        }
    };
    /**
     * 接收消息的观察者
     */
    private Observer<List<IMMessage>> messageObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            // Null or empty batches are dropped before reaching the listener.
            if (messages == null || messages.size() == 0) {
                return;
            }
            Iterator<IMMessage> iterator = messages.iterator();
            while (iterator.hasNext()) {
                IMMessage message = iterator.next();
                if (!isMyMessage(message)) {
                    // Removes in place from the list the SDK delivered, so the listener receives
                    // the same list object, now filtered.
                    iterator.remove();
                }
            }
            // Called even when every message was removed, in which case the list is empty.
            mOnNimMsgListener.onMessageIncoming(messages);
        }
    };

    /**
     * Extends RequestCallback<Void> so one object can both vet sends and receive their outcomes.
     */
    public interface OnNimMsgListener extends RequestCallback<Void> {
        /**
         * 接收到当前会话的消息
         */
        void onMessageIncoming(List<IMMessage> aMessage);

        /**
         * 消息状态发生变化
         */
        void onMessageStatusChange(IMMessage message);

        /**
         * 消息发送前调用，返回 false 则不发送
         */
        boolean onMessageSend(IMMessage message);

        /**
         * 消息发送后
         */
        void onMessageSendAfter(IMMessage message);
    }

    /**
     * Maps lifecycle events to subscribe on create, enter the session on resume, leave it on pause
     * and unsubscribe on destroy.
     */
    public class MsgObserver implements LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
        public void onCreate() {
            observerMessage(true);
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        public void onResume() {
            // Runs on every resume, so returning to the screen marks the session as chatting
            // again.
            setInChattingAccount(mAccount, mSessionTypeEnum);
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        public void onPause() {
            setOutChattingAccountMsg();
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        public void onDestroy() {
            observerMessage(false);
        }
    }
}
