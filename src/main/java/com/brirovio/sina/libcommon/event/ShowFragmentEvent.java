package com.brirovio.sina.libcommon.event;

/**
 * Asks the live home screen (MainActivity) to show one of its parts: 3 the left drawer, 12 the
 * live tab, 13 the discover tab.
 */
public class ShowFragmentEvent {
    private final int type;

    public ShowFragmentEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
