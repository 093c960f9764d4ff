// Stand-in for the NetEase NIM UIKit: pinning a recent conversation through its tag.
package com.netease.nim.uikit.common;

import com.netease.nimlib.sdk.msg.model.RecentContact;

/**
 * A pinned conversation has the time it was pinned as its tag, so sorting by tag puts the latest
 * pinned first; 0 means not pinned. Keep a change with MsgService.updateRecent.
 */
public final class TopMsgUtil {
    private TopMsgUtil() {
    }

    /** The tag to pin with now. */
    public static long getTopTag() {
        return System.currentTimeMillis();
    }

    public static boolean isTopTag(RecentContact recent) {
        return recent.getTag() > 0;
    }

    public static void addTopTag(RecentContact recent) {
        recent.setTag(getTopTag());
    }

    public static void removeTopTag(RecentContact recent) {
        recent.setTag(0);
    }
}
