package com.brirovio.sina.libcommon.event;

/**
 * Basic type of Event
 */
public class TextHolder {

  String text;

  public TextHolder(String text) {
    this.text = text;
  }
}
