// Stand-in for the NetEase NIM SDK: a recent-conversation row of the IM stand-in.
package com.netease.nimlib.standin;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.HashMap;
import java.util.Map;

/** Public with setters so the app can rebuild one (e.g. from a Parcel); a new one is of session type None. */
public class RecentContactImpl implements RecentContact {
    private String contactId;
    private SessionTypeEnum sessionType = SessionTypeEnum.None;
    private String fromAccount;
    private String recentMessageId;
    private int unreadCount;
    private String content;
    private long time;
    private long tag;
    private Map<String, Object> extension;

    public RecentContactImpl() {
    }

    RecentContactImpl(String contactId, SessionTypeEnum sessionType) {
        this.contactId = contactId;
        this.sessionType = sessionType;
    }

    RecentContactImpl copy() {
        RecentContactImpl copy = new RecentContactImpl(contactId, sessionType);
        copy.fromAccount = fromAccount;
        copy.recentMessageId = recentMessageId;
        copy.unreadCount = unreadCount;
        copy.content = content;
        copy.time = time;
        copy.tag = tag;
        copy.extension = extension == null ? null : new HashMap<>(extension);
        return copy;
    }

    @Override
    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    @Override
    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    public void setSessionType(SessionTypeEnum sessionType) {
        this.sessionType = sessionType;
    }

    @Override
    public String getFromAccount() {
        return fromAccount;
    }

    public void setFromAccount(String fromAccount) {
        this.fromAccount = fromAccount;
    }

    @Override
    public String getRecentMessageId() {
        return recentMessageId;
    }

    public void setRecentMessageId(String recentMessageId) {
        this.recentMessageId = recentMessageId;
    }

    @Override
    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    @Override
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public long getTag() {
        return tag;
    }

    @Override
    public void setTag(long tag) {
        this.tag = tag;
    }

    @Override
    public void setExtension(Map<String, Object> extension) {
        this.extension = extension;
    }
}
