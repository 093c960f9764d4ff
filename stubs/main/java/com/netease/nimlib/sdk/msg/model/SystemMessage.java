// Stand-in for the NetEase NIM SDK: a system message, such as a friend request.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;

public class SystemMessage {
    private final long messageId;
    private final SystemMessageType type;
    private final String fromAccount;
    private final Object attachObject;
    private SystemMessageStatus status = SystemMessageStatus.init;

    public SystemMessage(long messageId, SystemMessageType type, String fromAccount, Object attachObject) {
        this.messageId = messageId;
        this.type = type;
        this.fromAccount = fromAccount;
        this.attachObject = attachObject;
    }

    public long getMessageId() {
        return messageId;
    }

    public SystemMessageType getType() {
        return type;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    /** For AddFriend: an AddFriendNotify. */
    public Object getAttachObject() {
        return attachObject;
    }

    public SystemMessageStatus getStatus() {
        return status;
    }

    /** Changes this copy only; SystemMessageService.setSystemMessageStatus keeps the change. */
    public void setStatus(SystemMessageStatus status) {
        this.status = status;
    }
}
