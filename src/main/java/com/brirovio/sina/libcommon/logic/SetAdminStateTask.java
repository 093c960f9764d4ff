/*
 * Sends an admin state object through LogicCenter's session manager rather than the base kernel.
 * It is built from the local user's id, the fixed value 1 and the inverse of closedState, so
 * closedState true sends false.
 */
package com.brirovio.sina.libcommon.logic;

import com.brirovio.sina.libcommon.crs.wuta.CrsAdminState;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;

class SetAdminStateTask extends ResultTask {
    final AvsAdapter adapter;
    final boolean closedState;

    SetAdminStateTask(AvsAdapter adapter, boolean closedState) {
        this.adapter = adapter;
        this.closedState = closedState;
    }

    @Override
    public void run() {
        LogicCenter.getInstance().getSessionManager().sendCrsObj(
                new CrsAdminState(AppKernelManager.localUser.getAiUserId(), 1, !closedState));
    }
}
