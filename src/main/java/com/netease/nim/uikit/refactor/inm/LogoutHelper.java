/*
 * Logs out through NimUIKit, then clears NimCache for the ended session.
 */
package com.netease.nim.uikit.refactor.inm;

import com.netease.nim.uikit.api.NimUIKit;

public class LogoutHelper {
    public static void logout() {
        NimUIKit.logout();
        NimCache.clear();
    }
}
