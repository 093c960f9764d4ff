/*
 * Static helpers that build a ReconnectEvent or an EnabledEvent and post it on the default
 * EventBus, where ProxyConnectionManager subscribes to both.
 */
package com.brirovio.sina.libcommon.proxy;

import org.greenrobot.eventbus.EventBus;

public class EventPoster {

  public static void postReconnectEvent() {
    ReconnectEvent event = new ReconnectEvent();
    EventBus.getDefault().post(event);
  }

  public static void postEnabledEvent(boolean enabled) {
    EnabledEvent event = new EnabledEvent(enabled);
    EventBus.getDefault().post(event);
  }

}
