/*
 * Logs a common request's id and text at debug level, then sends the text as bytes to the base
 * kernel on the worker thread.
 */
package com.brirovio.sina.libcommon.logic;

import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.AppLogger;

class SendCommonReqTask extends ResultTask {
    final AvsAdapter adapter;
    final int reqId;
    final String reqMsg;

    SendCommonReqTask(AvsAdapter adapter, int reqId, String reqMsg) {
        this.adapter = adapter;
        this.reqId = reqId;
        this.reqMsg = reqMsg;
    }

    @Override
    public void run() {
        AppLogger.logDebug("crs rq", reqId + " " + reqMsg);
        // getBytes uses the platform default charset, and a null reqMsg throws here.
        AppKernelManager.baseKernel.sendCommonReq(reqId,
                reqMsg.getBytes());
    }
}
