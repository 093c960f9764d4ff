// Stand-in for the NetEase NIM SDK: the state of a message.
package com.netease.nimlib.sdk.msg.constant;

/**
 * A sent message goes sending -> success (or fail); a received one is success until it is read,
 * which for audio means played.
 */
public enum MsgStatusEnum {
    sending, success, fail, read
}
