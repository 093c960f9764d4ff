/*
 * Singleton IMedia that forwards native audio, video and message callbacks to the room listener in
 * _roomMsgCallback. message_cb and video_data_cb return the listener's result, or 0 when no
 * listener is set. audio_data_cb ignores the listener's reply and always returns 0.
 */
package com.brirovio.sina.libcommon.sroom;

import com.brirovio.sina.libcommon.callback.LiveShowMessageListener;

import norvitec.iroom.IMedia;

public class Media implements IMedia {

    private static final String TAG = "Media";
    private static Media media;

    /// <summary>
    /// 发送直播间的消息的事件
    /// </summary>
    public LiveShowMessageListener _roomMsgCallback;

    public static Media getInstance(){
        if(media == null){
            media = new Media();
        }
        return media;
    }

    private Media() {

    }

    @Override
    public int audio_data_cb(short header, byte[] buffer, int size) {
        if (_roomMsgCallback != null) {
            _roomMsgCallback.audio_data_cb(header, buffer, size);
        }

        // The listener's result is not used, so the native side always sees 0 here.
        return 0;
    }

    @Override
    public int message_cb(short header, short cmd, byte[] buffer, int size) {
        int iRes = 0;
        if (_roomMsgCallback != null) {
            iRes = _roomMsgCallback.message_cb(header, cmd, buffer, size);
        }

        return iRes;
    }

    @Override
    public int video_data_cb(short header, Object data, int size, int width, int height) {
        int iRes = 0;
        if (_roomMsgCallback != null) {
            iRes = _roomMsgCallback.video_data_cb(header, data, size, width, height);
        }

        return iRes;
    }

}
