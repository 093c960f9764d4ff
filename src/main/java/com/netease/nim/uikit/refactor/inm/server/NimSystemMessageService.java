/*
 * Thin static access to the SDK system-message service, paging messages in fixed blocks of ten
 * from a caller-supplied offset, either synchronously or as a future.
 */
package com.netease.nim.uikit.refactor.inm.server;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.SystemMessageService;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

import java.util.List;

public class NimSystemMessageService {
    private static final int LOAD_MESSAGE_COUNT = 10;

    public static SystemMessageService getService() {
        return NIMClient.getService(SystemMessageService.class);
    }

    /**
     * Pass the number of messages already loaded as the offset, e.g. 0, then 10, then 20.
     */
    public static List<SystemMessage> querySystemMessagesBlock(int offset) {
        return NIMClient.getService(SystemMessageService.class).querySystemMessagesBlock(offset, LOAD_MESSAGE_COUNT);
    }

    public static InvocationFuture<List<SystemMessage>> querySystemMessages(int offset) {
        return NIMClient.getService(SystemMessageService.class).querySystemMessages(offset, LOAD_MESSAGE_COUNT);
    }
}
