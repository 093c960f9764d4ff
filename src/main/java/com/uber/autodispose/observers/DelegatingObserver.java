package com.uber.autodispose.observers;

import io.reactivex.disposables.b_2;
import io.reactivex.l0;

/**
 * An observer delegating to {@link l0} purposes.
 *
 * @param <T> the value type of the {@link l0}.
 */
public interface DelegatingObserver<T> extends l0<T>, b_2 {

  /**
   * @return the {@link l0} to delegate to.
   */
  l0<? super T> delegateObserver();
}
