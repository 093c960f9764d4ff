// Stand-in for the NetEase NIM SDK: the transfer state of a message's file.
package com.netease.nimlib.sdk.msg.constant;

/** def for messages without a file; files are transferred as soon as the message is sent. */
public enum AttachStatusEnum {
    def, transferred
}
