/*
 * Queued by AvsAdapter.manageUser, not manageUserNow, it passes user index, rule, gag value and
 * reason unchanged to the base kernel's manageUser on the worker thread, as the other two
 * manage-user tasks do.
 */
package com.brirovio.sina.libcommon.logic;

import com.brirovio.sina.libcommon.mananger.AppKernelManager;

class ManageUserNowTask extends ResultTask {
    final AvsAdapter adapter;
    final long userIndex;
    final byte rule;
    final int gag;
    final String reason;

    ManageUserNowTask(AvsAdapter adapter, long userIndex, byte rule, int gag, String reason) {
        this.adapter = adapter;
        this.userIndex = userIndex;
        this.rule = rule;
        this.gag = gag;
        this.reason = reason;
    }

    @Override
    public void run() {
        AppKernelManager.baseKernel.manageUser(
                userIndex, rule, gag, reason);
    }
}
