// Stand-in for the NetEase NIM SDK: how a system message (e.g. a friend request) was dealt with.
package com.netease.nimlib.sdk.msg.constant;

/** init is the state of a new system message; extension1 is free for the app's own use. */
public enum SystemMessageStatus {
    init, passed, ignored, extension1
}
