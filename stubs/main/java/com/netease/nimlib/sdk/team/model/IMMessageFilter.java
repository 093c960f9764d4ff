// Stand-in for the NetEase NIM SDK: lets the app drop incoming messages before they are stored.
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface IMMessageFilter {
    /** true: the incoming message is neither stored nor delivered. */
    boolean shouldIgnore(IMMessage message);
}
