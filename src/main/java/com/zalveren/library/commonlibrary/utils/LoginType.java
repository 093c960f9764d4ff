package com.zalveren.library.commonlibrary.utils;

/**
 * What happened to the account, passed to LoginTypeListener.onLoginType and
 * OnAccountChangeCallback.onAccountChangeCallback.
 */
public enum LoginType {
    /**
     * A user logged in (or switched to another account).
     */
    LOGIN,
    /**
     * The user logged out.
     */
    LOGOUT,
    /**
     * A visitor login took place.
     */
    VISITOR
}
