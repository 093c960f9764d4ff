/*
 * Holds one int value fixed at construction and exposes it through a getter.
 */
package com.brirovio.sina.libcommon.event;

/**
 * Basic type of Event
 */
public class ValueHolder {

  private int value;

  public ValueHolder(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }
}
