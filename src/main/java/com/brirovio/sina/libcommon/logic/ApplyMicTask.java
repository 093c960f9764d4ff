/*
 * Queued by AvsAdapter.applyMic, it asks the media kernel to apply for a mic on the adapter's
 * worker thread.
 */
package com.brirovio.sina.libcommon.logic;

import com.brirovio.sina.libcommon.mananger.AppKernelManager;

class ApplyMicTask extends ResultTask {
    final AvsAdapter adapter;

    ApplyMicTask(AvsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        AppKernelManager.mediaKernel.applyMic();
    }
}
