package com.brirovio.sina.libcommon.bin;

/**
 * Holds the room's two callback receivers: RoomInBin (room messages) and RoomLoginBin (login
 * outcome). Creating them registers them on the kernel's process singletons.
 */
public class BinManager {
    private static BinManager instance;

    public RoomInBin _roomInBin;
    public RoomLoginBin _roomBin;
    public AvsBestIpBin _AvsBestIpBin = new AvsBestIpBin();

    public static synchronized BinManager getInstance() {
        if (instance == null) {
            instance = new BinManager();
        }
        return instance;
    }

    private BinManager() {
        _roomInBin = new RoomInBin(this);
        _roomBin = new RoomLoginBin(this);
    }
}
