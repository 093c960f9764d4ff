/*
 * Carries a connection result and a mode, one of the three MODE_ constants. The one-argument
 * constructor leaves mode at MODE_NORMAL (0). isTimeOut is true only for MODE_TIMEOUT, which
 * ProxyConnectionManager uses to cap its retries.
 */
package com.brirovio.sina.libcommon.proxy;

/**
 * Basic type of Event
 */
public class ConnectStateEvent {

  public static final int MODE_NORMAL = 0;
  public static final int MODE_TIMEOUT = 1;
  public static final int MODE_ERROR = 2;
  private boolean connected;
  private int mode;

  public ConnectStateEvent(boolean connected) {
    this.connected = connected;
  }

  public void setConnected(boolean connected) {
    this.connected = connected;
  }

  public boolean isConnected() {
    return connected;
  }

  public boolean isTimeOut() {
    return mode == MODE_TIMEOUT;
  }

  public int getMode() {
    return mode;
  }

  public ConnectStateEvent(boolean connected,int mode) {
    this.connected = connected;
    this.mode = mode;
  }
}
