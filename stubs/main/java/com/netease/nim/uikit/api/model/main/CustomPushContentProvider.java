// Stand-in for the NetEase NIM UIKit: the app's push text and payload for an outgoing message.
package com.netease.nim.uikit.api.model.main;

import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.Map;

public interface CustomPushContentProvider {
    /** null or empty: keep the message's own push text. */
    String getPushContent(IMMessage message);

    /** null: no payload. */
    Map<String, Object> getPushPayload(IMMessage message);
}
