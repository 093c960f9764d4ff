/*
 * Sets up SDK-wide hooks: a message filter that can drop team-icon update notifications, a
 * receiver that pushes fresh NimStrings to the SDK when the system locale changes, an observer
 * that toasts broadcast messages, and online-state subscription. A single lazily created instance
 * keeps the receiver and its registration flag, so init(true) and a later init(false) act on the
 * same objects. init(false) removes the locale receiver and broadcast observer, but still
 * registers the message filter and calls OnlineStateEventManager.init.
 */
package com.netease.nim.uikit.refactor.inm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nim.uikit.common.util.log.sdk.wrapper.AbsNimLog;
import com.netease.nim.uikit.refactor.inm.event.OnlineStateEventManager;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NimStrings;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.BroadcastMessage;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.model.IMMessageFilter;
import com.netease.nimlib.sdk.team.model.UpdateTeamAttachment;

import java.util.Map;

public class NIMInitManager {

    private static final String TAG = NIMInitManager.class.getSimpleName();

    // 监听系统语言切换广播，更新语言到云信SDK
    private BroadcastReceiver localeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only ACTION_LOCALE_CHANGED triggers updateLocale; any other action is ignored.
            if (intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)) {
                updateLocale();
            }
        }
    };

    /**
     * The holder class loads on the first getInstance call, so the single instance is created
     * lazily and only once by class initialization.
     */
    private static class InstanceHolder {
        static NIMInitManager receivers = new NIMInitManager();
    }

    public static NIMInitManager getInstance() {
        return InstanceHolder.receivers;
    }

    /**
     * Kept in a final field so unregistering passes the same observer object that was registered.
     */
    private final Observer<BroadcastMessage> broadcastMessageObserver = new Observer<BroadcastMessage>() {
        @Override
        public void onEvent(BroadcastMessage broadcastMessage) {
            ToastHelper.showToast(NimCache.getContext(), "收到全员广播 ：" + broadcastMessage.getContent());
        }
    };

    /**
     * true adds the observer, false removes it.
     */
    private void registerBroadcastMessages(boolean register) {
        NIMClient.getService(MsgServiceObserve.class).observeBroadcastMessage(broadcastMessageObserver, register);
    }


    private void registerGlobalObservers(boolean register) {
        registerBroadcastMessages(register);
    }

    // 新消息到来，用于过滤群头像更新通知
    private void registerIMMessageFilter() {
        // A true result from shouldIgnore marks the message as one the SDK should ignore; false
        // lets it through.
        NIMClient.getService(MsgService.class).registerIMMessageFilter(new IMMessageFilter() {
            @Override
            public boolean shouldIgnore(IMMessage message) {
                AbsNimLog.i("收到消息", "新增消息 = " + message.getContent());
                // Filtering applies only while NimPreferences.getMsgIgnore() is true. For example,
                // a team update changing only the name returns false, while one whose updated
                // fields include ICON returns true as soon as that entry is reached.
                if (NimPreferences.getMsgIgnore()) {
                    if (message.getAttachment() != null) {
                        if (message.getAttachment() instanceof UpdateTeamAttachment) {
                            Map<TeamFieldEnum, Object> updateFields = ((UpdateTeamAttachment) message.getAttachment()).getUpdatedFields();
                            for (Map.Entry<TeamFieldEnum, Object> field : updateFields.entrySet()) {
                                if (field.getKey() == TeamFieldEnum.ICON) {
                                    AbsNimLog.i("收到消息", "消息已被过滤 = " + message.getContent());
                                    return true;
                                }
                            }
                        }
                    }
                }
                return false;
            }
        });
    }

    // Whether localeReceiver is registered, so init(false) unregisters only a receiver it has.
    private boolean localeReceiverRegistered;

    // 注册/注销系统语言切换广播
    private void registerLocaleReceiver(boolean register) {
        if (register) {
            // Pushes the strings at once, so the SDK has them before any locale-change broadcast
            // arrives.
            updateLocale();
            IntentFilter filter = new IntentFilter(Intent.ACTION_LOCALE_CHANGED);
            NimCache.getContext().registerReceiver(localeReceiver, filter);
            localeReceiverRegistered = true;
        } else if (localeReceiverRegistered) {
            NimCache.getContext().unregisterReceiver(localeReceiver);
            localeReceiverRegistered = false;
        }
    }

    // 更新语言到云信SDK
    private void updateLocale() {
        NimCache.getContext();
        // A new NimStrings object is passed on each call.
        NIMClient.updateStrings(new NimStrings());
    }

    // 初始化
    public void init(boolean registerBroadcast) {
        // The filter is registered on every init call, whatever the flag.
        registerIMMessageFilter();
        registerLocaleReceiver(registerBroadcast);
        registerGlobalObservers(registerBroadcast);
        OnlineStateEventManager.init(); // 设置多端在线状态订阅
    }

    private NIMInitManager() {
    }
}
