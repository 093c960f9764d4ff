// Stand-in for the NetEase NIM SDK: which way a history query goes from its anchor.
package com.netease.nimlib.sdk.msg.model;

/** QUERY_OLD: messages before the anchor; QUERY_NEW: messages after it. */
public enum QueryDirectionEnum {
    QUERY_OLD, QUERY_NEW
}
