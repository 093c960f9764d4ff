/*
 * Login request message assembled through the nested Builder. Callers chain Builder calls, each
 * storing one value, then build() copies every builder field into a new request. The request
 * constructor is private, so outside code can only create one through Builder. Values never set
 * keep Java defaults, 0 for numbers and null for strings. getMsg reports CRS_MSG, and getters
 * expose the identity, room and client values.
 */
package com.brirovio.sina.libcommon.crs.wuta;

import com.brirovio.sina.libcommon.crs.CRSBase;

public class CrsUserLoginRQ extends CRSBase {

    public static final int CRS_MSG = 0xc37;

    String introduction;
    long aid;
    long uid;
    int roomid;
    int sex;
    String nick;
    int pnum;
    String cversion;
    int pid;
    String mac;
    String token;
    int qid;
    int subqid;
    int age;
    int heigh;
    String position;
    int salary;
    int isRealName;

    /**
     * Copies the builder's fields one to one; later Builder calls do not change this request,
     * because every field is a primitive or an immutable String.
     */
    private CrsUserLoginRQ(Builder builder) {
        aid = builder.aid;
        uid = builder.uid;
        roomid = builder.roomid;
        sex = builder.sex;
        nick = builder.nick;
        pnum = builder.pnum;
        cversion = builder.cversion;
        pid = builder.pid;
        mac = builder.mac;
        token = builder.token;
        qid = builder.qid;
        subqid = builder.subqid;
        age = builder.age;
        heigh = builder.heigh;
        position = builder.position;
        salary = builder.salary;
        isRealName= builder.isRealName;
    }

    /**
     * A Builder can be reused: build() reads its current fields each time, so successive builds
     * share earlier values unless they are overwritten.
     */
    public static final class Builder {
        private long aid;
        private long uid;
        private int roomid;
        private int sex;
        private String nick;
        private int pnum;
        private String cversion;
        private int pid;
        private String mac;
        private String token;
        private int qid;
        private int subqid;
        private int age;
        private int heigh;
        private String position;
        private int salary;
        private int isRealName;

        public Builder() {
        }

        /**
         * Each setter overwrites any earlier value and returns the same Builder, so calls chain in
         * any order, e.g. new Builder().uid(5).roomid(7).build().
         */
        public Builder aid(long val) {
            aid = val;
            return this;
        }

        public Builder uid(long val) {
            uid = val;
            return this;
        }

        public Builder roomid(int val) {
            roomid = val;
            return this;
        }

        public Builder sex(int val) {
            sex = val;
            return this;
        }

        public Builder nick(String val) {
            nick = val;
            return this;
        }

        public Builder pnum(int val) {
            pnum = val;
            return this;
        }

        public Builder cversion(String val) {
            cversion = val;
            return this;
        }

        public Builder pid(int val) {
            pid = val;
            return this;
        }

        public Builder mac(String val) {
            mac = val;
            return this;
        }

        public Builder token(String val) {
            token = val;
            return this;
        }

        public Builder qid(int val) {
            qid = val;
            return this;
        }

        public Builder subqid(int val) {
            subqid = val;
            return this;
        }

        public Builder age(int val) {
            age = val;
            return this;
        }

        public Builder heigh(int val) {
            heigh = val;
            return this;
        }

        public Builder position(String val) {
            position = val;
            return this;
        }

        public Builder salary(int val) {
            salary = val;
            return this;
        }

        public Builder isRealName(int val) {
            isRealName = val;
            return this;
        }

        /**
         * Takes a snapshot of the current values without checking any of them, so a field never
         * set arrives as 0 or null.
         */
        public CrsUserLoginRQ build() {
            return new CrsUserLoginRQ(this);
        }
    }

    @Override
    public int getMsg() {
        return CRS_MSG;
    }

    public long getAid() {
        return aid;
    }

    public String getCversion() {
        return cversion;
    }

    public String getMac() {
        return mac;
    }

    public String getNick() {
        return nick;
    }

    public int getPid() {
        return pid;
    }

    public int getPnum() {
        return pnum;
    }

    public int getQid() {
        return qid;
    }

    public int getRoomid() {
        return roomid;
    }

    public int getSex() {
        return sex;
    }

    public int getSubqid() {
        return subqid;
    }

    public String getToken() {
        return token;
    }

    public long getUid() {
        return uid;
    }
}
