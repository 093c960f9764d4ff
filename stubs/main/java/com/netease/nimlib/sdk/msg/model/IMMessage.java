// Stand-in for the NetEase NIM SDK: a chat message, as the app reads and prepares it.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.Serializable;
import java.util.Map;

/**
 * Made by MessageBuilder. The session id is the other account (one-to-one) or the team id, seen
 * from the account holding the message: the sender's copy names the receiver, the receiver's copy
 * names the sender.
 */
public interface IMMessage extends Serializable {
    String getUuid();

    String getSessionId();

    SessionTypeEnum getSessionType();

    MsgTypeEnum getMsgType();

    MsgDirectionEnum getDirect();

    MsgStatusEnum getStatus();

    void setStatus(MsgStatusEnum status);

    AttachStatusEnum getAttachStatus();

    MsgAttachment getAttachment();

    /** The attachment as JSON, or null without one. */
    String getAttachStr();

    Map<String, Object> getRemoteExtension();

    /** Travels with the message to the receiver (a copy of the map). */
    void setRemoteExtension(Map<String, Object> remoteExtension);

    String getContent();

    void setContent(String content);

    String getFromAccount();

    String getFromNick();

    /** Milliseconds; set when the message is sent or saved. */
    long getTime();

    /** Same message (same uuid), whichever account's copy. */
    boolean isTheSame(IMMessage message);

    void setConfig(CustomMessageConfig config);

    void setPushContent(String pushContent);

    void setPushPayload(Map<String, Object> pushPayload);

    void setMemberPushOption(MemberPushOption memberPushOption);
}
