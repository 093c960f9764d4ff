/*
 * Declares one callback that reports a status change for a user id, with a byte reason.
 */
package com.brirovio.sina.libcommon.callback;

/**
 * 状态状态通知.
 */
public interface StatusChangeListener{

	public void onStatusChg(long toUserId, byte reason);

}
