// Stand-in for the NetEase NIM SDK: the kinds of system message.
package com.netease.nimlib.sdk.msg.constant;

/** AddFriend carries an AddFriendNotify as its attach object. */
public enum SystemMessageType {
    AddFriend
}
