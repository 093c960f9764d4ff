/*
 * Checks whether the current thread is the main thread, using the main Looper by default. A
 * checker set in AutoDisposePlugins replaces that default test.
 */
package com.uber.autodispose.support.internal;

import android.os.Looper;

import androidx.annotation.RestrictTo;

import com.uber.autodispose.support.AutoDisposePlugins;

import io.reactivex.s0.e_2;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class MainThreadUtil {

  private static final e_2 mainThreadCheck = () -> Looper.myLooper() == Looper.getMainLooper();

  private MainThreadUtil() {
  }

  public static boolean isMainThread() {
    return AutoDisposePlugins.evaluate(mainThreadCheck);
  }

}
