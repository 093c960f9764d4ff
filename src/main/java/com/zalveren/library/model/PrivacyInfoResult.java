package com.zalveren.library.model;

import com.zalveren.library.httplibrary.HttpResult;

/**
 * Answer of conceal/info. The payload type is this same class, so callers can treat the answer as
 * HttpResult<PrivacyInfoResult> and read the switches from getData(). Each switch is text, "1"
 * meaning on.
 */
public class PrivacyInfoResult extends HttpResult<PrivacyInfoResult> {

    private String nofriend_c;
    private String nearby;
    private String phonelist;

    public String getNofriend_c() {
        return nofriend_c;
    }

    public void setNofriend_c(String nofriend_c) {
        this.nofriend_c = nofriend_c;
    }

    public String getNearby() {
        return nearby;
    }

    public void setNearby(String nearby) {
        this.nearby = nearby;
    }

    public String getPhonelist() {
        return phonelist;
    }

    public void setPhonelist(String phonelist) {
        this.phonelist = phonelist;
    }
}
