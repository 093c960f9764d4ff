package com.telnovia.live.entity;

/** The answer of the couple-witness request (marry/marry): its code (0 done) and message. */
public class CPResult {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
