// Stand-in for the NetEase NIM SDK: one row of the recent-conversation list.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.Map;

/**
 * The stand-in hands out copies: a change made here (tag, extension) is kept only after
 * MsgService.updateRecent.
 */
public interface RecentContact {
    /** The other account, or the team id. */
    String getContactId();

    SessionTypeEnum getSessionType();

    /** Sender of the last message. */
    String getFromAccount();

    /** Uuid of the last message. */
    String getRecentMessageId();

    int getUnreadCount();

    /** Text of the last message ("[图片]", "[语音]" for those kinds). */
    String getContent();

    long getTime();

    /** The app's own sort tag (0 unless set). */
    long getTag();

    void setTag(long tag);

    void setExtension(Map<String, Object> extension);
}
