// Stand-in for the NetEase NIM SDK: the logged-in account's system messages (friend requests).
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

import java.util.List;

public interface SystemMessageService {
    /** Newest first, limit from offset. */
    List<SystemMessage> querySystemMessagesBlock(int offset, int limit);

    InvocationFuture<List<SystemMessage>> querySystemMessages(int offset, int limit);

    void setSystemMessageStatus(long messageId, SystemMessageStatus status);
}
