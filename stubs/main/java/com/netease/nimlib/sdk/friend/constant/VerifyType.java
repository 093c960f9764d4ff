// Stand-in for the NetEase NIM SDK: how a friend is added.
package com.netease.nimlib.sdk.friend.constant;

/** DIRECT_ADD makes both friends at once; VERIFY_REQUEST waits for the other to agree. */
public enum VerifyType {
    DIRECT_ADD, VERIFY_REQUEST
}
