/*
 * Declares one callback that receives room entries as an untyped array with a count.
 */
package com.brirovio.sina.libcommon.callback;

/**
 * 服务器消息回调接口.
 */
public interface RoomListListener {

	public void onRoomlist(Object[] data, int count);
}
