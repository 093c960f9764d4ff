/*
 * Wraps one UserLiveInRoom given at construction; getRoomUser returns that same reference.
 */
package app.model;

import com.brirovio.sina.libcommon.crs.wuta.UserLiveInRoom;

public class RoomUserHolder {
  UserLiveInRoom user;

  public RoomUserHolder(UserLiveInRoom user) {
    this.user = user;
  }

  public UserLiveInRoom getRoomUser() {
    return user;
  }
}
