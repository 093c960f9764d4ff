/*
 * Sends a chat message through the base kernel from the worker thread, always with the fixed chat
 * type byte 2.
 */
package com.brirovio.sina.libcommon.logic;

import com.brirovio.sina.libcommon.mananger.AppKernelManager;

class SendChatTask extends ResultTask {
    final AvsAdapter adapter;
    final long toUid;
    final String fromUserNick;
    final String msg;
    final String unuseString;

    SendChatTask(AvsAdapter adapter, long toUid, String fromUserNick, String msg, String unuseString) {
        this.adapter = adapter;
        this.toUid = toUid;
        this.fromUserNick = fromUserNick;
        this.msg = msg;
        this.unuseString = unuseString;
    }

    @Override
    public void run() {
        // msg and unuseString must be non-null, since toString and getBytes are called on them;
        // getBytes uses the platform default charset.
        AppKernelManager.baseKernel.sendChat((byte) 2,
                toUid, fromUserNick, msg.toString(), unuseString.getBytes());
    }
}
