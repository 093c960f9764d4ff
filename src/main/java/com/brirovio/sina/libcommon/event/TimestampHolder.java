/*
 * Holds one long timestamp set at construction; the field is package-private and not final.
 */
package com.brirovio.sina.libcommon.event;

/**
 * Basic type of Event
 */
public class TimestampHolder {

  long timestamp;

  public TimestampHolder(long timestamp) {
    this.timestamp = timestamp;
  }

  public long getTimestamp() {
    return timestamp;
  }
}
