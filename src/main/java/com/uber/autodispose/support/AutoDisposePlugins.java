package com.uber.autodispose.support;

import androidx.annotation.Nullable;

import io.reactivex.s0.e_2;

/**
 * Static global hooks. After lock() they can no longer be changed, and no method here clears the
 * lock.
 */
public final class AutoDisposePlugins {

  @Nullable
  private static volatile e_2 mainThreadChecker;

  static volatile boolean locked = false;

  private AutoDisposePlugins() {
  }

  /**
   * Returns true if plugins are locked, false otherwise.
   */
  public static boolean isLocked() {
    return locked;
  }

  /**
   * Locks all plugins from further modification.
   */
  public static void lock() {
    locked = true;
  }

  /**
   * Returns AutoDispose's global plugins back to their factory defaults.
   *
   * @throws IllegalStateException if plugins are locked.
   */
  public static void reset() {
    // Goes through setMainThreadChecker, so reset also throws once plugins are locked.
    setMainThreadChecker(null);
  }

  /**
   * Evaluates whether or not you're on the main thread.
   *
   * @param defaultChecker this is what will be evaluated if there aren't any overriding checkers
   *                       set via {@link #setMainThreadChecker(e_2)}
   */
  public static boolean evaluate(e_2 defaultChecker) {
    if (defaultChecker == null) {
      throw new NullPointerException("defaultChecker == null");
    }
    // The volatile field is read once, so a concurrent setter cannot swap the checker between the
    // null test and the call.
    e_2 checker = mainThreadChecker;
    try {
      return checker != null
          ? checker.getAsBoolean()
          : defaultChecker.getAsBoolean();
    } catch (Exception ex) {
      throw io.reactivex.exceptions.a_2.a(ex);
    }
  }

  public static void setMainThreadChecker(@Nullable e_2 checker) {
    if (locked) {
      throw new IllegalStateException("Plugins can't be changed anymore");
    }
    mainThreadChecker = checker;
  }
}
