/*
 * Serializable bean describing one gift, with fields named like the keys of the data it carries;
 * each field has a plain getter and setter and no logic.
 */
package com.brirovio.sina.libcommon.info;

import java.io.Serializable;

/**
 * Every field is a primitive or a String, so default Java serialization writes the whole object.
 * No serialVersionUID is declared, so the JVM computes one from the class layout, and adding,
 * removing or retyping a field makes earlier serialized copies fail to load.
 */
public class DanmuMoney implements Serializable {

    private String ap_pic_md5;
    private int c_type;
    /**
     * Plain int with no range check; the setter stores any value as given.
     */
    private int div;
    private String g_sign_pic;
    private String gift_desc;
    private int gift_id;
    /**
     * Like the other String fields, null until its setter is called, since there is no constructor
     * that fills fields.
     */
    private String gift_image;
    private String gift_name;
    /**
     * Kept as a String rather than a number, so any arithmetic on the price must parse it first.
     */
    private String gift_price;
    private String gift_property;
    private String gift_unit;
    private String gurl;
    private int identity;


    public String getAp_pic_md5() {
        return ap_pic_md5;
    }

    public int getC_type() {
        return c_type;
    }

    public int getDiv() {
        return div;
    }

    public String getG_sign_pic() {
        return g_sign_pic;
    }

    public String getGift_desc() {
        return gift_desc;
    }

    public int getGift_id() {
        return gift_id;
    }

    public String getGift_image() {
        return gift_image;
    }

    public String getGift_name() {
        return gift_name;
    }

    public String getGift_price() {
        return gift_price;
    }

    public String getGift_property() {
        return gift_property;
    }

    public String getGift_unit() {
        return gift_unit;
    }

    public String getGurl() {
        return gurl;
    }

    public int getIdentity() {
        return identity;
    }

    public void setAp_pic_md5(String ap_pic_md5) {
        this.ap_pic_md5 = ap_pic_md5;
    }

    public void setC_type(int c_type) {
        this.c_type = c_type;
    }

    public void setDiv(int div) {
        this.div = div;
    }

    public void setG_sign_pic(String g_sign_pic) {
        this.g_sign_pic = g_sign_pic;
    }

    public void setGift_desc(String gift_desc) {
        this.gift_desc = gift_desc;
    }

    public void setGift_id(int gift_id) {
        this.gift_id = gift_id;
    }

    public void setGift_image(String gift_image) {
        this.gift_image = gift_image;
    }

    public void setGift_name(String gift_name) {
        this.gift_name = gift_name;
    }

    public void setGift_price(String gift_price) {
        this.gift_price = gift_price;
    }

    public void setGift_property(String gift_property) {
        this.gift_property = gift_property;
    }

    public void setGift_unit(String gift_unit) {
        this.gift_unit = gift_unit;
    }

    public void setGurl(String gurl) {
        this.gurl = gurl;
    }

    public void setIdentity(int identity) {
        this.identity = identity;
    }
}
