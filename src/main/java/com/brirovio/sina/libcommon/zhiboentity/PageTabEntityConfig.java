package com.brirovio.sina.libcommon.zhiboentity;

import java.io.Serializable;

/**
 * One tab of the live home screen's hall as the backend configures it (userinfo/tab/index.html):
 * its name, order, the page it jumps to, whether it is the default tab, and its list's address.
 */
public class PageTabEntityConfig implements Serializable {
    private String tab_name;
    private int order_id;
    private String jumpto;
    /** "1" for the tab shown first. */
    private String defaultX;
    private String url;

    public String getTab_name() {
        return tab_name;
    }

    public int getOrder_id() {
        return order_id;
    }

    public String getJumpto() {
        return jumpto;
    }

    public String getDefaultX() {
        return defaultX;
    }

    public String getUrl() {
        return url;
    }
}
