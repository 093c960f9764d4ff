package com.zalveren.library.commonlibrary.route.server

/**
 * The result of an IM login: onStart first, then exactly one of the other three.
 */
interface NimRequestCallback {
    fun onStart()

    fun onSuccess(account: String, token: String, extra: String?)

    fun onFailed(code: Int)

    fun onException(exception: Throwable)
}
