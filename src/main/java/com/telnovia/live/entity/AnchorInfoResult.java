/*
 * Response envelope that wraps a single AnchorInfo together with the server's ret, necode, msg and
 * server_type values; it only stores and returns them.
 */
package com.telnovia.live.entity;

public class AnchorInfoResult {
    private int server_type;

    private String msg;

    private int ret;

    private int necode;
    /**
     * Stays null unless set, so callers reading getInfo need to handle null.
     */
    private AnchorInfo info;

    public AnchorInfo getInfo() {
        return info;
    }

    public void setInfo(AnchorInfo info) {
        this.info = info;
    }

    public int getServer_type() {
        return server_type;
    }

    public void setServer_type(int server_type) {
        this.server_type = server_type;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public int getNecode() {
        return necode;
    }

    public void setNecode(int necode) {
        this.necode = necode;
    }
}
