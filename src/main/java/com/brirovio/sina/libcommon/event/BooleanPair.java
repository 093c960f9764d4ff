/*
 * Holds two boolean values fixed at construction, with getters and no setters.
 */
package com.brirovio.sina.libcommon.event;

/**
 * 包含两个boolean字段
 */
public class BooleanPair {

  private boolean first;

  private boolean second;

  public BooleanPair(boolean first, boolean second) {
    this.first = first;
    this.second = second;
  }

  public boolean getFirst() {
    return first;
  }

  public boolean getSecond() {
    return second;
  }
}
