/*
 * Wraps a single AnchorInfo together with integer ret, necode and server_type values and a msg
 * string. It does not extend HttpResult, and nothing here checks these codes, so callers decide
 * what each value means and must handle a null info.
 */
package com.zalveren.library.model;

public class AnchorInfoResult {

    private int ret;
    private AnchorInfo info;
    private int necode;
    private String msg;
    private int server_type;


    public int getNecode() {
        return necode;
    }

    public void setNecode(int necode) {
        this.necode = necode;
    }

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public AnchorInfo getInfo() {
        return info;
    }

    public void setInfo(AnchorInfo info) {
        this.info = info;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getServer_type() {
        return server_type;
    }

    public void setServer_type(int server_type) {
        this.server_type = server_type;
    }
}
