/*
 * Queued by AvsAdapter.manageUserNow, it passes user index, ruler byte, gag value and reason
 * unchanged to the base kernel's manageUser on the worker thread, the same call the other
 * manage-user tasks make.
 */
package com.brirovio.sina.libcommon.logic;

import com.brirovio.sina.libcommon.mananger.AppKernelManager;

class ManageUserTask extends ResultTask {
    final AvsAdapter adapter;
    final long userIndex;
    final byte ruler;
    final int gag;
    final String reason;

    ManageUserTask(AvsAdapter adapter, long userIndex, byte ruler, int gag, String reason) {
        this.adapter = adapter;
        this.userIndex = userIndex;
        this.ruler = ruler;
        this.gag = gag;
        this.reason = reason;
    }

    @Override
    public void run() {
        AppKernelManager.baseKernel.manageUser(
                userIndex, ruler, gag,
                reason);
    }
}
