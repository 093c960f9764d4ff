// Stand-in for the NetEase NIM SDK: the kinds of conversation.
package com.netease.nimlib.sdk.msg.constant;

/** None means "no session" (as in setChattingAccount). */
public enum SessionTypeEnum {
    None, P2P, Team, System, ChatRoom, SUPER_TEAM
}
