/*
 * Guarantees disposal happens at most once. compareAndSet lets only the first dispose call, from
 * any thread, run onDispose. On the main thread it runs directly; otherwise it is handed to
 * a_2.a().a. isDisposed reports that same flag.
 */
package com.uber.autodispose.support.internal;

import androidx.annotation.RestrictTo;

import io.reactivex.disposables.b_2;
import io.reactivex.q0.d.a_2;

import java.util.concurrent.atomic.AtomicBoolean;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public abstract class MainThreadDisposable implements b_2 {
  private final AtomicBoolean disposed = new AtomicBoolean();

  protected abstract void onDispose();

  @Override public final void dispose() {
    if (disposed.compareAndSet(false, true)) {
      if (MainThreadUtil.isMainThread()) {
        onDispose();
      } else {
        a_2.a().a(this::onDispose);
      }
    }
  }

  @Override public final boolean isDisposed() {
    return disposed.get();
  }
}
