/*
 * Holds an int state fixed at construction; the constructor does not restrict it to STATE_ONE (1)
 * or STATE_TWO (2).
 */
package com.brirovio.sina.libcommon.event;

/**
 * Basic type of Event
 */
public class StateHolder {

  private int state;

  public static final int STATE_ONE = 1;

  public static final int STATE_TWO = 2;

  public StateHolder(int state) {
    this.state = state;
  }

  public int getState() {
    return state;
  }


}
