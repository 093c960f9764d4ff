package com.uber.autodispose.observers;

import io.reactivex.disposables.b_2;
import io.reactivex.t;

/**
 * An observer delegating for {@link t} purposes.
 *
 * @param <T> the {@link t} value type.
 */
public interface DelegatingMaybeObserver<T> extends t<T>, b_2 {

  /**
   * @return the {@link t} to delegate to.
   */
  t<? super T> delegateObserver();
}
