/*
 * Calls suspendAvsVideo for one user id on the worker thread, always with the fixed short 1 and
 * false as its other arguments.
 */
package com.brirovio.sina.libcommon.logic;

import com.brirovio.sina.libcommon.mananger.AppKernelManager;

class SuspendVideoTask extends ResultTask {
    final AvsAdapter adapter;
    final int userId;

    SuspendVideoTask(AvsAdapter adapter, int userId) {
        this.adapter = adapter;
        this.userId = userId;
    }

    @Override
    public void run() {
        AppKernelManager.avsMedia.suspendAvsVideo(userId,
                (short) 1, false);
    }
}
