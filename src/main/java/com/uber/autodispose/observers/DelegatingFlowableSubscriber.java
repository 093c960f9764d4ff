package com.uber.autodispose.observers;

import io.reactivex.disposables.b_2;
import io.reactivex.o;

/**
 * A subscriber delegating for {@link o} purposes.
 *
 * @param <T> the value type of the {@link o}.
 */
public interface DelegatingFlowableSubscriber<T> extends o<T>, f.d.d_2, b_2 {

  /**
   * @return the {@link f.d.c_2} to delegate to.
   */
  f.d.c_2<? super T> delegateSubscriber();
}
