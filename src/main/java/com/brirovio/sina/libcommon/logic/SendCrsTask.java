/*
 * Passes a prepared CRSBase object to the base kernel from the worker thread; the adapter's
 * sendCrsObj and sendAdminRequest both queue it.
 */
package com.brirovio.sina.libcommon.logic;

import com.brirovio.sina.libcommon.crs.CRSBase;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;

class SendCrsTask extends ResultTask {
    final AvsAdapter adapter;
    final CRSBase rq;

    SendCrsTask(AvsAdapter adapter, CRSBase rq) {
        this.adapter = adapter;
        this.rq = rq;
    }

    @Override
    public void run() {
        AppKernelManager.baseKernel.sendCrsObj(rq);
    }
}
