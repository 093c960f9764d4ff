package com.zalveren.library.model;

import com.zalveren.library.httplibrary.HttpResult;

/**
 * Answer of self_received_comment_nums.fcgi: how many comments the user received.
 */
public class SelfReceivedCommentNumsResult extends HttpResult<Object> {

    private int received_comment_nums;

    /**
     * True only for code 0; an instance whose code was never set also reports success.
     */
    public boolean isSuccess() {
        return getCode() == 0;
    }

    public int getReceived_comment_nums() {
        return received_comment_nums;
    }

    public void setReceived_comment_nums(int received_comment_nums) {
        this.received_comment_nums = received_comment_nums;
    }
}
