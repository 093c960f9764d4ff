/*
 * Carries the id of a removed moment; the id is set once, at construction.
 */
package com.zalveren.library.commonlibrary.bean.event;

/**
 * 删除广场列表的动态
 */

public class DeleteMomentEvent {
    private String momentId;//动态id

    public DeleteMomentEvent(String momentId) {
        this.momentId = momentId;
    }

    public String getMomentId() {
        return momentId;
    }
}
