package com.uber.autodispose.android.lifecycle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.uber.autodispose.OutsideScopeException;
import com.uber.autodispose.lifecycle.CorrespondingEventsFunction;
import com.uber.autodispose.lifecycle.LifecycleEndedException;
import com.uber.autodispose.lifecycle.LifecycleScopeProvider;
import com.uber.autodispose.lifecycle.LifecycleScopes;

import io.reactivex.g_2;
import io.reactivex.z;

/**
 * Scope provider over an Android Lifecycle. The events function maps the event a subscription
 * starts in to the later event that ends it.
 */
public final class AndroidLifecycleScopeProvider implements LifecycleScopeProvider<Lifecycle.Event> {

  private final CorrespondingEventsFunction<Lifecycle.Event> correspondingEvents;
  private final LifecycleEventsObservable eventsObservable;

  /**
   * Default pairing ends a subscription at the event that undoes the one it began in. A
   * subscription started while paused ends at the next ON_STOP. Any other event (ON_STOP,
   * ON_DESTROY, ON_ANY) has no later end event, so this throws LifecycleEndedException instead of
   * binding.
   */
  private static final CorrespondingEventsFunction<Lifecycle.Event> defaultCorrespondingEvents = event -> {
    switch (event) {
      case ON_CREATE:
        return Lifecycle.Event.ON_DESTROY;
      case ON_START:
        return Lifecycle.Event.ON_STOP;
      case ON_RESUME:
        return Lifecycle.Event.ON_PAUSE;
      case ON_PAUSE:
        return Lifecycle.Event.ON_STOP;
      default:
        throw new LifecycleEndedException("Lifecycle has ended! Last event was " + event);
    }
  };

  private AndroidLifecycleScopeProvider(Lifecycle lifecycle,
                                        CorrespondingEventsFunction<Lifecycle.Event> correspondingEvents) {
    // The event stream is built once per provider and shared by every scope taken from it.
    this.eventsObservable = new LifecycleEventsObservable(lifecycle);
    this.correspondingEvents = correspondingEvents;
  }

  @Override
  public CorrespondingEventsFunction<Lifecycle.Event> b() {
    return correspondingEvents;
  }

  @Override
  public g_2 c() {
    return LifecycleScopes.a(this);
  }

  @Override
  public z<Lifecycle.Event> lifecycle() {
    return eventsObservable;
  }

  /**
   * Construct a scope provider from the default lifecycle-scoping method.
   *
   * @param lifecycle the lifecycle to use when resolving scopes.
   * @return a {@link AndroidLifecycleScopeProvider}
   */
  public static AndroidLifecycleScopeProvider from(LifecycleOwner lifecycle) {
    return from(lifecycle.getLifecycle());
  }

  /**
   * Construct a scope provider which is bounded to the provided event.
   *
   * @param lifecycle the lifecycle to use when resolving scopes.
   * @param untilEvent the lifecycle event to bound to
   * @return a {@link AndroidLifecycleScopeProvider}
   */
  public static AndroidLifecycleScopeProvider from(LifecycleOwner lifecycle,
                                                   Lifecycle.Event untilEvent) {
    return from(lifecycle.getLifecycle(), untilEvent);
  }

  /**
   * Construct a scope provider from the default lifecycle-scoping method.
   *
   * @param lifecycle the lifecycle to use when resolving scopes.
   * @return a {@link AndroidLifecycleScopeProvider}
   */
  public static AndroidLifecycleScopeProvider from(Lifecycle lifecycle) {
    return from(lifecycle, defaultCorrespondingEvents);
  }

  /**
   * Construct a scope provider which is bounded to the provided event.
   *
   * @param lifecycle the lifecycle to use when resolving scopes.
   * @param untilEvent the lifecycle event to bound to
   * @return a {@link AndroidLifecycleScopeProvider}
   */
  public static AndroidLifecycleScopeProvider from(Lifecycle lifecycle,
                                                   Lifecycle.Event untilEvent) {
    // The fixed function ignores the event a subscription starts in, so every subscription ends at
    // untilEvent.
    return from(lifecycle, new FixedEventFunction(untilEvent));
  }

  /**
   * Construct a scope provider from a custom {@link CorrespondingEventsFunction}.
   *
   * @param lifecycle the lifecycle to use when resolving scopes.
   * @param untilEvents the {@link CorrespondingEventsFunction} implementation to check with
   * @return a {@link AndroidLifecycleScopeProvider}
   */
  public static AndroidLifecycleScopeProvider from(LifecycleOwner lifecycle,
                                                   CorrespondingEventsFunction<Lifecycle.Event> untilEvents) {
    return from(lifecycle.getLifecycle(), untilEvents);
  }

  /**
   * Construct a scope provider from a custom {@link CorrespondingEventsFunction}.
   *
   * @param lifecycle the lifecycle to use when resolving scopes.
   * @param untilEvents the {@link CorrespondingEventsFunction} implementation to check with
   * @return a {@link AndroidLifecycleScopeProvider}
   */
  public static AndroidLifecycleScopeProvider from(Lifecycle lifecycle,
                                                    CorrespondingEventsFunction<Lifecycle.Event> untilEvents) {
    // Every from overload ends here. The LifecycleOwner variants first resolve getLifecycle().
    // This is the only call to the private constructor.
    return new AndroidLifecycleScopeProvider(lifecycle, untilEvents);
  }

  /**
   * Returns the current lifecycle event of this provider.
   *
   * @return the current value from the {@link z}.
   */
  @Override
  public Lifecycle.Event a() {
    eventsObservable.b();
    return eventsObservable.c();
  }

  /**
   * Always returns the same event whatever the input. It never throws, so it never reports an
   * ended lifecycle.
   */
  private static class FixedEventFunction implements CorrespondingEventsFunction<Lifecycle.Event> {

    private final Lifecycle.Event event;

    FixedEventFunction(Lifecycle.Event event) {
      this.event = event;
    }

    @Override
    public Lifecycle.Event apply(Lifecycle.Event lastEvent) throws OutsideScopeException {
      return event;
    }
  }
}
