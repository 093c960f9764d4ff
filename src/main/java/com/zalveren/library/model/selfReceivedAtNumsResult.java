package com.zalveren.library.model;

import com.zalveren.library.httplibrary.HttpResult;

/**
 * Answer of self_received_at_nums.fcgi: how many times the user was mentioned. The lower-case
 * class name is kept as it is referenced.
 */
public class selfReceivedAtNumsResult extends HttpResult<Object> {

    private int received_at_nums;

    /**
     * True only for code 0; an instance whose code was never set also reports success.
     */
    public boolean isSuccess() {
        return getCode() == 0;
    }

    public int getReceived_at_nums() {
        return received_at_nums;
    }

    public void setReceived_at_nums(int received_at_nums) {
        this.received_at_nums = received_at_nums;
    }
}
