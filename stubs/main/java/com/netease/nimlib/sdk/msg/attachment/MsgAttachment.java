// Stand-in for the NetEase NIM SDK: what a non-text message carries (image, audio, team notification).
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

public interface MsgAttachment extends Serializable {
    /** The attachment as JSON (IMMessage.getAttachStr). */
    String toJson(boolean send);
}
