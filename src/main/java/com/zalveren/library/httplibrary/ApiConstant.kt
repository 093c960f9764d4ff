package com.zalveren.library.httplibrary

/**
 * Values the requests share.
 */
object ApiConstant {
    /** The request time the signed requests carry: seconds since the epoch. */
    @JvmStatic
    val TEST_TIME: String
        get() = (System.currentTimeMillis() / 1000).toString()
}
