/*
 * Tells the base kernel that the live show owner's login is ready, running on the worker thread
 * when AvsAdapter.notifyOwnerLoginReady queues it.
 */
package com.brirovio.sina.libcommon.logic;

import com.brirovio.sina.libcommon.mananger.AppKernelManager;

class OwnerLoginReadyTask extends ResultTask {
    final AvsAdapter adapter;

    OwnerLoginReadyTask(AvsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        AppKernelManager.baseKernel.LiveShowOwnerLoginReady();
    }
}
