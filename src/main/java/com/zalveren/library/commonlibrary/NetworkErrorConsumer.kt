/*
 * One shared RxJava error consumer that logs a fixed network-error message and prints the stack
 * trace of any non-null throwable.
 */
package com.zalveren.library.commonlibrary

import com.zalveren.library.commonlibrary.utils.LogUtils
import io.reactivex.functions.Consumer

internal class NetworkErrorConsumer private constructor() : Consumer<Throwable> {

    override fun accept(throwable: Throwable?) {
        LogUtils.printError("网络异常")
        throwable?.printStackTrace()
    }

    companion object {
        val instance = NetworkErrorConsumer()
    }
}
