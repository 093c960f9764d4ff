/*
 * Starts mic video for one mic id through the adapter's controller; the boolean outcome becomes
 * success for fetchData's callback.
 */
package com.brirovio.sina.libcommon.logic;

class LoadPageTask extends ResultTask {
    final AvsAdapter adapter;
    final int micId;

    LoadPageTask(AvsAdapter adapter, int micId) {
        this.adapter = adapter;
        this.micId = micId;
    }

    @Override
    public void run() {
        success = adapter.dataSource.startMicVideo(micId);
    }
}
