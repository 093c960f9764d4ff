package com.zalveren.library.commonlibrary.utils

/**
 * A page told when the account changes (login, logout, switch).
 */
interface OnAccountChangeCallback {
    fun onAccountChangeCallback(loginType: LoginType)
}
