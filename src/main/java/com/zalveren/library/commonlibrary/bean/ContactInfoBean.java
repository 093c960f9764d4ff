package com.zalveren.library.commonlibrary.bean;

/**
 * One phone-book entry: the contact's name and one of its phone numbers.
 */
public class ContactInfoBean {

    private String name;
    private String telPhone;

    public ContactInfoBean(String name, String telPhone) {
        this.name = name;
        this.telPhone = telPhone;
    }

    public String getName() {
        return name;
    }

    public String getTelPhone() {
        return telPhone;
    }
}
