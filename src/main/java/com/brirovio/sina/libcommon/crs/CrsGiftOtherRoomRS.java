package com.brirovio.sina.libcommon.crs;

/**
 * A gift sent to the anchor from another room (5533): the gift and whether the sender follows
 * the anchor (1) or intercepted it (0).
 */
public class CrsGiftOtherRoomRS {
    private int prop_id;
    private int follow_state;

    public int getProp_id() {
        return prop_id;
    }

    public int getFollow_state() {
        return follow_state;
    }
}
