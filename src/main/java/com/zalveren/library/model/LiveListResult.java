/*
 * Pairs an integer code with a list of AnchorInfo entries. It does not extend HttpResult and
 * leaves the meaning of code to callers.
 */
package com.zalveren.library.model;

import java.util.List;

public class LiveListResult {

    private int code;
    private List<AnchorInfo> info;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<AnchorInfo> getInfo() {
        return info;
    }

    public void setInfo(List<AnchorInfo> info) {
        this.info = info;
    }

}
