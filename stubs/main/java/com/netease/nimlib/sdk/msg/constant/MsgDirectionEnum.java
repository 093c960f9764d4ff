// Stand-in for the NetEase NIM SDK: whether a message was sent (Out) or received (In) by this account.
package com.netease.nimlib.sdk.msg.constant;

public enum MsgDirectionEnum {
    Out, In
}
