package com.zalveren.library.observer

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * An Observer whose subscribe and complete steps do nothing unless overridden.
 */
abstract class Observer_C<T> : Observer<T> {
    override fun onSubscribe(disposable: Disposable) {
    }

    override fun onComplete() {
    }
}
