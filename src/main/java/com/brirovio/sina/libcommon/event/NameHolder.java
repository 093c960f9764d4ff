/*
 * Mutable holder for one name string, read and replaced through its getter and setter.
 */
package com.brirovio.sina.libcommon.event;

public class NameHolder {

  String name;

  public NameHolder(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }
}
