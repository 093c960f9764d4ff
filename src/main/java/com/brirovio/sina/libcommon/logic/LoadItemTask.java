/*
 * Stops mic speech for one mic id through the adapter's controller and keeps the boolean outcome
 * as success.
 */
package com.brirovio.sina.libcommon.logic;

class LoadItemTask extends ResultTask {
    final AvsAdapter adapter;
    final int micId;

    LoadItemTask(AvsAdapter adapter, int micId) {
        this.adapter = adapter;
        this.micId = micId;
    }

    @Override
    public void run() {
        success = adapter.dataSource.stopMicSpeak(micId);
    }
}
