/*
 * Mutable holder for the result of a follow action. It carries a type taken from the three TYPE_
 * constants, a result code, a follow status, a cost, the acting user's id, the target user's id
 * (dest_uid) and a string kept in mane. Every field starts at zero or null until its setter is
 * called, and no setter checks its value.
 */
package com.telnovia.live.eventbus;

public class EventFollow {

    /**
     * These are the intended values for type, but setType accepts any int and nothing here checks
     * it against them.
     */
    public static final int TYPE_CHECK = 100;
    public static final int TYPE_FOLLOW = 101;
    public static final int TYPE_FOLLOW_CANCEL = 102;

    private int code,

    type,
    follow_status,
    cost;

    private long user_id,
            dest_uid;    //目标用户id
    private String mane;

    public int getCode() {

        return code;
    }

    public int getCost() {
        return cost;
    }

    public long getDest_uid() {
        return dest_uid;
    }

    public int getFollow_status() {
        return follow_status;
    }

    public String getMane() {
        return mane;
    }

    public int getType() {
        return type;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setCost(int cost) {
        this.cost = cost;
    }

    public void setDest_uid(long dest_uid) {
        this.dest_uid = dest_uid;
    }

    public void setFollow_status(int follow_status) {
        this.follow_status = follow_status;
    }

    public void setMane(String mane) {
        this.mane = mane;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }
}
