package com.brirovio.sina.libcommon.event;

/**
 * Basic type of Event
 */
public class EnabledHolder {

  public boolean enabled;

  public EnabledHolder(boolean enabled) {
    this.enabled = enabled;
  }
}
