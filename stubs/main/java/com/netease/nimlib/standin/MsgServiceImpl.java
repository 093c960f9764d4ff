// Stand-in for the NetEase NIM SDK: MsgService on the in-process IM stand-in.
package com.netease.nimlib.standin;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.model.IMMessageFilter;

import java.util.List;

public final class MsgServiceImpl implements MsgService {
    private final ImServer server = ImServer.get();

    @Override
    public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        return ImFuture.of(() -> {
            server.send((MessageImpl) message);
            return null;
        });
    }

    @Override
    public InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction, int limit, boolean asc) {
        return ImFuture.of(() -> server.history(anchor, direction, limit, asc, 0));
    }

    @Override
    public InvocationFuture<List<IMMessage>> pullMessageHistoryEx(IMMessage anchor, long toTime, int limit, QueryDirectionEnum direction, boolean persist) {
        return ImFuture.of(() -> server.history(anchor, direction, limit, true, toTime));
    }

    @Override
    public InvocationFuture<List<RecentContact>> queryRecentContacts() {
        return ImFuture.of(server::recentContacts);
    }

    @Override
    public void deleteRecentContact(RecentContact recent) {
        server.deleteRecent(recent.getContactId(), recent.getSessionType(), false);
    }

    @Override
    public void deleteRecentContact2(String account, SessionTypeEnum sessionType) {
        server.deleteRecent(account, sessionType, true);
    }

    @Override
    public void updateRecent(RecentContact recent) {
        server.updateRecent(recent);
    }

    @Override
    public void clearUnreadCount(String account, SessionTypeEnum sessionType) {
        server.clearUnread(account, sessionType);
    }

    @Override
    public int getTotalUnreadCount() {
        return server.totalUnread();
    }

    @Override
    public void setChattingAccount(String account, SessionTypeEnum sessionType) {
        server.setChatting(account, sessionType);
    }

    @Override
    public InvocationFuture<Void> sendMessageReceipt(String sessionId, IMMessage message) {
        return ImFuture.of(() -> {
            server.receipt(sessionId, message);
            return null;
        });
    }

    @Override
    public InvocationFuture<Void> sendCustomNotification(CustomNotification notification) {
        return ImFuture.of(() -> {
            server.sendCustomNotification(notification);
            return null;
        });
    }

    @Override
    public List<IMMessage> queryMessageListByUuidBlock(List<String> uuids) {
        return server.messagesByUuid(uuids);
    }

    @Override
    public InvocationFuture<Void> saveMessageToLocal(IMMessage message, boolean notify) {
        return ImFuture.of(() -> {
            server.saveToLocal((MessageImpl) message, notify);
            return null;
        });
    }

    @Override
    public void registerIMMessageFilter(IMMessageFilter filter) {
        server.registerFilter(filter);
    }
}
