package com.zalveren.library.model;

import com.zalveren.library.httplibrary.HttpResult;

/**
 * Answer of personal_page_thumbup_nums.fcgi: how many likes the user's moments received.
 */
public class PraiseNumResult extends HttpResult<Object> {

    private int thumbup_nums;

    /**
     * True only for code 0; an instance whose code was never set also reports success.
     */
    public boolean isSuccess() {
        return getCode() == 0;
    }

    public int getThumbup_nums() {
        return thumbup_nums;
    }

    public void setThumbup_nums(int thumbup_nums) {
        this.thumbup_nums = thumbup_nums;
    }
}
