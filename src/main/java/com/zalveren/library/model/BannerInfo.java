package com.zalveren.library.model;

/**
 * One banner of the live hall, parsed from the data array of the banner list.
 */
public class BannerInfo {

    /**
     * Image path relative to the image host.
     */
    private String url;
    private String href;
    /**
     * "2" opens href outside the app; any other value opens it in the in-app web view.
     */
    private String open_type;
    /**
     * 1 when opening the banner requires login.
     */
    private int nlogin;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public String getOpen_type() {
        return open_type;
    }

    public void setOpen_type(String open_type) {
        this.open_type = open_type;
    }

    public int getNlogin() {
        return nlogin;
    }

    public void setNlogin(int nlogin) {
        this.nlogin = nlogin;
    }
}
