package com.brirovio.sina.libcommon.logic;

import com.brirovio.sina.libcommon.mananger.AppKernelManager;

/**
 * The room's media side for the mics: stops a mic's speaking and starts its video through the
 * media kernel. Each answers whether it was done.
 */
public class MediaAvsController {

    public boolean stopMicSpeak(int micId) {
        if (AppKernelManager.localUser == null || AppKernelManager.localUser.getInfoRoom() == null) {
            return false;
        }
        AppKernelManager.mediaKernel.manageMic(AppKernelManager.localUser.getAiUserId(), (byte) 0, (byte) micId);
        return true;
    }

    public boolean startMicVideo(int micId) {
        if (AppKernelManager.localUser == null || AppKernelManager.localUser.getInfoRoom() == null) {
            return false;
        }
        AppKernelManager.mediaKernel.insertMic(AppKernelManager.localUser.getAiUserId(), (byte) micId);
        return true;
    }
}
