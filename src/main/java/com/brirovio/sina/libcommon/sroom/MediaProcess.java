package com.brirovio.sina.libcommon.sroom;

import com.brirovio.sina.libcommon.callback.LiveShowMessageListener;

import norvitec.iroom.IMediaProcess;

/**
 * The room kernel's video and mic callbacks, forwarded to _roomMsgCallback (RoomInBin). An unset
 * callback drops the event.
 */
public class MediaProcess implements IMediaProcess {
    private static MediaProcess instance;

    /** 发送直播间的消息的事件 */
    public LiveShowMessageListener _roomMsgCallback;

    public static synchronized MediaProcess getInstance() {
        if (instance == null) {
            instance = new MediaProcess();
        }
        return instance;
    }

    private MediaProcess() {
    }

    /** 申请上麦结果 */
    @Override
    public void onApplyMicRs(byte result) {
        if (_roomMsgCallback != null) {
            _roomMsgCallback.onApplyMicRs(result);
        }
    }
}
