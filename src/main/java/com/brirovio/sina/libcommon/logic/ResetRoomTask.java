/*
 * Posts a reconnect event through EventPoster from the worker thread when
 * AvsAdapter.resetRoomState queues it.
 */
package com.brirovio.sina.libcommon.logic;

import com.brirovio.sina.libcommon.proxy.EventPoster;

class ResetRoomTask extends ResultTask {
    final AvsAdapter adapter;

    ResetRoomTask(AvsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        EventPoster.postReconnectEvent();
    }
}
