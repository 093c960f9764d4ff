/*
 * Static helpers wrap the NIM SDK friend, system-message and message services for the friend
 * workflow. addFriend and ackAddFriendRequest send a request or an answer. The onProcessSuccess
 * and onUpdateMsgCustomRead methods store the outcome in the SDK and copy it onto the in-memory
 * SystemMessage. sendAddFriendSuccessMessage sends a prepared message with push settings from the
 * UI kit.
 */
package com.netease.nim.uikit.refactor.inm.server;

import android.text.TextUtils;

import com.netease.nim.uikit.api.model.main.CustomPushContentProvider;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.constant.VerifyType;
import com.netease.nimlib.sdk.friend.model.AddFriendData;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.SystemMessageService;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

import java.util.Map;

public class NimFriendService {

    /**
     * Returns the SDK future so the caller attaches its own callback; the request uses direct-add
     * verification.
     */
    public static InvocationFuture<Void> addFriend(String account, String msg) {
        VerifyType verifyType = VerifyType.DIRECT_ADD;
        // A null or empty message is replaced by a fixed default text, so the request never goes
        // out without one.
        if (TextUtils.isEmpty(msg)) {
            msg = "对方请求加为好友";
        }
        return NIMClient.getService(FriendService.class).addFriend(new AddFriendData(account, verifyType, msg));
    }

    public static void deleteFriend(String account) {
        NIMClient.getService(FriendService.class).deleteFriend(account).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
            }

            @Override
            public void onFailed(int i) {

            }

            @Override
            public void onException(Throwable throwable) {

            }
        });
    }

    public static InvocationFuture<Void> ackAddFriendRequest(String account, boolean agree) {
        return NIMClient.getService(FriendService.class).ackAddFriendRequest(account, agree);
    }

    /**
     * Writes the custom status extension1 to storage by message id and mirrors it on the object,
     * so the object matches storage without re-querying.
     */
    public static void onUpdateMsgCustomRead(SystemMessage message) {
        SystemMessageStatus newStatus = SystemMessageStatus.extension1;
        NIMClient.getService(SystemMessageService.class).setSystemMessageStatus(message.getMessageId(), newStatus);
        message.setStatus(newStatus);
    }

    public static void onProcessSuccess(boolean agree, SystemMessage message) {
        // Agreement maps to passed and refusal to ignored, stored and mirrored the same way as
        // above.
        SystemMessageStatus status = agree ? SystemMessageStatus.passed : SystemMessageStatus.ignored;
        NIMClient.getService(SystemMessageService.class).setSystemMessageStatus(message.getMessageId(), status);
        message.setStatus(status);
    }

    /**
     * Enables unread counting for the receiver, marks the message successful locally and applies
     * push settings before sending; the false argument is the SDK's resend flag, so this is a
     * fresh send.
     */
    public static void sendAddFriendSuccessMessage(IMMessage msg) {
        CustomMessageConfig config = new CustomMessageConfig();
        config.enableUnreadCount = true;
        msg.setConfig(config);
        msg.setStatus(MsgStatusEnum.success);
        appendPushConfig(msg);
        NIMClient.getService(MsgService.class).sendMessage(msg, false);
    }

    // 设置自定义推送内容和推送负载
    private static void appendPushConfig(IMMessage message) {
        CustomPushContentProvider customConfig = NimUIKitImpl.getCustomPushContentProvider();
        // Without a registered provider the message keeps the SDK's default push content and
        // payload.
        if (customConfig == null) {
            return;
        }
        String content = customConfig.getPushContent(message);
        Map<String, Object> payload = customConfig.getPushPayload(message);
        // Empty content or a null payload leaves the matching value already on the message
        // unchanged.
        if (!TextUtils.isEmpty(content)) {
            message.setPushContent(content);
        }
        if (payload != null) {
            message.setPushPayload(payload);
        }
    }
}
