/*
 * Event carrying one boolean; ProxyConnectionManager.onUserExit handles it without reading the
 * value.
 */
package com.brirovio.sina.libcommon.proxy;

/**
 * Basic type of Event
 */
public class EnabledEvent {

  boolean enabled;

  public EnabledEvent(boolean enabled) {
    this.enabled = enabled;
  }

  public boolean getEnabled() {
    return enabled;
  }
}
