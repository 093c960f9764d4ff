// Stand-in for the NetEase NIM SDK: its recent-contact class under the name the app imports, with the
// setters the app calls when it rebuilds a row from a Parcel (RecentContactProxy), in its field order.
package com.netease.nimlib.q;

import com.netease.nimlib.standin.RecentContactImpl;

public class l extends RecentContactImpl {

    public void a(String contactId) {
        setContactId(contactId);
    }

    public void b(String fromAccount) {
        setFromAccount(fromAccount);
    }

    public void c(String recentMessageId) {
        setRecentMessageId(recentMessageId);
    }

    public void a(int unreadCount) {
        setUnreadCount(unreadCount);
    }

    public void d(String content) {
        setContent(content);
    }

    public void a(long time) {
        setTime(time);
    }
}
