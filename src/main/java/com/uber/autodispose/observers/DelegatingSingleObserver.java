package com.uber.autodispose.observers;

import io.reactivex.disposables.b_2;
import io.reactivex.g0;

/**
 * An observer delegating for {@link g0} purposes.
 *
 * @param <T> the {@link g0} value type.
 */
public interface DelegatingSingleObserver<T> extends g0<T>, b_2 {

  /**
   * @return the {@link g0} to delegate to.
   */
  g0<? super T> delegateObserver();
}
