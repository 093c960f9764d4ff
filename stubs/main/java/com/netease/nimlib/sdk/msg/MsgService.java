// Stand-in for the NetEase NIM SDK: sending messages and reading the logged-in account's history and recent conversations.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.model.IMMessageFilter;

import java.util.List;

/** Every call acts for the logged-in account and fails with 403 when there is none. */
public interface MsgService {
    /** setChattingAccount: in the app but in no conversation. */
    String MSG_CHATTING_ACCOUNT_ALL = "all";
    /** setChattingAccount: not in the app. */
    String MSG_CHATTING_ACCOUNT_NONE = null;

    /**
     * Stores the message for the sender and each receiver, sets its status (success, or fail when
     * the sender is not in the team) and delivers it to the receivers' observeReceiveMessage.
     */
    InvocationFuture<Void> sendMessage(IMMessage message, boolean resend);

    /**
     * Up to limit messages of the anchor's conversation before (QUERY_OLD) or after (QUERY_NEW)
     * the anchor; an anchor not stored (e.g. createEmptyMessage with time 0) counts from the newest
     * for QUERY_OLD. asc: oldest first.
     */
    InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction, int limit, boolean asc);

    /** As queryMessageListEx (the stand-in's store is the server's), oldest first, up to toTime. */
    InvocationFuture<List<IMMessage>> pullMessageHistoryEx(IMMessage anchor, long toTime, int limit, QueryDirectionEnum direction, boolean persist);

    /** Newest first. */
    InvocationFuture<List<RecentContact>> queryRecentContacts();

    /** Removes it without telling observers. */
    void deleteRecentContact(RecentContact recent);

    /** Removes it and tells observeRecentContactDeleted. */
    void deleteRecentContact2(String account, SessionTypeEnum sessionType);

    /** Keeps the contact's tag. */
    void updateRecent(RecentContact recent);

    void clearUnreadCount(String account, SessionTypeEnum sessionType);

    int getTotalUnreadCount();

    /**
     * While a conversation is the chatting one, its incoming messages do not raise its unread
     * count. Use MSG_CHATTING_ACCOUNT_ALL / NONE outside a conversation.
     */
    void setChattingAccount(String account, SessionTypeEnum sessionType);

    /** Tells the other account (observeMessageReceipt) that messages up to this one are read. */
    InvocationFuture<Void> sendMessageReceipt(String sessionId, IMMessage message);

    InvocationFuture<Void> sendCustomNotification(CustomNotification notification);

    List<IMMessage> queryMessageListByUuidBlock(List<String> uuids);

    /** Stores the message for the logged-in account only; notify: deliver it to observeReceiveMessage. */
    InvocationFuture<Void> saveMessageToLocal(IMMessage message, boolean notify);

    void registerIMMessageFilter(IMMessageFilter filter);
}
