/*
 * Static helpers that build AutoDispose converters, tying Rx subscriptions to an Android
 * LifecycleOwner.
 */
package com.zalveren.library.commonlibrary.utils.rxlifecycle;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

public class RxLifecycleUtils {
    private RxLifecycleUtils() {
        // Throws so that even reflective instantiation fails; callers use only the static methods.
        throw new IllegalStateException("Can't instance the RxLifecycleUtils");
    }

    /**
     * description 绑定Lifecycle
     */
    public static <T> AutoDisposeConverter<T> bindToLifecycle(@NonNull LifecycleOwner lifecycleOwner) {
        // The subscription is disposed at the lifecycle event opposite to the one current when it
        // subscribed, such as ON_STOP for a stream subscribed after ON_START.
        return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner));
    }

    /**
     * description 绑定Lifecycle
     */
    public static <T> AutoDisposeConverter<T> bindToLifecycleEvent(LifecycleOwner lifecycleOwner,
                                                                   Lifecycle.Event event) {
        // The subscription is disposed when the owner reaches the given event.
        return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner, event));
    }
}
