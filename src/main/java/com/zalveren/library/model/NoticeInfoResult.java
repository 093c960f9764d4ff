package com.zalveren.library.model;

/**
 * Payload of reminder/info and reminder/index: the user's notification switches. Values are text;
 * fr_reminder "0" is read as friend notices turned on.
 */
public class NoticeInfoResult {

    private String fr_reminder;

    public String getFr_reminder() {
        return fr_reminder;
    }

    public void setFr_reminder(String fr_reminder) {
        this.fr_reminder = fr_reminder;
    }
}
