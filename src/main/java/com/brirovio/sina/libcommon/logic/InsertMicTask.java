/*
 * Forwards a mic id and byte position to the media kernel's insertMic on the worker thread, as
 * queued by AvsAdapter.insertMic with no callback.
 */
package com.brirovio.sina.libcommon.logic;

import com.brirovio.sina.libcommon.mananger.AppKernelManager;

class InsertMicTask extends ResultTask {
    final AvsAdapter adapter;
    final long microId;
    final byte position;

    InsertMicTask(AvsAdapter adapter, long microId, byte position) {
        this.adapter = adapter;
        this.microId = microId;
        this.position = position;
    }

    @Override
    public void run() {
        AppKernelManager.mediaKernel.insertMic(microId, position);
    }
}
