/*
 * Has no members, and its private constructor stops other classes from creating it.
 */
package com.uber.autodispose.support;

public final class ScopeUtil {

  private ScopeUtil() { }
}
