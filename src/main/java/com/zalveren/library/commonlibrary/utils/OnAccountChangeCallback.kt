package com.zalveren.library.commonlibrary.utils

/**
 * A page that starts over when the account changes (login, logout, visitor login).
 */
interface OnAccountChangeCallback {
    fun onAccountChangeCallback(loginType: LoginType)
}
