/*
 * Carries the id of a liked moment; the id cannot change after construction.
 */
package com.zalveren.library.commonlibrary.bean.event;

/**
 * 点赞
 * 点赞事件
 */

public class PraiseEvent {
    private String momentId;//动态id
    public PraiseEvent(String momentId) {
        this.momentId = momentId;
    }
    public String getMomentId() {
        return momentId;
    }
}
