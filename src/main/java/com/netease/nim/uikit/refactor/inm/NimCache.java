package com.netease.nim.uikit.refactor.inm;

import android.content.Context;

import com.netease.nim.uikit.impl.NimUIKitImpl;

/**
 * The application context and the IM account of this process.
 */
public class NimCache {

    private static Context context;

    private static String account;

    public static void clear() {
        account = null;
    }

    public static String getAccount() {
        return account;
    }

    public static void setAccount(String account) {
        NimCache.account = account;
        NimUIKitImpl.loginSuccess(account);
    }

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        NimCache.context = context.getApplicationContext();
    }
}
