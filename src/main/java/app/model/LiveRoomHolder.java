/*
 * Wraps one UserLiveInRoom given at construction; getLiveRoom returns that same reference.
 */
package app.model;

import com.brirovio.sina.libcommon.crs.wuta.UserLiveInRoom;

public class LiveRoomHolder {
	private UserLiveInRoom room;
	public LiveRoomHolder(UserLiveInRoom room) {
		this.room = room;
	}
	public UserLiveInRoom getLiveRoom() {
		return room;
	}
}
