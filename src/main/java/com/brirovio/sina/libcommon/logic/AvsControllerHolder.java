package com.brirovio.sina.libcommon.logic;

/**
 * Holds the room allocation session that LogicCenter.startLogin uses.
 */
public class AvsControllerHolder {
    private final RoomAllocator session = new RoomAllocator();

    public RoomAllocator getSession() {
        return session;
    }
}
