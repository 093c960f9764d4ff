/*
 * Closes the base kernel connection on the adapter's worker thread when AvsAdapter.disconnect
 * queues it.
 */
package com.brirovio.sina.libcommon.logic;

import com.brirovio.sina.libcommon.mananger.AppKernelManager;

class DisconnectTask extends ResultTask {
    final AvsAdapter adapter;

    DisconnectTask(AvsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        AppKernelManager.baseKernel.DisConnect();
    }
}
