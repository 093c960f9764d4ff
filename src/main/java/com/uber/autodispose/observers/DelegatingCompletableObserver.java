package com.uber.autodispose.observers;

import io.reactivex.d_2;
import io.reactivex.disposables.b_2;

/**
 * An observer delegating for {@link d_2} purposes.
 */
public interface DelegatingCompletableObserver extends d_2, b_2 {

  /**
   * @return the {@link d_2} to delegate to.
   */
  d_2 delegateObserver();
}
