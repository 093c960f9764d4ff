package com.brirovio.sina.libcommon.proxy;

/**
 * Basic type of Event
 */
public class ReconnectEvent {

  public ReconnectEvent() {

  }

}
