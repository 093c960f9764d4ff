package com.brirovio.sina.libcommon.event;

/**
 * A callback from the cocos2d-x game layer: type 0 carries a gift id in value, type 1 asks for a
 * vibration.
 */
public class CocosEvent {
    private final int type;
    private final int value;

    public CocosEvent(int type, int value) {
        this.type = type;
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public int getValue() {
        return value;
    }
}
