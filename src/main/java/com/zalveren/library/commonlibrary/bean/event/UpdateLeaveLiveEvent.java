/*
 * Carries the account whose live status changed; the account is set once, at construction.
 */
package com.zalveren.library.commonlibrary.bean.event;

/**
 * 直播状态更新事件
 */

public class UpdateLeaveLiveEvent {
    private String account;

    public UpdateLeaveLiveEvent(String account) {
        this.account = account;
    }

    public String getAccount() {
        return account;
    }
}
