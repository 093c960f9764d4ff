/*
 * Ties a scope to a single View. forView rejects null with a NullPointerException, and each call
 * to c builds a fresh ViewScope over the same view.
 */
package com.uber.autodispose.support;

import android.view.View;

import com.uber.autodispose.ScopeProvider;

import io.reactivex.g_2;

public final class ViewScopeProvider implements ScopeProvider {

  private final View view;

  private ViewScopeProvider(View view) {
    this.view = view;
  }

  public static ScopeProvider forView(View view) {
    if (view == null) {
      throw new NullPointerException("view == null");
    }
    return new ViewScopeProvider(view);
  }

  @Override public g_2 c() {
    return new ViewScope(view);
  }
}
