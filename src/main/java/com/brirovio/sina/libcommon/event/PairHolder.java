/*
 * Holds two int values set at construction; first is package-private, so code in the same package
 * can change it.
 */
package com.brirovio.sina.libcommon.event;

/**
 * Basic type of Event
 */
public class PairHolder {

  int first;

  private int second;


  public PairHolder(int first, int second) {
    this.first = first;
    this.second = second;
  }

  public int getFirst() {
    return first;
  }

  public int getSecond() {
    return second;
  }
}
