package com.netease.nim.uikit.refactor.inm.event;

import android.text.TextUtils;

import com.netease.nim.uikit.api.NimUIKit;

import java.util.Collections;

/**
 * The accounts' online state. The IM service answers no presence subscriptions, so the one
 * account known to be online is the one logged in here.
 */
public class OnlineStateEventManager {

    private static String notifiedAccount;

    /**
     * Tells the online-state observers once the logged-in account is known.
     */
    public static void init() {
        if (!NimUIKit.enableOnlineState()) {
            return;
        }
        String account = NimUIKit.getAccount();
        if (!TextUtils.isEmpty(account) && !account.equals(notifiedAccount)) {
            notifiedAccount = account;
            NimUIKit.getOnlineStateChangeObservable().notifyOnlineStateChange(Collections.singleton(account));
        }
    }

    public static boolean isOnline(String account) {
        return !TextUtils.isEmpty(account) && account.equals(NimUIKit.getAccount());
    }
}
