/*
 * Holds one connection message: a numeric code, its text content, and a flag saying whether the
 * SDK parses it. The constructor takes the flag first, then the code and content, and each field
 * also has a setter.
 */
package com.telnovia.live.eventbus;

public class SDKConEvent {

    private int con_code;
    //是否由SDK解析
    private boolean isSDKParse;
    private String con_content;

    public SDKConEvent(boolean isSDKParse, int con_code, String con_content) {
        this.con_code = con_code;
        this.isSDKParse = isSDKParse;
        this.con_content = con_content;
    }

    public int getCon_code() {
        return con_code;
    }

    public String getCon_content() {
        return con_content;
    }

    public boolean isSDKParse() {
        return isSDKParse;
    }

    public void setCon_code(int con_code) {
        this.con_code = con_code;
    }

    public void setCon_content(String con_content) {
        this.con_content = con_content;
    }

    public void setSDKParse(boolean SDKParse) {
        isSDKParse = SDKParse;
    }
}
