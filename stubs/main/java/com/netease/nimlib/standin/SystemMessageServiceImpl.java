// Stand-in for the NetEase NIM SDK: SystemMessageService on the in-process IM stand-in.
package com.netease.nimlib.standin;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.SystemMessageService;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

import java.util.List;

public final class SystemMessageServiceImpl implements SystemMessageService {
    private final ImServer server = ImServer.get();

    @Override
    public List<SystemMessage> querySystemMessagesBlock(int offset, int limit) {
        return server.systemMessages(offset, limit);
    }

    @Override
    public InvocationFuture<List<SystemMessage>> querySystemMessages(int offset, int limit) {
        return ImFuture.of(() -> server.systemMessages(offset, limit));
    }

    @Override
    public void setSystemMessageStatus(long messageId, SystemMessageStatus status) {
        server.setSystemMessageStatus(messageId, status);
    }
}
