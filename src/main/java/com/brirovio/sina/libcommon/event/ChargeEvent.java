package com.brirovio.sina.libcommon.event;

/** A recharge prompt for the anchor's room: a StateHolder, state 2 opening the pay page. */
public class ChargeEvent extends StateHolder {
    public ChargeEvent(int state) {
        super(state);
    }
}
