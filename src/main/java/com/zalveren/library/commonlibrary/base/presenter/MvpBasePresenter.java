package com.zalveren.library.commonlibrary.base.presenter;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.AutoDisposeConverter;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

/**
 * Presenter of one view. The view is the screen (an activity or a fragment), whose lifecycle ends
 * the presenter's requests.
 */
public class MvpBasePresenter<V extends ProgressView> implements BasePresenter {

    protected V view;
    /** The same view, under the name some presenters use. */
    protected V mView;
    protected LifecycleOwner lifecycleOwner;

    public MvpBasePresenter(V view) {
        this.view = mView = view;
        this.lifecycleOwner = (LifecycleOwner) view;
    }

    /**
     * Disposes the request when the view reaches the given event.
     */
    public <T> AutoDisposeConverter<T> bindUntilEvent(Lifecycle.Event event) {
        return AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner, event));
    }

    public <T> AutoDisposeConverter<T> bindUntilDestroy() {
        return bindUntilEvent(Lifecycle.Event.ON_DESTROY);
    }

    public <T> AutoDisposeConverter<T> bindLifecycleDestroy() {
        return bindUntilEvent(Lifecycle.Event.ON_DESTROY);
    }
}
