package com.brirovio.sina.libcommon.info;

/**
 * A user's levels: consume (wealth) and income (charm), each with its level and its base value.
 */
public class UserLevelInfo {
    public int consumebase;
    public int consumelevle;
    public int consume;
    public int incomebase;
    public int incomelevle;
    public long user_id;
}
