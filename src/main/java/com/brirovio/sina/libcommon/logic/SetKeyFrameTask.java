/*
 * Hands a key-frame byte array to SetKeyFrameSL on the worker thread; the reference is stored as
 * given, so changes made before run are seen.
 */
package com.brirovio.sina.libcommon.logic;

import com.brirovio.sina.libcommon.mananger.AppKernelManager;

class SetKeyFrameTask extends ResultTask {
    final AvsAdapter adapter;
    final byte[] image_pro;

    SetKeyFrameTask(AvsAdapter adapter, byte[] image_pro) {
        this.adapter = adapter;
        this.image_pro = image_pro;
    }

    @Override
    public void run() {
        AppKernelManager.avsMedia.SetKeyFrameSL(image_pro);
    }
}
