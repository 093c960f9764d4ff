// Stand-in for the NetEase NIM SDK: the message object of the IM stand-in (one copy per account holding it).
package com.netease.nimlib.standin;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MemberPushOption;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class MessageImpl implements IMMessage {
    private final String uuid;
    private final String sessionId;
    private final SessionTypeEnum sessionType;
    private final MsgTypeEnum msgType;
    private MsgDirectionEnum direct = MsgDirectionEnum.Out;
    private MsgStatusEnum status = MsgStatusEnum.sending;
    private MsgAttachment attachment;
    private Map<String, Object> remoteExtension;
    private String content;
    private String fromAccount;
    private String fromNick;
    private long time;
    private CustomMessageConfig config;
    private String pushContent;
    private Map<String, Object> pushPayload;
    private MemberPushOption memberPushOption;

    private MessageImpl(String uuid, String sessionId, SessionTypeEnum sessionType, MsgTypeEnum msgType) {
        this.uuid = uuid;
        this.sessionId = sessionId;
        this.sessionType = sessionType;
        this.msgType = msgType;
    }

    /** A new message from the logged-in account. */
    public static MessageImpl outgoing(String sessionId, SessionTypeEnum sessionType, MsgTypeEnum msgType) {
        MessageImpl message = new MessageImpl(UUID.randomUUID().toString(), sessionId, sessionType, msgType);
        message.fromAccount = ImServer.get().currentAccount();
        message.fromNick = ImServer.get().nameOf(message.fromAccount);
        return message;
    }

    /** A team notification message from the operator. */
    static MessageImpl notice(String teamId, String operator, long time, MsgAttachment attachment) {
        MessageImpl message = new MessageImpl(UUID.randomUUID().toString(), teamId, SessionTypeEnum.Team, MsgTypeEnum.notification);
        message.fromAccount = operator;
        message.fromNick = ImServer.get().nameOf(operator);
        message.time = time;
        message.attachment = attachment;
        message.status = MsgStatusEnum.success;
        message.content = "";
        return message;
    }

    /** The copy another account keeps: same uuid, time and body, seen from that account. */
    MessageImpl copyFor(String sessionId, MsgDirectionEnum direct) {
        MessageImpl copy = new MessageImpl(uuid, sessionId, sessionType, msgType);
        copy.direct = direct;
        copy.status = MsgStatusEnum.success;
        copy.attachment = attachment;
        copy.remoteExtension = remoteExtension == null ? null : new HashMap<>(remoteExtension);
        copy.content = content;
        copy.fromAccount = fromAccount;
        copy.fromNick = fromNick;
        copy.time = time;
        copy.config = config;
        return copy;
    }

    void prepareToSend(String from, long time) {
        fromAccount = from;
        fromNick = ImServer.get().nameOf(from);
        direct = MsgDirectionEnum.Out;
        this.time = time;
    }

    boolean countsAsUnread() {
        return direct == MsgDirectionEnum.In && msgType != MsgTypeEnum.notification
                && (config == null || config.enableUnreadCount);
    }

    public void setAttachment(MsgAttachment attachment) {
        this.attachment = attachment;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

    @Override
    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    @Override
    public MsgTypeEnum getMsgType() {
        return msgType;
    }

    @Override
    public MsgDirectionEnum getDirect() {
        return direct;
    }

    @Override
    public MsgStatusEnum getStatus() {
        return status;
    }

    @Override
    public void setStatus(MsgStatusEnum status) {
        this.status = status;
    }

    @Override
    public AttachStatusEnum getAttachStatus() {
        return attachment == null ? AttachStatusEnum.def : AttachStatusEnum.transferred;
    }

    @Override
    public MsgAttachment getAttachment() {
        return attachment;
    }

    @Override
    public String getAttachStr() {
        return attachment == null ? null : attachment.toJson(false);
    }

    @Override
    public Map<String, Object> getRemoteExtension() {
        return remoteExtension;
    }

    @Override
    public void setRemoteExtension(Map<String, Object> remoteExtension) {
        this.remoteExtension = remoteExtension;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String getFromAccount() {
        return fromAccount;
    }

    @Override
    public String getFromNick() {
        return fromNick;
    }

    @Override
    public long getTime() {
        return time;
    }

    @Override
    public boolean isTheSame(IMMessage message) {
        return message != null && uuid.equals(message.getUuid());
    }

    @Override
    public void setConfig(CustomMessageConfig config) {
        this.config = config;
    }

    @Override
    public void setPushContent(String pushContent) {
        this.pushContent = pushContent;
    }

    @Override
    public void setPushPayload(Map<String, Object> pushPayload) {
        this.pushPayload = pushPayload;
    }

    @Override
    public void setMemberPushOption(MemberPushOption memberPushOption) {
        this.memberPushOption = memberPushOption;
    }

    @Override
    public String toString() {
        return "IMMessage{" + msgType + " " + fromAccount + " -> " + sessionType + "/" + sessionId + ": " + content + "}";
    }
}
