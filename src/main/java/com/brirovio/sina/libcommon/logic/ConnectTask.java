/*
 * Carries a host and port to the worker thread, where it opens the base kernel connection;
 * AvsAdapter.connect queues it with no callback.
 */
package com.brirovio.sina.libcommon.logic;

import com.brirovio.sina.libcommon.mananger.AppKernelManager;

class ConnectTask extends ResultTask {
    final AvsAdapter adapter;
    final String host;
    final int port;

    ConnectTask(AvsAdapter adapter, String host, int port) {
        this.adapter = adapter;
        this.host = host;
        this.port = port;
    }

    @Override
    public void run() {
        AppKernelManager.baseKernel.Connect(host, port);
    }
}
