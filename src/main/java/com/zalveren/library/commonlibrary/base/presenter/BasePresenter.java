package com.zalveren.library.commonlibrary.base.presenter;

import androidx.lifecycle.LifecycleObserver;

/**
 * Marker of a screen's presenter; the screen adds it to its lifecycle as an observer.
 */
public interface BasePresenter extends LifecycleObserver {
}
