/*
 * Sends a gift to one user through the value-added kernel on the worker thread, carrying the
 * recipient id, gift url id, face id and count. AvsAdapter.sendGift fills it from its first four
 * arguments.
 */
package com.brirovio.sina.libcommon.logic;

import com.brirovio.sina.libcommon.mananger.AppKernelManager;

class SendGiftTask extends ResultTask {
    final AvsAdapter adapter;
    final long toUid;
    final int giftUrlId;
    final String faceId;
    final int giftNum;

    SendGiftTask(AvsAdapter adapter, long toUid, int giftUrlId, String faceId, int giftNum) {
        this.adapter = adapter;
        this.toUid = toUid;
        this.giftUrlId = giftUrlId;
        this.faceId = faceId;
        this.giftNum = giftNum;
    }

    @Override
    public void run() {
        AppKernelManager.valueAddedKernel.sendGift(
                toUid, giftUrlId, faceId, giftNum);
    }
}
