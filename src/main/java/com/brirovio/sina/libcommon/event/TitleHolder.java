/*
 * Mutable holder for a title string with a getter and setter; any value, null included, is stored
 * as given.
 */
package com.brirovio.sina.libcommon.event;

/**
 * Basic type of Event
 */
public class TitleHolder {

  private String title;

  public TitleHolder(String title) {
    this.title = title;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }
}
