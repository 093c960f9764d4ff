/*
 * Hands a user id, operation type byte and mic position to the media kernel's manageMic on the
 * worker thread. AvsAdapter.manageMic queues it without a callback, so no outcome is reported.
 */
package com.brirovio.sina.libcommon.logic;

import com.brirovio.sina.libcommon.mananger.AppKernelManager;

class ManageMicTask extends ResultTask {
    final AvsAdapter adapter;
    final long userId;
    final byte op_type;
    final byte position;

    ManageMicTask(AvsAdapter adapter, long userId, byte op_type, byte position) {
        this.adapter = adapter;
        this.userId = userId;
        this.op_type = op_type;
        this.position = position;
    }

    @Override
    public void run() {
        AppKernelManager.mediaKernel.manageMic(
                userId, op_type, position);
    }
}
