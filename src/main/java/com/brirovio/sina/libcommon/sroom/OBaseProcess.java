package com.brirovio.sina.libcommon.sroom;

import com.brirovio.sina.libcommon.callback.LiveShowMessageListener;

/**
 * The OMG kernel's base callback object (JOMGKernel.initOMGProcess). Its events would go to
 * _roomMsgCallback (RoomInBin); the app handles none yet.
 */
public class OBaseProcess {
    private static OBaseProcess instance;

    /** 发送直播间的消息的事件 */
    public LiveShowMessageListener _roomMsgCallback;

    public static synchronized OBaseProcess getInstance() {
        if (instance == null) {
            instance = new OBaseProcess();
        }
        return instance;
    }

    private OBaseProcess() {
    }
}
