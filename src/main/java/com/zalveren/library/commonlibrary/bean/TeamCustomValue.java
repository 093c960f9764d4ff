package com.zalveren.library.commonlibrary.bean;

/**
 * A team's custom (server ext) value, kept as JSON on the team: where the team is.
 */
public class TeamCustomValue {

    private String province;
    private String city;

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
