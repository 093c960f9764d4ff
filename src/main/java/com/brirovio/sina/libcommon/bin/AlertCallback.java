package com.brirovio.sina.libcommon.bin;

/**
 * RoomInBin's receiver of room alerts.
 */
public interface AlertCallback {
}
