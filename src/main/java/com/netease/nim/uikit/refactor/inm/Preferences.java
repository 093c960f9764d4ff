package com.netease.nim.uikit.refactor.inm;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The IM account and token saved after a login, used for the automatic login at start.
 */
public class Preferences {
    private static final String KEY_USER_ACCOUNT = "account";
    private static final String KEY_USER_TOKEN = "token";

    public static void saveUserAccount(String account) {
        saveString(KEY_USER_ACCOUNT, account);
    }

    public static String getUserAccount() {
        return getString(KEY_USER_ACCOUNT);
    }

    public static void saveUserToken(String token) {
        saveString(KEY_USER_TOKEN, token);
    }

    public static String getUserToken() {
        return getString(KEY_USER_TOKEN);
    }

    private static void saveString(String key, String value) {
        getSharedPreferences().edit().putString(key, value).apply();
    }

    private static String getString(String key) {
        return getSharedPreferences().getString(key, null);
    }

    static SharedPreferences getSharedPreferences() {
        return NimCache.getContext().getSharedPreferences("Nim", Context.MODE_PRIVATE);
    }
}
