/*
 * Asks the base kernel for live show data from the worker thread; queued by
 * AvsAdapter.getLiveShowData with no callback.
 */
package com.brirovio.sina.libcommon.logic;

import com.brirovio.sina.libcommon.mananger.AppKernelManager;

class GetLiveShowDataTask extends ResultTask {
    final AvsAdapter adapter;

    GetLiveShowDataTask(AvsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        AppKernelManager.baseKernel.GetLiveShowData();
    }
}
