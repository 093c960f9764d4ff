package com.brirovio.sina.libcommon.info;

import java.util.List;

/** The gift panel's pages: the gift groups of one gift list, posted when the list is read. */
public class GiftBeans {
    private List<Gift> gifts;

    public List<Gift> getGifts() {
        return gifts;
    }

    public void setGifts(List<Gift> gifts) {
        this.gifts = gifts;
    }
}
