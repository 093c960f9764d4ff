/*
 * Callback that is told which LoginType applies.
 */
package com.zalveren.library.commonlibrary.utils

interface LoginTypeListener {
    fun onLoginType(loginType: LoginType)
}
