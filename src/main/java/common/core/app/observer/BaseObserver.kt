package common.core.app.observer

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * An Observer that needs only onNext: errors are printed, subscription and completion ignored
 * unless overridden.
 */
abstract class BaseObserver<T> : Observer<T> {

    override fun onSubscribe(d: Disposable) {}

    override fun onError(e: Throwable) {
        e.printStackTrace()
    }

    override fun onComplete() {}
}
