package com.zalveren.library.model;

/**
 * One picture or video of a moment. c_id is the owning moment's id as a number, while MomentBean
 * keeps its own c_id as text.
 */
public class MediasBean {

    private long c_id;
    private String ctime;
    private String url;

    public long getC_id() {
        return c_id;
    }

    public void setC_id(long c_id) {
        this.c_id = c_id;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
