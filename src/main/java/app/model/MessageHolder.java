/*
 * Wraps one InfoMsg given at construction and returned unchanged by getMessage.
 */
package app.model;

import com.brirovio.sina.libcommon.info.InfoMsg;

public class MessageHolder {
  InfoMsg message;

  public MessageHolder(InfoMsg message) {
    this.message = message;
  }

  public InfoMsg getMessage() {
    return message;
  }
}
