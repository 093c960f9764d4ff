package com.brirovio.sina.libcommon.sroom;

import com.brirovio.sina.libcommon.callback.LiveShowMessageListener;

import norvitec.iroom.IValueAddedProcess;

/**
 * The room kernel's gift and balance callbacks, forwarded to _roomMsgCallback (RoomInBin). An
 * unset callback drops the event.
 */
public class ValueAddedProcess implements IValueAddedProcess {
    private static ValueAddedProcess instance;

    /** 发送直播间的消息的事件 */
    public LiveShowMessageListener _roomMsgCallback;

    public static synchronized ValueAddedProcess getInstance() {
        if (instance == null) {
            instance = new ValueAddedProcess();
        }
        return instance;
    }

    private ValueAddedProcess() {
    }

    /** 送礼结果 */
    @Override
    public void onSendGiftResult(byte giftStatus, long balance, int needLevel, String description, int userId) {
        if (_roomMsgCallback != null) {
            _roomMsgCallback.onSendGiftResult(giftStatus, balance, needLevel, description, userId);
        }
    }

    /** 余额变化 */
    @Override
    public void onBalanceNotify(long balance) {
        if (_roomMsgCallback != null) {
            _roomMsgCallback.onBalanceNotify(balance);
        }
    }
}
